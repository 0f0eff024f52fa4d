/*
 * Runnable that calls SDK.showGameAd on the Director's context, cast to Activity, only when
 * Main_CountScene.currentLevel is even; the stored scene goes unread.
 */
package unnamed;

import android.app.Activity;

import com.dorbenor.jewelsblast.Main_CountScene;
import com.telvano.lib.SDK;
import com.wiyun.engine.nodes.Director;

public class GameAdTask implements Runnable {

	final Main_CountScene scene;
	
	public GameAdTask(Main_CountScene scene){
		this.scene = scene;
	}
	
	@Override
	public void run(){
		Activity a = (Activity) Director.getInstance().getContext();
		if(Main_CountScene.currentLevel % 2 == 0)SDK.showGameAd(a);
	}
	
}
