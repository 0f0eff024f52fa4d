package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_CountScene;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * GAME_PAUSE
 * 
 */
public class PauseMenuShowKeyTask implements Runnable {
    final Main_CountScene scene;
	
	public PauseMenuShowKeyTask(Main_CountScene main_scene) {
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
