/*
 * Builds the screen for choosing among eight level groups, and sends the player on to
 * XuanGuanScene or back to Main_MenuScene. The constructor stacks a background, a connecting
 * image, eight locked-look buttons and eight level buttons, then reads saved progress through
 * PrefUtil. For each group it shows either the level button or the locked one. A level button's
 * handler stores its group number in the static currentLevel before it builds XuanGuanScene and
 * replaces the running scene. The constructor also records group one as reached in the saved
 * preferences.
 */
package com.dorbenor.jewelsblast;

import android.view.KeyEvent;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;

import java.util.ArrayList;

public class Big_GuanKa extends Scene{
	ArrayList spareButtons = new ArrayList();
	/**
	 * Level buttons in group order: index 0 is group 1 and index 7 is group 8. The unlock loop
	 * looks them up by group number minus one.
	 */
	ArrayList levelButtons = new ArrayList();
	/**
	 * Locked-look buttons, kept in the same index order as levelButtons, so index k of both lists
	 * covers the same group.
	 */
	ArrayList lockedButtons = new ArrayList();
	/**
	 * Static, so it is shared across scenes. Each onLevN handler writes its group number here
	 * before XuanGuanScene is built, and the value stays until the next write; it starts at 1.
	 */
	public  static int currentLevel = 1;
	public Big_GuanKa(){
		
		// The window size is used only to centre the two backdrop sprites; every button below uses
		// fixed coordinates.
		WYSize s = Director.getInstance().getWindowSize();
		Sprite m = Sprite.make (Texture2D.make("bigxuanguanbk.jpg"));
		m.setPosition(s.width/2, s.height/2);
			
		m.autoRelease();
		// Z order -10 keeps the background under the connecting image at -1 and under the buttons
		// added at the default order.
		this.addChild(m,-10);
		
		Sprite xian = Sprite.make (Texture2D.make("longbiglevxian.png"));
		xian.setPosition(s.width/2, s.height/2);
	   this.addChild(xian,-1);
		
		Button lev1Button = Button.make(Sprite.make(Texture2D.make("longbiglv01.png")),
				Sprite.make(Texture2D.make("longbiglv01.png")),
				Sprite.make(Texture2D.make("longbiglv01.png")),
				Sprite.make(Texture2D.make("longbiglv01.png")),
				this,"onHui");
		// This locked button sits at (330, 700), but group 1's level button sits at (140, 700). It
		// is hidden here, and the unlock loop never touches index 0, so group 1 shows only its
		// level button.
		lev1Button.setPosition(330, 700);		
		lev1Button.setClickScale(1.1f);
		this.addChild(lev1Button);
		lev1Button.setVisible(false);
		lockedButtons.add(lev1Button);
		
		Button lev2Button = Button.make(Sprite.make(Texture2D.make("longbiglv02.png")),
				Sprite.make(Texture2D.make("longbiglv02.png")),
				Sprite.make(Texture2D.make("longbiglv02.png")),
				Sprite.make(Texture2D.make("longbiglv02.png")),
				this,"onHui");
		lev2Button.setPosition(370, 670);		
		lev2Button.setClickScale(1.1f);
		this.addChild(lev2Button);
		// From group 2 on, each locked button shares its position with the matching level button
		// added later. The unlock loop makes exactly one button of each pair visible.
		lockedButtons.add(lev2Button);
		
		
		Button lev3Button = Button.make(Sprite.make(Texture2D.make("longbiglv03.png")),
				Sprite.make(Texture2D.make("longbiglv03.png")),
				Sprite.make(Texture2D.make("longbiglv03.png")),
				Sprite.make(Texture2D.make("longbiglv03.png")),
				this,"onHui");
		lev3Button.setPosition(330, 550);		
		lev3Button.setClickScale(1.1f);
		this.addChild(lev3Button);
		lockedButtons.add(lev3Button);
		
		Button lev4Button = Button.make(Sprite.make(Texture2D.make("longbiglv04.png")),
				Sprite.make(Texture2D.make("longbiglv04.png")),
				Sprite.make(Texture2D.make("longbiglv04.png")),
				Sprite.make(Texture2D.make("longbiglv04.png")),
				this,"onHui");
		lev4Button.setPosition(150, 495);		
		lev4Button.setClickScale(1.1f);
		this.addChild(lev4Button);
		lockedButtons.add(lev4Button);
		
		Button lev5Button = Button.make(Sprite.make(Texture2D.make("longbiglv05.png")),
				Sprite.make(Texture2D.make("longbiglv05.png")),
				Sprite.make(Texture2D.make("longbiglv05.png")),
				Sprite.make(Texture2D.make("longbiglv05.png")),
				this,"onHui");
		lev5Button.setPosition(85, 345);		
		lev5Button.setClickScale(1.1f);
		this.addChild(lev5Button);
		lockedButtons.add(lev5Button);
		
		Button lev6Button = Button.make(Sprite.make(Texture2D.make("longbiglv06.png")),
				Sprite.make(Texture2D.make("longbiglv06.png")),
				Sprite.make(Texture2D.make("longbiglv06.png")),
				Sprite.make(Texture2D.make("longbiglv06.png")),
				this,"onHui");
		lev6Button.setPosition(300, 325);		
		lev6Button.setClickScale(1.1f);
		this.addChild(lev6Button);
		lockedButtons.add(lev6Button);
		
		Button lev7Button = Button.make(Sprite.make(Texture2D.make("longbiglv07.png")),
				Sprite.make(Texture2D.make("longbiglv07.png")),
				Sprite.make(Texture2D.make("longbiglv07.png")),
				Sprite.make(Texture2D.make("longbiglv07.png")),
				this,"onHui");
		lev7Button.setPosition(385, 190);		
		lev7Button.setClickScale(1.1f);
		this.addChild(lev7Button);
		lockedButtons.add(lev7Button);
		
		Button lev8Button = Button.make(Sprite.make(Texture2D.make("longbiglv08.png")),
				Sprite.make(Texture2D.make("longbiglv08.png")),
				Sprite.make(Texture2D.make("longbiglv08.png")),
				Sprite.make(Texture2D.make("longbiglv08.png")),
				this,"onHui");
		lev8Button.setPosition(158, 130);		
		lev8Button.setClickScale(1.1f);
		this.addChild(lev8Button);
		lockedButtons.add(lev8Button);
		
		Button Button1 = Button.make(Sprite.make(Texture2D.make("longbiglv1.png")),
				Sprite.make(Texture2D.make("longbiglv1.png")),
				Sprite.make(Texture2D.make("longbiglv1.png")),
				Sprite.make(Texture2D.make("longbiglv1.png")),
				this,"onLev1");
		// Group 1's level button is shown without any check; its saved value does not decide its
		// visibility.
		Button1.setPosition(140, 700);		
		Button1.setClickScale(1.1f);
		this.addChild(Button1);
		Button1.setVisible(true);
		levelButtons.add(Button1);

		
		// The last argument names the handler by string, so it must match a method name on this
		// scene. Renaming onLev2 without changing this string would break the click.
		Button lev2Button1 = Button.make(Sprite.make(Texture2D.make("longbiglv2.png")),
				Sprite.make(Texture2D.make("longbiglv2.png")),
				Sprite.make(Texture2D.make("longbiglv2.png")),
				Sprite.make(Texture2D.make("longbiglv2.png")),
				this,"onLev2");
		lev2Button1.setPosition(370, 670);		
		lev2Button1.setClickScale(1.1f);
		this.addChild(lev2Button1);
		levelButtons.add(lev2Button1);
		
		Button lev3Button1 = Button.make(Sprite.make(Texture2D.make("longbiglv3.png")),
				Sprite.make(Texture2D.make("longbiglv3.png")),
				Sprite.make(Texture2D.make("longbiglv3.png")),
				Sprite.make(Texture2D.make("longbiglv3.png")),
				this,"onLev3");
		lev3Button1.setPosition(330, 550);		
		lev3Button1.setClickScale(1.1f);
		this.addChild(lev3Button1);
		levelButtons.add(lev3Button1);
		
		
		Button Button4 = Button.make(Sprite.make(Texture2D.make("longbiglv4.png")),
				Sprite.make(Texture2D.make("longbiglv4.png")),
				Sprite.make(Texture2D.make("longbiglv4.png")),
				Sprite.make(Texture2D.make("longbiglv4.png")),
				this,"onLev4");
		Button4.setPosition(150, 495);		
		Button4.setClickScale(1.1f);
		this.addChild(Button4);
		levelButtons.add(Button4);
		
		Button Button5 = Button.make(Sprite.make(Texture2D.make("longbiglv5.png")),
				Sprite.make(Texture2D.make("longbiglv5.png")),
				Sprite.make(Texture2D.make("longbiglv5.png")),
				Sprite.make(Texture2D.make("longbiglv5.png")),
				this,"onLev5");
		Button5.setPosition(85, 345);		
		Button5.setClickScale(1.1f);
		this.addChild(Button5);
		levelButtons.add(Button5);
		
		Button Button6 = Button.make(Sprite.make(Texture2D.make("longbiglv6.png")),
				Sprite.make(Texture2D.make("longbiglv6.png")),
				Sprite.make(Texture2D.make("longbiglv6.png")),
				Sprite.make(Texture2D.make("longbiglv6.png")),
				this,"onLev6");
		Button6.setPosition(300, 325);		
		Button6.setClickScale(1.1f);
		this.addChild(Button6);
		levelButtons.add(Button6);
		
		Button Button7 = Button.make(Sprite.make(Texture2D.make("longbiglv7.png")),
				Sprite.make(Texture2D.make("longbiglv7.png")),
				Sprite.make(Texture2D.make("longbiglv7.png")),
				Sprite.make(Texture2D.make("longbiglv7.png")),
				this,"onLev7");
		Button7.setPosition(385, 190);		
		Button7.setClickScale(1.1f);
		this.addChild(Button7);
		levelButtons.add(Button7);
		
		Button Button8 = Button.make(Sprite.make(Texture2D.make("longbiglv8.png")),
				Sprite.make(Texture2D.make("longbiglv8.png")),
				Sprite.make(Texture2D.make("longbiglv8.png")),
				Sprite.make(Texture2D.make("longbiglv8.png")),
				this,"onLev8");
		Button8.setPosition(158, 130);		
		Button8.setClickScale(1.1f);
		this.addChild(Button8);
		levelButtons.add(Button8);
		
		
		// the first level group is always unlocked
		int level1Finished = PrefUtil.getIntPref("JewelsBlastBigLev" + String.valueOf(100), 0);
		if (level1Finished == 0) {
			// This writes only when the saved value is 0 or missing, so a larger stored value is
			// kept as it is.
			PrefUtil.setIntPref("JewelsBlastBigLev" + String.valueOf(100), 1);
		}
		
		// Covers groups 2 through 8 and maps group i to list index i - 1. For example, i = 3 reads
		// "JewelsBlastBigLev300" and toggles lev3Button1 and lev3Button at index 2.
		for (int i = 2; i< 9; i++) {
			int levelFinished = PrefUtil.getIntPref("JewelsBlastBigLev" + String.valueOf(i * 100), 0);			
			int previousLevelFinished = PrefUtil.getIntPref("JewelsBlastBigLev" + String.valueOf((i - 1) * 100), 0);
			// Any positive saved value unlocks the group, while 0 or a missing key shows its
			// locked button instead. Only the group's own key decides which button is shown.
			if (levelFinished > 0) {
				((Button)levelButtons.get(i-1)).setVisible(true);
				((Button)lockedButtons.get(i-1)).setVisible(false);
			} else {
				((Button)levelButtons.get(i-1)).setVisible(false);
				((Button)lockedButtons.get(i-1)).setVisible(true);
			}			
		}
	


	}
	
	public void onLev1(){
		AudioManager.playEffect(R.raw.click);
		// Assigned before the new scene is constructed, so any read of Big_GuanKa.currentLevel
		// during XuanGuanScene's construction sees 1.
		currentLevel = 1;
        Scene scene2 = Scene.make();
        // The selection layer goes into a fresh Scene, and replaceScene swaps it in for this one
        // rather than stacking it on top.
        scene2.addChild(new XuanGuanScene());
        Director.getInstance().replaceScene(scene2);
	}
	public void onLev2(){
		AudioManager.playEffect(R.raw.click);
		// Same steps as onLev1; across onLev1 to onLev8 only the number stored in currentLevel
		// differs.
		currentLevel = 2;
        Scene scene2 = Scene.make();
        scene2.addChild(new XuanGuanScene());
        Director.getInstance().replaceScene(scene2);
	}
	public void onLev3(){
		AudioManager.playEffect(R.raw.click);
		currentLevel = 3;
        Scene scene2 = Scene.make();
        scene2.addChild(new XuanGuanScene());
        Director.getInstance().replaceScene(scene2);
	}
	public void onLev4(){
		AudioManager.playEffect(R.raw.click);
		currentLevel = 4;
        Scene scene2 = Scene.make();
        scene2.addChild(new XuanGuanScene());
        Director.getInstance().replaceScene(scene2);
	}
	public void onLev5(){
		AudioManager.playEffect(R.raw.click);
		currentLevel = 5;
        Scene scene2 = Scene.make();
        scene2.addChild(new XuanGuanScene());
        Director.getInstance().replaceScene(scene2);
	}
	public void onLev6(){
		AudioManager.playEffect(R.raw.click);
		currentLevel = 6;
        Scene scene2 = Scene.make();
        scene2.addChild(new XuanGuanScene());
        Director.getInstance().replaceScene(scene2);
	}
	public void onLev7(){
		AudioManager.playEffect(R.raw.click);
		currentLevel = 7;
        Scene scene2 = Scene.make();
        scene2.addChild(new XuanGuanScene());
        Director.getInstance().replaceScene(scene2);
	}
	public void onLev8(){
		AudioManager.playEffect(R.raw.click);
		currentLevel = 8;
        Scene scene2 = Scene.make();
        scene2.addChild(new XuanGuanScene());
        Director.getInstance().replaceScene(scene2);
	}
	// Locked group button: the click sound only.
	public void onHui(){
		AudioManager.playEffect(R.raw.click);
	}
	
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		// Back leads to a new Main_MenuScene. This handler returns false for every key, Back
		// included.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Scene scene = Scene.make();
					scene.addChild(new Main_MenuScene(),0);
					Director.getInstance().replaceScene(scene);
		}
		return false;
	}
}
