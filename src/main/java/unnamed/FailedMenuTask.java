package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Failed;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * GAME_AGAIN
 * 
 */
public class FailedMenuTask implements Runnable {
    final Failed scene;
	
	public FailedMenuTask(Failed failed) {
        scene = failed;
    }

    @Override
    public void run() {
        // The cast needs the Director's context to be an Activity.
        Activity ctx = (Activity) Director.getInstance().getContext();
        // The scene is held but not read. Only the activity is passed on.
        SDK.gameAgain(ctx);
    }

}
