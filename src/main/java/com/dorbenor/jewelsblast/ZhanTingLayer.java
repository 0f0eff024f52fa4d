/*
 * Builds a full-window overlay of a background, a frame and three buttons, then acts on the game
 * mode stored in preferences under JewelsBlastMode. Each button callback plays a tap sound and
 * posts a task to the Android UI thread. It then clears the static pause flag of every mode scene
 * whose name the mode string contains. Continue only hides the overlay. Menu and restart stop the
 * Time and Count mode timers and replace the running scene with a new menu scene or a new scene of
 * the same mode.
 */
package com.dorbenor.jewelsblast;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;

import unnamed.ZhanTingContinueTask;
import unnamed.ZhanTingMenuTask;
import unnamed.ZhanTingRestartTask;

public class ZhanTingLayer extends Scene {
	public ZhanTingLayer() {
		WYSize size = Director.getInstance().getWindowSize();
		Sprite sprite = Sprite.make(Texture2D.make("longzhantingbk.png"));
		sprite.setPosition(size.width / 2, size.height / 2);
		sprite.setAutoFit(true);
		sprite.autoRelease();
		addChild(sprite);

		Sprite sprite1 = Sprite.make(Texture2D.make("longzhantingkuang.png"));
		sprite1.setPosition(size.width / 2, size.height / 2);
		addChild(sprite1);

		Button btnqx = Button
				.make(Sprite.make(Texture2D.make("longcontinue1.png")),
						Sprite.make(Texture2D.make("longcontinue2.png")),
						Sprite.make(Texture2D.make("longcontinue1.png")),
						Sprite.make(Texture2D.make("longcontinue1.png")),
						this, "onContinue");
		// The buttons form a column around the window centre: continue 95 units above it, restart
		// at it and menu 100 below it. On an 800-high window their y values are 495, 400 and 300.
		btnqx.setPosition(size.width / 2, size.height / 2 + 100 - 5);
		btnqx.setClickScale(1.2f);
		addChild(btnqx);

		Button btnsz = Button.make(
				Sprite.make(Texture2D.make("longrestart1.png")),
				Sprite.make(Texture2D.make("longrestart2.png")),
				Sprite.make(Texture2D.make("longrestart1.png")),
				Sprite.make(Texture2D.make("longrestart1.png")), this,
				"onRestart");
		btnsz.setPosition(size.width / 2, size.height / 2);
		btnsz.setClickScale(1.2f);
		addChild(btnsz);

		Button btnhp = Button.make(Sprite.make(Texture2D.make("longmenu1.png")),
				Sprite.make(Texture2D.make("longmenu2.png")),
				Sprite.make(Texture2D.make("longmenu1.png")),
				Sprite.make(Texture2D.make("longmenu1.png")), this, "onMenu");
		btnhp.setPosition(size.width / 2, size.height / 2 - 80 - 20);
		btnhp.setClickScale(1.2f);
		addChild(btnhp);
	}

	public void onContinue() {
		// runOnUiThread runs the task at once when called on the UI thread and otherwise queues
		// it, so the task may run after the pause flags below have changed.
		AudioManager.playEffect(R.raw.tap);
		((Activity)Director.getInstance().getContext()).runOnUiThread(new ZhanTingContinueTask(this));
		
		// With no saved value the mode counts as MoveMode. The checks use contains and do not
		// exclude each other, so a value naming several modes un-pauses each of them.
		String strMode = PrefUtil.getStringPref("JewelsBlastMode", "MoveMode");
		Log.e("Touch", strMode);
		if (strMode.contains("TimeMode")){
			Main_TimeScene.pause = false;
		}		
		if (strMode.contains("MoveMode")){
			Main_Scene.paused = false;
		} 
		if (strMode.contains("CountMode")) {
			Main_CountScene.isPaused = false;
		}
		if (strMode.contains("MoveCount_Mode")) {
			Main_MoveCountScene.paused = false;
		} 
		this.setVisible(false);
		
	}

	public void onMenu() {
		AudioManager.playEffect(R.raw.tap);
		((Activity)Director.getInstance().getContext()).runOnUiThread(new ZhanTingMenuTask(this));
		
		Scene scene;        
		String strMode = PrefUtil.getStringPref("JewelsBlastMode", "MoveMode");
		// Every matching branch clears that mode's static pause flag, because static flags outlive
		// the replaced scene. It then hands a fresh Scene holding a new Main_MenuScene to
		// replaceScene.
		if (strMode.contains("TimeMode")){
			Log.e("Touch", strMode);
			Main_TimeScene.pause = false;
			// Time and Count modes also stop their static timers before the scene is replaced; the
			// two move-based modes have no such call.
			Main_TimeScene.stopTimer();
			scene = Scene.make();
			scene.addChild(new Main_MenuScene());
			Director.getInstance().replaceScene(scene);
		}
		if (strMode.contains("MoveMode")){
			Log.e("Touch", strMode);
			Main_Scene.paused = false;
			scene = Scene.make();
			scene.addChild(new Main_MenuScene());
			Director.getInstance().replaceScene(scene);
		} 
		if (strMode.contains("CountMode")) {
			Log.e("Touch", strMode);
			Main_CountScene.isPaused = false;
			Main_CountScene.stopUpdateTimer();
			scene = Scene.make();
			scene.addChild(new Main_MenuScene());
			Director.getInstance().replaceScene(scene);
		}
		if (strMode.contains("MoveCount_Mode")) {
			Log.e("Touch", strMode);
			Main_MoveCountScene.paused = false;
			scene = Scene.make();
			scene.addChild(new Main_MenuScene());
			Director.getInstance().replaceScene(scene);
		}
	}

	public void onRestart() {
		AudioManager.playEffect(R.raw.tap);
		((Activity)Director.getInstance().getContext()).runOnUiThread(new ZhanTingRestartTask(this));
		
		Scene scene;        
		String strMode = PrefUtil.getStringPref("JewelsBlastMode", "MoveMode");
		Log.e("Touch", "*" + strMode + "*");
		// Restart follows onMenu, but each branch puts a new instance of the same mode scene into
		// the replacement Scene, so play starts again from a fresh object.
		if (strMode.contains("TimeMode")){
			Main_TimeScene.pause = false;
			Main_TimeScene.stopTimer();
			scene = Scene.make();
			scene.addChild(new Main_TimeScene());
			Director.getInstance().replaceScene(scene);
		}
		if (strMode.contains("MoveMode")){
			Main_Scene.paused = false;
			scene = Scene.make();
			scene.addChild(new Main_Scene());
			Director.getInstance().replaceScene(scene);
		} 
		if (strMode.contains("CountMode")) {
			Main_CountScene.isPaused = false;
			Main_CountScene.stopUpdateTimer();				
			scene = Scene.make();
			scene.addChild(new Main_CountScene());
			Director.getInstance().replaceScene(scene);
		}
		if (strMode.contains("MoveCount_Mode")) {
			Main_MoveCountScene.paused = false;
			scene = Scene.make();
			scene.addChild(new Main_MoveCountScene());
			Director.getInstance().replaceScene(scene);
		}
	}

	/**
	 * Reports the back key as unhandled (false) and every other key as handled (true).
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return true;
		}
	}
}
