package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_TimeScene;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * GAME_AGAIN
 * 
 */
public class ResumeHideTask implements Runnable {
    final Main_TimeScene scene;
	
	public ResumeHideTask(Main_TimeScene main_scene) {
        scene = main_scene;
    }

    @Override
    public void run() {
        // The Director supplies the activity at run time, so this works from whatever thread the
        // task is posted to.
        Activity ctx = (Activity) Director.getInstance().getContext();
        SDK.gameAgain(ctx);
    }

}
