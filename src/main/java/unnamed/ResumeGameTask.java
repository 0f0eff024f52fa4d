package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_Scene;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * GAME_AGAIN
 * 
 */
public class ResumeGameTask implements Runnable {
    final Main_Scene scene;
	
	public ResumeGameTask(Main_Scene main_scene) {
        scene = main_scene;
    }

    @Override
    public void run() {
        // The context is cast to Activity because SDK.gameAgain is given the running activity, not
        // the scene.
        Activity ctx = (Activity) Director.getInstance().getContext();
        SDK.gameAgain(ctx);
    }

}
