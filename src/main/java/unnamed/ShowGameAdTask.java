/*
 * Runnable that shows an SDK game ad on every run, whatever the level, passing the Director's
 * context as the Activity.
 */
package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_Scene;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * SHOW_GAME_AD
 * 
 */
public class ShowGameAdTask implements Runnable {
    final Main_Scene scene;
	public ShowGameAdTask(Main_Scene main_scene) {
        scene = main_scene;
    }

    @Override
    public void run() {
        // The cast throws ClassCastException if the context is not an Activity.
        Activity ctx = (Activity) Director.getInstance().getContext();
        SDK.showGameAd(ctx);
    }

}
