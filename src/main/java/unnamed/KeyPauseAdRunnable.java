package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_MoveCountScene;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * SHOW_GAME_AD
 * 
 */
public class KeyPauseAdRunnable implements Runnable {
    final Main_MoveCountScene scene;
	
	public KeyPauseAdRunnable(Main_MoveCountScene main_scene) {
        scene = main_scene;
    }

    @Override
    public void run() {
        // The cast fails unless the Director's context is an Activity.
        Activity ctx = (Activity) Director.getInstance().getContext();
        // The scene is held but not read here.
        SDK.showGameAd(ctx);
    }

}
