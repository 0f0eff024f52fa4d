/*
 * Builds the score screen shown after a lost round, and routes the player either to the main menu
 * or into a fresh round of the same game mode. The constructor lays out a background, a frame,
 * three grey stars with hidden coloured stars over them, a menu button, a retry button and two
 * digit labels drawn from image strips through character maps. A caller fills the labels through
 * setScores after construction. Both button handlers post a task to the Android UI thread and read
 * the saved mode string. They then clear the matching scene class's static pause flag and replace
 * the running scene.
 */
package com.dorbenor.jewelsblast;

import android.app.Activity;
import android.util.Log;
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

import unnamed.FailedMenuTask;
import unnamed.FailedRetryTask;

public class Failed extends Scene{
	/**
	 * Shows the player's score, drawn with yourCharMap; setScores sets its text.
	 */
	AtlasLabel youScoreLabel;
AtlasLabel targetScoreLabel;
	/**
	 * Coloured star overlays, created hidden at the same positions as the grey stars. Nothing in
	 * this class makes them visible.
	 */
	Sprite starThree = null;
	Sprite starTwo = null;
	Sprite starOne = null;
	public Failed(){
		WYSize s = Director.getInstance().getWindowSize();
		
		Sprite m = Sprite.make (Texture2D.make("longzhantingbk.png"));
		m.setPosition(s.width/2, s.height/2);
		m.setAutoFit(true);
			
		m.autoRelease();
		this.addChild(m);
		
		
		Sprite failKuang = Sprite.make (Texture2D.make("longfailedkuang.png"));
		// The frame is centred horizontally and raised 35 units above the window's vertical
		// centre.
		failKuang.setPosition(s.width/2, s.height/2+35);
		this.addChild(failKuang);
		
				
		Sprite xingxinghui1 = Sprite.make (Texture2D.make("longstar01.png"));
		xingxinghui1.setPosition(100, 640);
		this.addChild(xingxinghui1);
		
		Sprite xingxinghui2 = Sprite.make (Texture2D.make("longstar02.png"));
		xingxinghui2.setPosition(240, 670);
		this.addChild(xingxinghui2);
		
		Sprite xingxinghui3 = Sprite.make (Texture2D.make("longstar03.png"));
		xingxinghui3.setPosition(380, 640);
		this.addChild(xingxinghui3);
		
		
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
		this.addChild(starThree);
		starThree.setVisible(false);
	
		
		Button menuButton = Button.make(Sprite.make(Texture2D.make("longwinmenu1.png")),
				Sprite.make(Texture2D.make("longwinmenu1.png")),
				Sprite.make(Texture2D.make("longwinmenu1.png")),
				Sprite.make(Texture2D.make("longwinmenu2.png")),				
				this,"onMenu");
		// The two buttons sit 80 units left and right of centre at y 290: menu on the left, retry
		// on the right.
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
		
		// Each mapChar ties a rectangle in the digit strip, converted from dp by resolveDp, to a
		// character code. Codes 49 to 57 are '1' to '9' and 48 is '0', so the strip runs 1 through
		// 9 and then 0 from left to right.
		CharMap charMap = CharMap.make();
        charMap.autoRelease();
        charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(7),0,ResolutionIndependent.resolveDp(15),ResolutionIndependent.resolveDp(35)), 49);
        charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(30),0,ResolutionIndependent.resolveDp(20),ResolutionIndependent.resolveDp(35)), 50);
        charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(56),0,ResolutionIndependent.resolveDp(21),ResolutionIndependent.resolveDp(35)), 51);
        charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(82),0,ResolutionIndependent.resolveDp(24),ResolutionIndependent.resolveDp(35)), 52);
        charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(112),0,ResolutionIndependent.resolveDp(19),ResolutionIndependent.resolveDp(35)), 53);
        charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(137),0,ResolutionIndependent.resolveDp(22),ResolutionIndependent.resolveDp(35)), 54);
        charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(165),0,ResolutionIndependent.resolveDp(20),ResolutionIndependent.resolveDp(35)), 55);
        charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(191),0,ResolutionIndependent.resolveDp(21),ResolutionIndependent.resolveDp(35)), 56);
        charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(218),0,ResolutionIndependent.resolveDp(22),ResolutionIndependent.resolveDp(35)), 57);
        charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(244),0,ResolutionIndependent.resolveDp(24),ResolutionIndependent.resolveDp(35)), 48);
        
        
        // setScores replaces this text; until it is called, the label shows these digits.
        targetScoreLabel = AtlasLabel.make("12356",
                Texture2D.make("longtargescorenumber.png"), charMap);
        
        // Anchor (0.5, 0) centres the label on s.width/2 and puts its bottom edge at y 495, so a
        // longer number grows equally to both sides.
        targetScoreLabel.setAnchor(0.5f, 0);
        targetScoreLabel.setPosition(s.width/2, 495);
        this.addChild(targetScoreLabel);
        
			
		
		// A second map for the larger score strip, with glyphs 57 dp tall instead of 35 and the
		// same order of 1 to 9 and then 0.
		CharMap yourCharMap = CharMap.make();
        yourCharMap.autoRelease();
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
         
        youScoreLabel = AtlasLabel.make("12346",
                Texture2D.make("longyouscorenumber.png"), yourCharMap);
        
        youScoreLabel.setAnchor(0.5f, 0);
        youScoreLabel.setPosition(s.width/2, 365);
        this.addChild(youScoreLabel);
        
		
	}
	
	/**
	 * Must run after the constructor, which creates both labels. The ints become decimal text, and
	 * only '0' to '9' are mapped, so a negative score's '-' has no glyph in either map.
	 */
	public void setScores(int targetScore, int youScore)
	{
		targetScoreLabel.setText(String.valueOf(targetScore));
		youScoreLabel.setText(String.valueOf(youScore));
	}

	public void onMenu(){
		AudioManager.playEffect(R.raw.click);
		// Director's context is cast to Activity so the task can go through runOnUiThread. It runs
		// at once if this is already the UI thread and is posted otherwise, while the rest of this
		// method carries on.
		Activity activity=((Activity)Director.getInstance().getContext());
		activity.runOnUiThread(new FailedMenuTask(this));
		
		// The mode defaults to "MoveMode" when nothing is saved, and each check matches by
		// substring. The four checks are separate ifs, so a value that matches none leaves this
		// scene in place, and a value matching two would replace the scene twice.
		String modeValue = PrefUtil.getStringPref("JewelsBlastMode", "MoveMode");
		Log.e("Touch", modeValue);
		if (modeValue.contains("TimeMode")) {
			// Each branch clears its own mode's static pause flag before returning to a new
			// Main_MenuScene.
			Main_TimeScene.pause = false;
			Scene s = Scene.make();
			s.addChild(new Main_MenuScene());		
			Director.getInstance().replaceScene(s);
			
		}
		
		if (modeValue.contains("MoveMode")) {
			Main_Scene.paused = false;
			Scene s = Scene.make();
			s.addChild(new Main_MenuScene());		
			Director.getInstance().replaceScene(s);
			
		}
		if (modeValue.contains("CountMode")) {
			Main_CountScene.isPaused = false;
			Scene s = Scene.make();
			s.addChild(new Main_MenuScene());		
			Director.getInstance().replaceScene(s);
			
		}
		// "MoveCount_Mode" does not contain "CountMode" (the underscore splits it), so only this
		// branch replaces the scene for that mode.
		if (modeValue.contains("MoveCount_Mode")) {
			Main_MoveCountScene.paused = false;
			Scene s = Scene.make();
			s.addChild(new Main_MenuScene());		
			Director.getInstance().replaceScene(s);
			
		}
		
		
	}
	
	public void onRetry(){
		AudioManager.playEffect(R.raw.click);
		Activity activity=((Activity)Director.getInstance().getContext());
		activity.runOnUiThread(new FailedRetryTask(this));
		
		// Same mode lookup as onMenu, but each branch builds a new game scene of the matching mode
		// instead of the menu.
		String modeValue = PrefUtil.getStringPref("JewelsBlastMode", "MoveMode");
		Log.e("Touch", modeValue);
		if (modeValue.contains("TimeMode")) {
			Main_TimeScene.pause = false;
			Scene s = Scene.make();
			s.addChild(new Main_TimeScene());		
			Director.getInstance().replaceScene(s);
			
		}
		
		if (modeValue.contains("MoveMode")) {
			// Clearing the flag before constructing Main_Scene means the new scene starts with
			// paused already false.
			Main_Scene.paused = false;
			Scene s = Scene.make();
			s.addChild(new Main_Scene());		
			Director.getInstance().replaceScene(s);
			
		}
		if (modeValue.contains("CountMode")) {
			Main_CountScene.isPaused = false;
			Scene s = Scene.make();
			s.addChild(new Main_CountScene());		
			Director.getInstance().replaceScene(s);
			
		}
		// As in onMenu, "MoveCount_Mode" reaches only this branch, not the CountMode one above.
		if (modeValue.contains("MoveCount_Mode")) {
			Main_MoveCountScene.paused = false;
			Scene s = Scene.make();
			s.addChild(new Main_MoveCountScene());		
			Director.getInstance().replaceScene(s);
			
		}
	}
	
	
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		// Back returns false and does nothing else in this method; every other key returns true.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return true;
	}
}
