package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.ZhanTingLayer;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

/**
 * GAME_AGAIN
 * 
 */
public class ZhanTingMenuTask implements Runnable {
    final ZhanTingLayer scene;
	
	public ZhanTingMenuTask(ZhanTingLayer zhanTingLayer) {
        scene = zhanTingLayer;
    }

    @Override
    public void run() {
        // The running activity is looked up from the Director each run and passed to
        // SDK.gameAgain.
        Activity ctx = (Activity) Director.getInstance().getContext();
        SDK.gameAgain(ctx);
    }

}
