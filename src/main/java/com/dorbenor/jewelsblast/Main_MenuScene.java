/*
 * Builds the title menu: a full-window background, play, continue, sound and help buttons, two
 * pulsing star sprites, and the audio setup. The constructor reads the integer preference
 * JewelsBlastSound to pick which of two overlapping sound buttons is visible and which volumes
 * apply. It then preloads the effects, starts the menu music and schedules updateOne once after
 * 0.1 seconds. Button callbacks are named by string, so renaming a handler without its string
 * breaks that button. onPlay and onHelp push new scenes over this one, while onJiXu, updateOne and
 * the back key post Runnables on the Android UI thread.
 */
package com.dorbenor.jewelsblast;

import android.app.Activity;
import android.view.KeyEvent;

import com.telvano.lib.SDK;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.TargetSelector;

import unnamed.ContinueRunnable;
import unnamed.ExitRunnable;
import unnamed.FullScreenRunnable;

public class Main_MenuScene extends Scene {
	/**
	 * Both sound buttons sit at the same position and call the same onSound; exactly one is
	 * visible at a time, and the visible one shows the current sound state.
	 */
	Button soundOnButton=null;
	Button soundOffButton=null;
	public String marketUrl = "market://details?id=com.dorbenor.jewelsblast";
	
	public Main_MenuScene() {
		WYSize size=Director.getInstance().getWindowSize();
		
		Sprite sp=Sprite.make(Texture2D.make("menubk.jpg"));
        sp.setPosition(size.width/2,size.height/2);
        sp.setAutoFit(true);
        sp.autoRelease();
        addChild(sp);
        //实现游戏功能
        Button playButton=Button.make(Sprite.make(Texture2D.make("longplay1.png")), Sprite.make(Texture2D.make("longplay2.png")), Sprite.make(Texture2D.make("longplay1.png")), Sprite.make(Texture2D.make("longplay2.png")), this, "onPlay");
        playButton.setPosition(size.width/2,size.height/2-20);
        playButton.setClickScale(1.2f);
        addChild(playButton);
        //实现继续游戏功能
        Button jiXuButton=Button.make(Sprite.make(Texture2D.make("longrate1.png")), Sprite.make(Texture2D.make("longrate2.png")), Sprite.make(Texture2D.make("longrate1.png")), Sprite.make(Texture2D.make("longrate2.png")), this, "onJiXu");
        jiXuButton.setPosition(size.width-60,size.height/2-250);
        jiXuButton.setClickScale(1.2f);
        addChild(jiXuButton);
        //实现声音功能
        soundOnButton=Button.make(Sprite.make(Texture2D.make("longmusic1.png")), Sprite.make(Texture2D.make("longmusic2.png")), Sprite.make(Texture2D.make("longmusic1.png")), Sprite.make(Texture2D.make("longmusic1.png")), this, "onSound");
        soundOnButton.setClickScale(1.2f);
        soundOnButton.setPosition(60,size.height/2-250);
        addChild(soundOnButton);
        soundOffButton=Button.make(Sprite.make(Texture2D.make("longmusic3.png")), Sprite.make(Texture2D.make("longmusic4.png")), Sprite.make(Texture2D.make("longmusic3.png")), Sprite.make(Texture2D.make("longmusic3.png")), this, "onSound");
        soundOffButton.setClickScale(1.2f);
        soundOffButton.setPosition(60,size.height/2-250);
        addChild(soundOffButton);
        //实现帮助功能
        Button helpButton=Button.make(Sprite.make(Texture2D.make("longhelp1.png")), Sprite.make(Texture2D.make("longhelp2.png")), Sprite.make(Texture2D.make("longhelp1.png")), Sprite.make(Texture2D.make("longhelp1.png")), this, "onHelp");
        helpButton.setClickScale(1.2f);
        helpButton.setPosition(size.width-40,size.height-40);
        addChild(helpButton);
        
        //动画效果
        ScaleTo scale=(ScaleTo) ScaleTo.make(0.8f, 0.8f, 1.1f).autoRelease();
        IntervalAction seq=(IntervalAction) Sequence.make(scale,(IntervalAction)scale.reverse().autoRelease()).autoRelease();
        Action action=(Action) RepeatForever.make(seq).autoRelease();
        
        ScaleTo scale2=(ScaleTo) ScaleTo.make(0.8f, 0.8f, 1.1f).autoRelease();
        IntervalAction seq2=(IntervalAction) Sequence.make(scale2,(IntervalAction)scale2.reverse().autoRelease()).autoRelease();
        Action action2=(Action) RepeatForever.make(seq2).autoRelease();
        
        
        Sprite star=Sprite.make(Texture2D.make("star.png"));
        // Star positions are fixed values, not derived from the window size like the button
        // positions.
        star.setPosition(75, 685);
        addChild(star);
        star.runAction(action);
        
        Sprite star2=Sprite.make(Texture2D.make("star.png"));
        star2.setPosition(415, 605);
        addChild(star2);
        star2.runAction(action2);
        
		// The saved flag defaults to 0, so a first launch has sound on with background volume 0.4
		// and effect volume 1.0; a value of 1 means muted, with both volumes at 0.
		if(PrefUtil.getIntPref("JewelsBlastSound", 0)<1){
			soundOnButton.setVisible(true);
			soundOffButton.setVisible(false);
			AudioManager.setBackgroundVolume(0.4f);
			AudioManager.setEffectVolume(1.0f);
		}
		else{
			soundOnButton.setVisible(false);
			soundOffButton.setVisible(true);
			AudioManager.setBackgroundVolume(0.0f);
			AudioManager.setEffectVolume(0.0f);
		}
		
		AudioManager.preloadEffect(R.raw.dbug, 1);
		AudioManager.preloadEffect(R.raw.dbuttonclick, 3);
		AudioManager.preloadEffect(R.raw.dllegal_move, 1);
		AudioManager.preloadEffect(R.raw.dgo, 1);
		AudioManager.preloadEffect(R.raw.dgross_success, 1);
		AudioManager.preloadEffect(R.raw.dsuccess, 1);
		AudioManager.preloadEffect(R.raw.dexchange, 3);
		AudioManager.preloadEffect(R.raw.dmove, 1);
		//播放背景音乐
		AudioManager.preloadBackgroundMusic(R.raw.dbgmain_menuscene, 1);
		AudioManager.playBackgroundMusic(R.raw.dbgmain_menuscene,1,-1);
        // Deferring by 0.1 seconds makes updateOne run after the constructor has finished building
        // the scene.
        scheduleOnce(new TargetSelector(this, "updateOne(float)", new Object[]{0.0f}), 0.1f);
	}
	/**
	 * pushScene keeps this menu underneath the help scene.
	 */
	public void onHelp(){
        	AudioManager.playEffect(R.raw.dbuttonclick);
            Scene scene = Scene.make();
            scene.addChild(new Help_Scene());
            Director.getInstance().pushScene(scene);
	}
	public void onJiXu(){
		AudioManager.playEffect(R.raw.dbuttonclick);
		((Activity)Director.getInstance().getContext()).runOnUiThread(new ContinueRunnable(Main_MenuScene.this));
		
	}
	/**
	 * Shows the banner on the activity first, then pushes the level group scene Big_GuanKa over
	 * this menu.
	 */
	public void onPlay(){
		SDK.showBanner((Activity)Director.getInstance().getContext());
		
		AudioManager.playEffect(R.raw.dbuttonclick);
		
        Scene scene = Scene.make();
        scene.addChild(new Big_GuanKa());
        Director.getInstance().pushScene(scene);
        
		

	}
	/**
	 * Flips the saved flag and keeps the visible button and both volumes in step with it. The
	 * click is played before the volumes change, so it plays at the old setting.
	 */
	public void onSound(){
			AudioManager.playEffect(R.raw.dbuttonclick);
			if(PrefUtil.getIntPref("JewelsBlastSound", 0)<1){
				PrefUtil.setIntPref("JewelsBlastSound", 1);
				soundOnButton.setVisible(false);
				soundOffButton.setVisible(true);
				AudioManager.setBackgroundVolume(0.0f);
				AudioManager.setEffectVolume(0.0f);
			}
			else{
				PrefUtil.setIntPref("JewelsBlastSound", 0);
				soundOnButton.setVisible(true);
				soundOffButton.setVisible(false);
				AudioManager.setBackgroundVolume(0.4f);
				AudioManager.setEffectVolume(1.0f);
			}
		
	}
	
	
	// Runs the full screen action only once, the first time the menu is shown.
	public void updateOne(float d) {
		// The preference persists, so once it is set to 1 the FullScreenRunnable is never posted
		// again on later launches.
		if(PrefUtil.getIntPref("JewelsBlastFullScreen", 0)==0){
			PrefUtil.setIntPref("JewelsBlastFullScreen", 1);
			((Activity)Director.getInstance().getContext()).runOnUiThread(new FullScreenRunnable(Main_MenuScene.this));
		}
			
	}
	/**
	 * Returns true only for the back key, so other keys are reported as unhandled; back posts
	 * ExitRunnable to the Android UI thread.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			((Activity)Director.getInstance().getContext()).runOnUiThread(new ExitRunnable(Main_MenuScene.this));
		}
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
	}

}
