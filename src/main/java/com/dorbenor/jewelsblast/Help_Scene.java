/*
 * Shows the looping board tutorial over a fitted background, with a back button that plays a sound
 * and pops this scene.
 */
package com.dorbenor.jewelsblast;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;

public class Help_Scene extends Scene {

	public Help_Scene() {

		

		WYSize s = Director.getInstance().getWindowSize();
		

		Sprite bg1 = Sprite.make(Texture2D.make("xuanguanbk.jpg"));
		bg1.setPosition(s.width / 2, s.height / 2);
		bg1.setAutoFit(true);
		// The background is drawn with blending turned off.
		bg1.setBlend(false);
		bg1.autoRelease();
		addChild(bg1);	
		
		Help_Layer1 layer = new Help_Layer1();
		addChild(layer);

		Button btnNew = Button.make(
				Sprite.make(Texture2D.make("longback1.png")),
				Sprite.make(Texture2D.make("longback2.png")),
				Sprite.make(Texture2D.make("longback1.png")),
				Sprite.make(Texture2D.make("longback1.png")), this, "onBack");
		// Placed at the same spot as the "go" button on the other help layer, and scaled to 0.8
		// with a 1.2 scale when clicked.
		btnNew.setPosition(s.width / 2, s.height / 2 - 200 + 66);
		btnNew.setScale(0.8f);
		btnNew.setClickScale(1.2f);
		addChild(btnNew, 20);

		

	}


	
	/**
	 * Pops this scene, which returns to the scene below it on the director's stack.
	 */
	public void onBack() {
		AudioManager.playEffect(R.raw.buttonsounds);
		Director.getInstance().popScene();

	}
}
