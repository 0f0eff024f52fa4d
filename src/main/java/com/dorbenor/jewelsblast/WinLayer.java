package com.dorbenor.jewelsblast;

import android.app.Activity;
import android.view.KeyEvent;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.ResolutionIndependent;

import unnamed.WinMenuTask;
import unnamed.WinRetryTask;

/**
 * Result screen shown when a level is won: the stars won over the grey ones and the final score,
 * with a return to the menu or a retry of the current mode. It saves nothing; the game scenes
 * write the stars and the unlocks before they show it.
 */
public class WinLayer extends Scene{
	/**
	 * Kept as fields so setResult can change the score and the stars after the scene is built.
	 */
	AtlasLabel youScoreLabel;
	Sprite starThree = null;
	Sprite starTwo = null;
	Sprite starOne = null;
	public WinLayer(){
		WYSize s = Director.getInstance().getWindowSize();
		
		// Full-screen backdrop, centred on the window and auto-fitted to it.
		Sprite m = Sprite.make (Texture2D.make("longzhantingbk.png"));
		m.setPosition(s.width/2, s.height/2);
		m.setAutoFit(true);
		m.autoRelease();
		this.addChild(m);
		
		Sprite winKuang = Sprite.make (Texture2D.make("longwinkuang.png"));
		winKuang.setPosition(s.width/2, s.height/2+35);
		this.addChild(winKuang);
		
		// The grey stars are added at the default z order; the gold ones at the same spots use z
		// 1, so they draw on top when shown.
		Sprite xingxinghui1 = Sprite.make (Texture2D.make("longstar01.png"));
		xingxinghui1.setPosition(100, 640);
		this.addChild(xingxinghui1);
		
		Sprite xingxinghui2 = Sprite.make (Texture2D.make("longstar02.png"));
		xingxinghui2.setPosition(240, 670);
		this.addChild(xingxinghui2);
		
		Sprite xingxinghui3 = Sprite.make (Texture2D.make("longstar03.png"));
		xingxinghui3.setPosition(380, 640);
		this.addChild(xingxinghui3);
		
		// The gold stars sit on top of the grey ones; setResult shows as many as were won.
		starOne = Sprite.make (Texture2D.make("longstar001.png"));
		starOne.setPosition(100, 640);
		this.addChild(starOne,1);
		starOne.setVisible(false);
		
		starTwo = Sprite.make (Texture2D.make("longstar002.png"));
		starTwo.setPosition(240, 670);
		this.addChild(starTwo,1);
		starTwo.setVisible(false);
		
		starThree = Sprite.make (Texture2D.make("longstar003.png"));
		starThree.setPosition(380, 640);
		this.addChild(starThree,1);
		starThree.setVisible(false);
		
		// The fourth sprite differs from the other three, so only that button state shows the
		// second image.
		Button menuButton = Button.make(Sprite.make(Texture2D.make("longwinmenu1.png")),
				Sprite.make(Texture2D.make("longwinmenu1.png")),
				Sprite.make(Texture2D.make("longwinmenu1.png")),
				Sprite.make(Texture2D.make("longwinmenu2.png")),
				this,"onMenu");
		// The two buttons sit 80 units either side of the centre on the same row.
		float buttonPosX = s.width/2 - 80;
		menuButton.setPosition(buttonPosX, 290);
		menuButton.setClickScale(1.2f);
		this.addChild(menuButton);
		
		Button restartButton = Button.make(Sprite.make(Texture2D.make("longfailrestart1.png")),
				Sprite.make(Texture2D.make("longfailrestart2.png")),
				Sprite.make(Texture2D.make("longfailrestart1.png")),
				Sprite.make(Texture2D.make("longfailrestart1.png")),
				this,"onRetry");
		buttonPosX = s.width/2 + 80;
		restartButton.setPosition(buttonPosX, 290);
		restartButton.setClickScale(1.2f);
		this.addChild(restartButton);
		
		// The same glyph map as Failed's score label: digits 1 to 9, then 0.
		CharMap yourCharMap = CharMap.make();
		yourCharMap.autoRelease();
		// The second argument is the character code: 49 to 57 are '1' to '9' and 48 is '0', the
		// last glyph in the strip. Each rect gives x, y 0, width and a 57 dp height within the
		// texture.
		yourCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(10),0,ResolutionIndependent.resolveDp(22),ResolutionIndependent.resolveDp(57)), 49);
		yourCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(48),0,ResolutionIndependent.resolveDp(38),ResolutionIndependent.resolveDp(57)), 50);
		yourCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(95),0,ResolutionIndependent.resolveDp(37),ResolutionIndependent.resolveDp(57)), 51);
		yourCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(138),0,ResolutionIndependent.resolveDp(42),ResolutionIndependent.resolveDp(57)), 52);
		yourCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(187),0,ResolutionIndependent.resolveDp(34),ResolutionIndependent.resolveDp(57)), 53);
		yourCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(231),0,ResolutionIndependent.resolveDp(39),ResolutionIndependent.resolveDp(57)), 54);
		yourCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(279),0,ResolutionIndependent.resolveDp(38),ResolutionIndependent.resolveDp(57)), 55);
		yourCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(325),0,ResolutionIndependent.resolveDp(39),ResolutionIndependent.resolveDp(57)), 56);
		yourCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(371),0,ResolutionIndependent.resolveDp(38),ResolutionIndependent.resolveDp(57)), 57);
		yourCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(416),0,ResolutionIndependent.resolveDp(40),ResolutionIndependent.resolveDp(57)), 48);
		
		// Starts at "0" until setResult runs. Anchor 0.5, 0 centres the text on x and rests its
		// bottom at y 365, so a longer score grows to both sides.
		youScoreLabel = AtlasLabel.make("0",
				Texture2D.make("longyouscorenumber.png"), yourCharMap);
		youScoreLabel.setAnchor(0.5f, 0);
		youScoreLabel.setPosition(s.width/2, 365);
		this.addChild(youScoreLabel);
	}
	
	/**
	 * Shows the gold stars 1..stars and the final score.
	 */
	public void setResult(int stars, int score)
	{
		// A count of 0 or less shows no gold star; any count above 3 shows all three.
		starOne.setVisible(stars >= 1);
		starTwo.setVisible(stars >= 2);
		starThree.setVisible(stars >= 3);
		// The char map has glyphs only for the ten digits.
		youScoreLabel.setText(String.valueOf(score));
	}

	/**
	 * Clears the mode's paused flag and stops its timer, then returns to the menu.
	 */
	public void onMenu(){
		AudioManager.playEffect(R.raw.click);
		Activity activity=((Activity)Director.getInstance().getContext());
		// The task is handed to the Android UI thread; the scene change below does not wait for
		// it.
		activity.runOnUiThread(new WinMenuTask(this));
		
		Scene scene;
		// The mode comes from preferences and is MoveMode when none is stored. The tests are
		// independent substring checks, and a value that matches none leaves the current scene in
		// place.
		String modeValue = PrefUtil.getStringPref("JewelsBlastMode", "MoveMode");
		if (modeValue.contains("TimeMode")) {
			Main_TimeScene.pause = false;
			// The time mode's timer is stopped here as well as its flag cleared; move mode below
			// has only a flag.
			Main_TimeScene.stopTimer();
			scene = Scene.make();
			scene.addChild(new Main_MenuScene());
			Director.getInstance().replaceScene(scene);
		}
		if (modeValue.contains("MoveMode")) {
			Main_Scene.paused = false;
			scene = Scene.make();
			scene.addChild(new Main_MenuScene());
			Director.getInstance().replaceScene(scene);
		}
		if (modeValue.contains("CountMode")) {
			// Count mode has its own update timer, stopped before leaving.
			Main_CountScene.isPaused = false;
			Main_CountScene.stopUpdateTimer();
			scene = Scene.make();
			scene.addChild(new Main_MenuScene());
			Director.getInstance().replaceScene(scene);
		}
		if (modeValue.contains("MoveCount_Mode")) {
			Main_MoveCountScene.paused = false;
			scene = Scene.make();
			scene.addChild(new Main_MenuScene());
			Director.getInstance().replaceScene(scene);
		}
	}
	
	/**
	 * Clears the mode's paused flag and stops its timer, then plays the same level again in the
	 * same mode (the level statics are kept).
	 */
	public void onRetry(){
		AudioManager.playEffect(R.raw.click);
		Activity activity=((Activity)Director.getInstance().getContext());
		activity.runOnUiThread(new WinRetryTask(this));
		
		Scene scene;
		// Same mode lookup as onMenu; each branch builds a fresh scene of the matching mode.
		String modeValue = PrefUtil.getStringPref("JewelsBlastMode", "MoveMode");
		if (modeValue.contains("TimeMode")) {
			// Flags and timers are reset before the new game scene is made, so it does not start
			// paused or with the old timer running.
			Main_TimeScene.pause = false;
			Main_TimeScene.stopTimer();
			scene = Scene.make();
			scene.addChild(new Main_TimeScene());
			Director.getInstance().replaceScene(scene);
		}
		if (modeValue.contains("MoveMode")) {
			Main_Scene.paused = false;
			scene = Scene.make();
			scene.addChild(new Main_Scene());
			Director.getInstance().replaceScene(scene);
		}
		if (modeValue.contains("CountMode")) {
			Main_CountScene.isPaused = false;
			Main_CountScene.stopUpdateTimer();
			scene = Scene.make();
			scene.addChild(new Main_CountScene());
			Director.getInstance().replaceScene(scene);
		}
		if (modeValue.contains("MoveCount_Mode")) {
			Main_MoveCountScene.paused = false;
			scene = Scene.make();
			scene.addChild(new Main_MoveCountScene());
			Director.getInstance().replaceScene(scene);
		}
	}
	
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		// As in Failed: BACK is left unhandled, every other key is claimed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return true;
	}
}
