/*
 * Holds a Main_MoveCountScene and, on each run, requests an SDK game pause with the Director's
 * context as the Activity.
 */
package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_MoveCountScene;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * GAME_PAUSE
 * 
 */
public class MoveCountPauseTask implements Runnable {
    final Main_MoveCountScene scene;
	
	public MoveCountPauseTask(Main_MoveCountScene main_scene) {
        scene = main_scene;
    }

    @Override
    public void run() {
        Activity ctx = (Activity) Director.getInstance().getContext();
		 // Unlike AdOrPauseTask, no level check applies here, so every run pauses.
		 SDK.gamePause(ctx);
		
    }

}
