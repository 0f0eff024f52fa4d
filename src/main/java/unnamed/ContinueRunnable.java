package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorbenor.jewelsblast.Main_MenuScene;
import com.wiyun.engine.nodes.Director;

/**
 * RATE: opens the menu's market page
 * 
 */
public class ContinueRunnable implements Runnable {
    final Main_MenuScene scene;
	
	public ContinueRunnable(Main_MenuScene main_scene) {
        scene = main_scene;
    }

    @Override
    public void run() {
        // The cast fails unless the Director holds an Activity. Starting from an Activity needs no
        // new-task flag.
        Activity ctx = (Activity) Director.getInstance().getContext();
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scene.marketUrl)));
    }

}
