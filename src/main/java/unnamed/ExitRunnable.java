package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_MenuScene;
import com.telvano.lib.SDK;
import com.telvano.lib.ads.dialog.listener.OnExitListener;
import com.wiyun.engine.nodes.Director;

/**
 * EXIT: shows the exit dialog; confirming it ends the game
 * 
 */
public class ExitRunnable implements Runnable {
    final Main_MenuScene scene;
	
	public ExitRunnable(Main_MenuScene main_scene) {
        scene = main_scene;
    }

    @Override
    public void run() {
        final Activity ctx = (Activity) Director.getInstance().getContext();
        // The listener runs only when the exit is confirmed.
        SDK.exit(ctx, new OnExitListener() {
            @Override
            public void onExitEvent() {
                // Order: the SDK's exit work runs, then the engine ends, then the activity
                // finishes.
                SDK.exitExtra();
                Director.getInstance().end();
                ctx.finish();
            }
        });
    }

}
