package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_TimeScene;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * GAME_PAUSE
 * 
 */
public class PauseShowTask implements Runnable {
    final Main_TimeScene scene;
	
	public PauseShowTask(Main_TimeScene main_scene) {
        scene = main_scene;
    }

    @Override
    public void run() {
        // The cast fails unless the Director's context is an Activity.
        Activity ctx = (Activity) Director.getInstance().getContext();
        // The scene is held but not read here.
        SDK.gamePause(ctx);
    }

}
