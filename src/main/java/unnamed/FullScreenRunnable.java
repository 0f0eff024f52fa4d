package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_MenuScene;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * SHOW_FULL_SCREEN
 * 
 */
public class FullScreenRunnable implements Runnable {
    final Main_MenuScene scene;
	
	public FullScreenRunnable(Main_MenuScene main_scene) {
        scene = main_scene;
    }

    @Override
    public void run() {
        // The cast fails unless the Director's context is an Activity.
        Activity ctx = (Activity) Director.getInstance().getContext();
        // The scene is held but not read here.
        SDK.showFullScreen(ctx);
    }

}
