package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.WinLayer;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * GAME_AGAIN
 * 
 */
public class WinMenuTask implements Runnable {
    final WinLayer scene;
	
	public WinMenuTask(WinLayer winLayer) {
        scene = winLayer;
    }

    @Override
    public void run() {
        // The activity is read from the Director when this runs, not held by the task. It is
        // passed to gameAgain.
        Activity ctx = (Activity) Director.getInstance().getContext();
        SDK.gameAgain(ctx);
    }

}
