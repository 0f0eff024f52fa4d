/*
 * Runnable that shows an SDK game ad or an SDK game pause, chosen from the static Main_Scene
 * level, passing the Director's context as the Activity.
 */
package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_Scene;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * SHOW_GAME_AD on even levels, GAME_PAUSE otherwise
 * 
 */
public class AdOrPauseTask implements Runnable {
    final Main_Scene scene;
	
	public AdOrPauseTask(Main_Scene main_scene) {
        scene = main_scene;
    }

    @Override
    public void run() {
        Activity ctx = (Activity) Director.getInstance().getContext();

        // Level 4 shows the ad; level 3, or -3 with remainder -1, pauses.
        if (0 == Main_Scene.level%2) {
        	SDK.showGameAd(ctx);
        }
        else {
	        SDK.gamePause(ctx);
        }
		
    }

}
