package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_CountScene;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * GAME_AGAIN
 * 
 */
public class ResumeMenuHideTask implements Runnable {
    final Main_CountScene scene;
	
	public ResumeMenuHideTask(Main_CountScene main_scene) {
        scene = main_scene;
    }

    @Override
    public void run() {
        // The running activity is read from the Director each time the task runs, then handed to
        // SDK.gameAgain.
        Activity ctx = (Activity) Director.getInstance().getContext();
        SDK.gameAgain(ctx);
    }

}
