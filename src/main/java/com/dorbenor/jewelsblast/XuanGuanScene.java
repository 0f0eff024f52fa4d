/*
 * Shows level selection for the current level group as a PageControl of three pages, each a grid
 * of 12 level buttons, three per row, for levels 1 to 36. Each level's saved value, stored under
 * JewelsBlastXing plus (Big_GuanKa.currentLevel*100 + level), picks either a star image or a lock.
 * Taps go to onSingleTapUp, which hit-tests the levelButtons list and then the lockedButtons list.
 * For an unlocked level it sets the static level and pause fields of one of four game scenes and
 * replaces this scene with it. The back button and the back key both replace this scene with
 * Big_GuanKa.
 */
package com.dorbenor.jewelsblast;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.DotPageIndicator;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.PageControl.IPageControlCallback;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class XuanGuanScene extends Scene implements IPageControlCallback{
	PageControl pageControl;
	Sprite backgroundSprite=null;
	/**
	 * Holds the unlocked level buttons, each tagged with its level number; onSingleTapUp reads
	 * that tag to choose both the level and the game mode.
	 */
	ArrayList levelButtons = new ArrayList();
	// The page control takes the touches, so a tap reaches a locked button only through onSingleTapUp.
	ArrayList lockedButtons = new ArrayList();
	public XuanGuanScene() {
		// Turns on gesture callbacks, which is how onSingleTapUp is reached.
		setGestureEnabled(true);
        WYSize size = Director.getInstance().getWindowSize();
        backgroundSprite=Sprite.make(Texture2D.make("xuanguanbk.jpg"));
        backgroundSprite.setPosition(size.width / 2.0f, size.height / 2.0f);
        backgroundSprite.autoRelease();
        backgroundSprite.setContentSize(size.width, size.height);
		backgroundSprite.setAutoFit(true);
		// Z order -10 keeps the background behind the page control and everything else added
		// later.
		addChild(backgroundSprite,-10);
		pageControl = PageControl.make();
		
		pageControl.setCallback(this);
		

		pageControl.setPageSpacing(toDp(60));
		pageControl.setInitialPage(0);

		pageControl.setPosition(0,50);
		pageControl.setTouchPriority(0);
		addChild(pageControl);
		// Pages start at levels 1, 13 and 25 with 12 levels each, which matches the division by 12
		// in the initial page scan.
		ColorLayer zerothPage = createLevelLayer(1,12);
		pageControl.addPage(zerothPage);
		

		ColorLayer firstPage = createLevelLayer(13,12);
		pageControl.addPage(firstPage);
		ColorLayer secondPage = createLevelLayer(25,12);
		pageControl.addPage(secondPage);

		// Open on the page of the first level without a saved result (12 levels per page).
		{
			// Scans the group's 36 levels for the first one without a saved result, meaning the
			// value is 0 or missing; with none, the first page stays. Setting i to 200 ends the loop
			// at the first match. Example: level 15 gives (15-1)/12 = 1, the second page.
			for(int i = 1; i < 37; i++)
				if(PrefUtil.getIntPref("JewelsBlastXing" + String.valueOf(Big_GuanKa.currentLevel*100 + i), 0)==0){
					pageControl.setInitialPage((i-1)/12);
					i=200;
					
				}
		}
		
		
		
		DotPageIndicator dotPageIndicator = DotPageIndicator.make(Texture2D.make("longthumb.png"), Texture2D.make("longjoystick_rocker.png"));
		// size.height is already in pixels, so only the 660 offset is converted through toDp.
		dotPageIndicator.setPosition(size.width/2, size.height-toDp(660));
		pageControl.setPageIndicator(dotPageIndicator);
		Button backButton=Button.make(Sprite.make(Texture2D.make("longback1.png")), Sprite.make(Texture2D.make("longback1.png")), Sprite.make(Texture2D.make("longback1.png")), Sprite.make(Texture2D.make("longback2.png")), this, "onBack");
		backButton.setPosition(380,160);
		backButton.setClickScale(1.2f);
        addChild(backButton);
        backButton.autoRelease();
	}
	
	/**
	 * Converts a fixed design value to the current resolution through
	 * ResolutionIndependent.resolveDp.
	 */
	private float toDp(float px) {
		return ResolutionIndependent.resolveDp(px);
	}
	
	/**
	 * Builds one page as a window-sized ColorLayer with alpha 0, holding levelCount buttons laid
	 * out three per row downward from the top. Each unlocked button gets a number label. As a side
	 * effect, every button built is also added to either levelButtons or lockedButtons, which is
	 * what makes it reachable from onSingleTapUp.
	 */
	private ColorLayer createLevelLayer(int startLevel, int levelCount) {
		WYSize size=Director.getInstance().getWindowSize();
		ColorLayer colorPage = ColorLayer.make(new WYColor4B(255,200,0,0));
		colorPage.setContentSize(size.width,size.height);
		

		// Maps each digit to its rectangle in the longlevelnumber.png strip so that AtlasLabel can
		// draw level numbers; all offsets and sizes pass through resolveDp.
		CharMap map = CharMap.make();
		map.autoRelease();

		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(9), 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(52)), '1');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(44), 0, ResolutionIndependent.resolveDp(35), ResolutionIndependent.resolveDp(52)), '2');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(86), 0, ResolutionIndependent.resolveDp(34), ResolutionIndependent.resolveDp(52)), '3');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(125), 0, ResolutionIndependent.resolveDp(41), ResolutionIndependent.resolveDp(52)), '4');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(171), 0, ResolutionIndependent.resolveDp(33), ResolutionIndependent.resolveDp(52)), '5');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(211), 0, ResolutionIndependent.resolveDp(38), ResolutionIndependent.resolveDp(52)), '6');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(254), 0, ResolutionIndependent.resolveDp(36), ResolutionIndependent.resolveDp(52)), '7');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(295), 0, ResolutionIndependent.resolveDp(38), ResolutionIndependent.resolveDp(52)), '8');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(337), 0, ResolutionIndependent.resolveDp(39), ResolutionIndependent.resolveDp(52)), '9');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(378), 0, ResolutionIndependent.resolveDp(40), ResolutionIndependent.resolveDp(52)), '0');

		Texture2D texture2D=Texture2D.make("longlevelnumber.png");

		int temp;
		int temp2;
		
		for (int i = 1; i < levelCount+1; i++) {
			// temp is the zero-based row, temp2 the column from 1 to 3, and k the one-based row.
			// Example: i=5 gives temp 1, temp2 2 and k 2, so the button sits at x = 2*140-45 = 235
			// and y = size.height-290.
			temp = (i-1)/(3);
			temp2 = i-temp*(3);
			Button sp= null;
			int j;
			int k=temp+1;
			// The key adds the group offset to the level number. Example: with currentLevel 2 and
			// startLevel 13, i=2 gives level 14 and the key JewelsBlastXing214.
			String nameString="JewelsBlastXing"+ String.valueOf(Big_GuanKa.currentLevel*100 + startLevel + i-1);
			// 0 to 3: unlocked with that many stars, 11: locked
			if (i<2){
				// Only the very first level (startLevel 1, i 1) defaults to 0, shown as unlocked
				// with no stars; every other level defaults to 11, locked, until a value is saved
				// for it.
				if(startLevel<3){
					j=PrefUtil.getIntPref(nameString, 0);
				}else{
					j=PrefUtil.getIntPref(nameString, 11);
				}
		    	
		    }
		    else
		    	j=PrefUtil.getIntPref(nameString, 11);
			if(startLevel+i-1>1)
				PrefUtil.getIntPref("JewelsBlastXing" + String.valueOf(startLevel+i-2), 11);
			Log.e("Touch", "XX:"+j);
			// The four star cases 0 to 3 build the same kind of button and differ only in the
			// image file. Each uses an onXuanGuan(int) selector that carries the level number.
			if (j==0){
				NinePatchSprite rectSprite0 = NinePatchSprite.make(Texture2D.make("longxing0.png"), WYRect.make(toDp(0), toDp(0), toDp(122), toDp(123)));
				NinePatchSprite rectSprite0a = NinePatchSprite.make(Texture2D.make("longxing0.png"), WYRect.make(toDp(0), toDp(0), toDp(122), toDp(123)));
			    rectSprite0.setContentSize(toDp(122),toDp(123));
			    rectSprite0a.setContentSize(toDp(122),toDp(123));
				sp=Button.make(rectSprite0, rectSprite0a, null, null,new TargetSelector(this,"onXuanGuan(int)",new Object[] {(startLevel+i-1)}));
			
				
			}
			if (j==1){
				NinePatchSprite rectSprite0 = NinePatchSprite.make(Texture2D.make("longxing1.png"), WYRect.make(toDp(0), toDp(0), toDp(122), toDp(123)));
				NinePatchSprite rectSprite0a = NinePatchSprite.make(Texture2D.make("longxing1.png"), WYRect.make(toDp(0), toDp(0), toDp(122), toDp(123)));
			    rectSprite0.setContentSize(toDp(122),toDp(123));
			    rectSprite0a.setContentSize(toDp(122),toDp(123));
				sp=Button.make(rectSprite0, rectSprite0a, null, null, new TargetSelector(this,"onXuanGuan(int)",new Object[] { (startLevel+i-1) }));
			
			}
			if (j==2){
				NinePatchSprite rectSprite0 = NinePatchSprite.make(Texture2D.make("longxing2.png"), WYRect.make(toDp(0), toDp(0), toDp(122), toDp(123)));
				NinePatchSprite rectSprite0a = NinePatchSprite.make(Texture2D.make("longxing2.png"), WYRect.make(toDp(0), toDp(0), toDp(122), toDp(123)));
			    rectSprite0.setContentSize(toDp(122),toDp(123));
			    rectSprite0a.setContentSize(toDp(122),toDp(123));
				sp=Button.make(rectSprite0, rectSprite0a, null, null, new TargetSelector(this,"onXuanGuan(int)",new Object[] { (startLevel+i-1) }));
			
			}
			if (j==3){
				NinePatchSprite rectSprite0 = NinePatchSprite.make(Texture2D.make("longxing3.png"), WYRect.make(toDp(0), toDp(0), toDp(122), toDp(123)));
				NinePatchSprite rectSprite0a = NinePatchSprite.make(Texture2D.make("longxing3.png"), WYRect.make(toDp(0), toDp(0), toDp(122), toDp(123)));
			    rectSprite0.setContentSize(toDp(122),toDp(123));
			    rectSprite0a.setContentSize(toDp(122),toDp(123));
				sp=Button.make(rectSprite0, rectSprite0a, null, null, new TargetSelector(this,"onXuanGuan(int)",new Object[] { (startLevel+i-1) }));
			
			}
			// A locked button calls onXuanGuanSuo, gets no tag or scale, and goes into
			// lockedButtons instead of levelButtons.
			if (j==11){
				sp=Button.make(Sprite.make(Texture2D.make("longsuo.png")), Sprite.make(Texture2D.make("longsuo.png")), Sprite.make(Texture2D.make("longsuo.png")), Sprite.make(Texture2D.make("longsuo.png")), this, "onXuanGuanSuo");
				lockedButtons.add(sp);
			}
			else{
		        
				 // The tag holds the level number, which onSingleTapUp uses both as the level and
				 // to pick the game mode.
				 sp.setScale(1.1f);
		         sp.setTag(startLevel+i-1);
				 levelButtons.add(sp);
			}
			Log.e("Touch", "XX:"+j);
	        
	        sp.setTouchPriority(-1);
			sp.setPosition(temp2*140-45,size.height-145*k);
			colorPage.addChild(sp);
			// Locked levels get no number label.
			if(j!=11){
				AtlasLabel spText = AtlasLabel.make(String.valueOf(startLevel+i-1), texture2D, map);
				// The anchor at the bottom center places the label so that it starts 5 units below
				// the button's center.
				spText.setAnchor(0.5f, 0.0f);
				if(startLevel+i-1<10) spText.setPosition(sp.getPositionX(),(sp.getPositionY()-5));
				else spText.setPosition(sp.getPositionX(),(sp.getPositionY()-5));
				colorPage.addChild(spText);
			}
			j=0;
		}
		
		return colorPage;
	}
	/**
	 * replaceScene discards this scene rather than stacking over it, so Big_GuanKa is built fresh.
	 */
	public void onBack(){
		AudioManager.playEffect(R.raw.dbuttonclick);
        Scene scene = Scene.make();
        scene.addChild(new Big_GuanKa(),0);
        Director.getInstance().replaceScene(scene);
	}
	/**
	 * Required by IPageControlCallback; no action is taken on page change, page click or scroll
	 * position.
	 */
	@Override
	public void onPageChanged(int currentPage, int oldPage) {
	}

	@Override
	public void onPageClicked(int page, int childIndex) {
		
	}

	@Override
	public void onPagePositionChanged(int page, int position, float positionOffset) {
	}

	/**
	 * Converts the touch from screen to GL coordinates to match button positions, then tests
	 * unlocked buttons first and locked ones second. It returns true only when a button was hit.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.e("Touch", "onSingleTapUp");
		float x = e.getX(), y = e.getY();
		WYPoint p = Director.getInstance().convertToGL(x, y);
		
		for (Iterator levelIterator = levelButtons.iterator(); levelIterator.hasNext();) {
			Button levelButton  = (Button ) levelIterator.next();
			if (levelButton.hitTest(p.x, p.y)) {
				AudioManager.playEffect(R.raw.dbuttonclick);
				// The tag overrides the random pick. Example: tag 5 forces mode 3 and tag 12
				// forces mode 2. From tag 14 up the random value 0 to 2 stands, so mode 3 comes
				// only from levels 4 to 6.
				Random random = new Random();
				int danshu=random.nextInt(3);
				Log.e("Touch", "Random:"+danshu);
				// The level number picks the game mode; the random value is only used outside these ranges.
				if (levelButton.getTag()<4)
					danshu=0;
				if (levelButton.getTag()>3&&levelButton.getTag()<7)
					danshu=3;
				if (levelButton.getTag()>6&&levelButton.getTag()<11)
					danshu=1;
				if (levelButton.getTag()>10&&levelButton.getTag()<14)
					danshu=2;	
				// Mode 1 opens Main_TimeScene, 2 Main_CountScene, 3 Main_MoveCountScene, and 0
				// opens Main_Scene. Each case sets that class's static level field and clears its
				// pause flag before constructing the scene.
				switch(danshu)
		        {
		                case 1:
		                {
		                	Log.e("Touch", "XuanGuan:"+"1");
		                    Scene scene = Scene.make();
		                    scene.autoRelease();
		                    Main_TimeScene.LEVEL=levelButton.getTag();
		            		Main_TimeScene.pause=false;
		            		scene.addChild(new Main_TimeScene());
		                   Director.getInstance().replaceScene(scene);
		                }
		                    break;
		                case 2:
		                {
		                	Log.e("Touch", "XuanGuan:"+"2");
		                    Scene scene = Scene.make();
		                    scene.autoRelease();
		                    Main_CountScene.currentLevel=levelButton.getTag();
		            		Main_CountScene.isPaused=false;
		            		scene.addChild(new Main_CountScene());
		                   Director.getInstance().replaceScene(scene);
		                }
		                    break;
		                case 3:
		                {
		                	Log.e("Touch", "XuanGuan:"+"3");
		                    Scene scene = Scene.make();
		                    scene.autoRelease();
		                    Main_MoveCountScene.level=levelButton.getTag();
		                    Main_MoveCountScene.paused=false;
		            		Main_MoveCountScene moveCountScene=new Main_MoveCountScene();
		            		moveCountScene.autoRelease();
		            		
		            		scene.addChild(moveCountScene);
		                   Director.getInstance().replaceScene(scene);
		                }
		                    break;
		        	default:
		        	{	Log.e("Touch", "XuanGuan:"+"0");
		        		Scene scene = Scene.make();
		                scene.autoRelease();
		                Main_Scene.level=levelButton.getTag();
						Main_Scene.paused=false;
						scene.addChild(new Main_Scene());
						Director.getInstance().replaceScene(scene);
		        		
		        	}
		        	 break;
				}
                
				// Stops at the first hit, so the locked list is never tested once an unlocked
				// button has matched.
				return true;
				
			}
		}
		for (Iterator lockedIterator = lockedButtons.iterator(); lockedIterator.hasNext();) {
			if (((Button) lockedIterator.next()).hitTest(p.x, p.y)) {
				onXuanGuanSuo();
				return true;
			}
		}
		return false;
	}
	/**
	 * Opens Main_TimeScene for the given level regardless of its number, unlike onSingleTapUp,
	 * which picks the mode from the level.
	 */
	public void onXuanGuan(int Tag){
		Log.e("Touch", "Guan:"+Tag);
		Scene scene = Scene.make();
        Main_TimeScene.LEVEL=Tag;
		Main_TimeScene.pause=false;
		scene.addChild(new Main_TimeScene());
	   Director.getInstance().replaceScene(scene);
		
	}
	// Locked level button: the click sound only.
	public void onXuanGuanSuo(){
		AudioManager.playEffect(R.raw.dbuttonclick);
	}
	/**
	 * The back key returns to Big_GuanKa. False is returned for every key, back included, so the
	 * event is always reported as unhandled.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	Scene scene = Scene.make();
            scene.addChild(new Big_GuanKa(),0);
            Director.getInstance().replaceScene(scene);
		}
		return false;
	}

}
