/*
 * Runs a looping tutorial on a 4x4 jewel board over a help panel, with a hand pointer and a "go"
 * button. Each cycle starts from the constructor or from resetState. The hand and column 2 slide
 * down two rows, and two hidden jewels appear as they fall. When every slide has stopped, three
 * matching jewels are hidden and replaced by clear animations. When all three animations end,
 * resetState puts everything back and starts the slide again. clearCount and animatedCount count
 * the pending slides and clear animations. Sprites are passed around as native pointers and turned
 * back into objects with Sprite.from.
 */
package com.dorbenor.jewelsblast;

import android.view.KeyEvent;

import com.wiyun.engine.actions.Action.Callback;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Animation.IAnimationCallback;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

public class Help_Layer extends Layer implements
		IAnimationCallback, Callback{

	/**
	 * Width of one frame in the clear-effect sheet; getRect steps across the sheet by this amount,
	 * so frame 3 starts at x = 840.
	 */
	private static float rectWidth =  280;
	private static float rectHeight = 280;
	
	/**
	 * A board value v from initBoard's table shows image v - 1, so value 2 shows index 1.
	 */
	String[] originalImage = {
		"longjewels01.png",		
		"longjewels02.png",		
		"longjewels03.png",	
		"longjewels04.png",	
		"longjewels05.png",	
		"longjewels06.png",	
		"longjewels07.png",	
		"longjewels08.png"	
	};
	
	/**
	 * Kept in the same order as originalImage, so the same index gives the highlighted form of a
	 * jewel.
	 */
	String[] pressedImage = 
	{
			"longjewelssel01.png",
			"longjewelssel02.png",
			"longjewelssel03.png",
			"longjewelssel04.png",
			"longjewelssel05.png",
			"longjewelssel06.png",
			"longjewelssel07.png",
			"longjewelssel08.png"
	};
	/**
	 * Every entry names the same file, so the value passed to addClearJewel does not change the
	 * effect shown.
	 */
	String[] normalClearImage =
		{
			"longputongxiaochu.png", 
			"longputongxiaochu.png", 
			"longputongxiaochu.png", 
			"longputongxiaochu.png", 
			"longputongxiaochu.png", 
			"longputongxiaochu.png", 
			"longputongxiaochu.png", 
			"longputongxiaochu.png", 
		};
	/**
	 * Holds the hand first, then the four column-2 jewels, then the two hidden extras last.
	 * resetState and updateSprite find the extras with size() - 2 and size() - 1, so nothing may
	 * be appended after them.
	 */
	ArrayList<Sprite> animatedSprites = new ArrayList<Sprite>();
	/**
	 * Native sprite pointers indexed [column][row]; Sprite.from turns an entry back into a Sprite.
	 */
	int[][] boardSpriteIds = null;
	/**
	 * Clear animations still running; resetState fires when this drops below 1.
	 */
	int animatedCount = 0;
	/**
	 * Slide actions still running; moveAnimatedSprites adds one per sprite and onStop takes one
	 * away per finished slide.
	 */
	int clearCount = 0;
	// 方块的x和y开始坐标
	int jewelsX = 92;
	int jewelsY = 388;
	/**
	 * Cell spacing: column i sits at x = 73 * i + 92 and row j at y = 72 * j + 388.
	 */
	int jewelsWidth = 73;
	int jewelsHeight = 72;
	Sprite handSprite = null;
	public Help_Layer() {

		// Needed so wyKeyDown receives key presses.
		this.setKeyEnabled(true);
		
		
		WYSize s = Director.getInstance().getWindowSize();

		Sprite bg1 = Sprite.make(Texture2D.make("longzhantingbk.png"));
		bg1.setPosition(s.width / 2, s.height / 2);
		bg1.setAutoFit(true);
		bg1.autoRelease();
		addChild(bg1);

		Sprite bg3 = Sprite.make(Texture2D.make("longbghelpbk.png")); // help背景
		bg3.setPosition(s.width / 2, s.height / 2);
		bg3.autoRelease();
		addChild(bg3, 20);

		Sprite bg2 = Sprite.make(Texture2D.make("longbkhelpguang.png")); // 背景光晕
		bg2.setPosition(s.width / 2, s.height / 2);
		bg2.autoRelease();
		addChild(bg2, 10);

		handSprite = Sprite.make(Texture2D.make("longhand.png"));
		handSprite.setPosition(330, 586);
		handSprite.autoRelease();
		addChild(handSprite, 25);
		
		Button btnPack = Button.make(
				Sprite.make(Texture2D.make("longgo1.png")),
				Sprite.make(Texture2D.make("longgo2.png")),
				Sprite.make(Texture2D.make("longgo1.png")),
				Sprite.make(Texture2D.make("longgo1.png")), this, "onPlay");

		btnPack.setPosition(s.width / 2, s.height / 2 - 200 + 66);
		btnPack.setClickScale(1.2f);
		addChild(btnPack, 20);
		
		

		// The hand is added before initBoard so that the two extras stay at the end of the list.
		animatedSprites.add(handSprite);
		initBoard();
		// This starts the first cycle. clearCount becomes 7, one for the hand, four for the column
		// jewels and two for the extras.
		moveAnimatedSprites();
		// updateSprite is called on each scheduled tick to reveal the extras as column 2 falls.
		this.schedule(new TargetSelector(this, "updateSprite(float)",
				new Object[] { 0f }));
	}

	/**
	 * Returns the frame at (x, y) in the effect sheet; with 280-wide frames, getRect(4, 0) starts
	 * at x = 1120.
	 */
	private WYRect getRect(int x, int y) {
		return WYRect.make(x * rectWidth, y * rectHeight, rectWidth,
				rectHeight);
	}

	/**
	 * Builds the board, stores each sprite's pointer, and registers the column-2 sprites and the
	 * two extras for sliding.
	 */
	private void initBoard() {
		boardSpriteIds = new int[4][4];
		int[][] image3 = {{7, 2, 5, 8}, {6, 2, 1, 6},
				{3, 1, 4, 4}, {6, 8, 2, 7}};

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				int x = jewelsWidth * i + jewelsX;
				int y = jewelsHeight * j + jewelsY;
				// The table is read row-major as [row][column], so cell (i=1, j=0) takes
				// image3[0][1] = 2 and shows originalImage[1].
				int imageValue = image3[j][i] - 1;
				Sprite sprite3 = Sprite.make(Texture2D.make(originalImage[imageValue]));
				sprite3.setAnchor(0, 0);
				sprite3.setName("");
				sprite3.setPosition(jewelsWidth * i + jewelsX, jewelsHeight
						* j + jewelsY);
				sprite3.autoRelease();
				addChild(sprite3, 15);
				boardSpriteIds[i][j] = sprite3.getPointer();

				// Only column 2 slides, so only its four sprites join the animated list.
				if (i == 2) {
					sprite3.setName("DONGHUA");
					animatedSprites.add(sprite3);	
				}
				
			}

		}

		// Two hidden jewels sit above the board in column 2, at rows 4 (y = 676) and 5 (y = 748).
		// A two-row slide brings them down to rows 2 and 3, which fills the gap left by the clear.
		Sprite tempSprite4 = Sprite.make(Texture2D.make(originalImage[7]));
		tempSprite4.setAnchor(0, 0);
		tempSprite4.setName("DONGHUA");
		tempSprite4.setVisible(false);
		tempSprite4.setPosition(jewelsWidth * 2 + jewelsX, jewelsHeight
				* 4 + jewelsY);
		tempSprite4.autoRelease();
		addChild(tempSprite4, 15);
		animatedSprites.add(tempSprite4);
	
		Sprite tempSprite5 = Sprite.make(Texture2D.make(originalImage[3]));
		tempSprite5.setAnchor(0, 0);
		tempSprite5.setName("DONGHUA");
		tempSprite5.setVisible(false);
		tempSprite5.setPosition(jewelsWidth * 2 + jewelsX, jewelsHeight
				* 5 + jewelsY);
		tempSprite5.autoRelease();
		addChild(tempSprite5, 15);
		animatedSprites.add(tempSprite5);	
	}

	/**
	 * Puts a clear effect over cell (x, y) and counts it in animatedCount. onAnimationEnded later
	 * removes the effect and takes it off the count.
	 */
	private void addClearJewel(int x, int y, int value) {
		animatedCount++;
		Texture2D texture = Texture2D.make(normalClearImage[value]);
		texture.autoRelease();
		Sprite sprite = Sprite.make(texture, WYRect.make(0.0f, 0.0f,
				rectWidth, rectHeight));
		// Adds 38 to both coordinates, about half a 73x72 cell, so the effect sits over the cell
		// centre rather than its corner.
		sprite.setPosition(jewelsWidth * x + jewelsX + 38, jewelsHeight * y
				+ jewelsY + 38);
		sprite.autoRelease();
		addChild(sprite, 55);

		Animation an = new Animation(0, 0);

		// Five frames at 0.1 s each, taken from the top row of the sheet, so each effect lasts
		// about half a second.
		an.addFrame(0.1f, getRect(0, 0),
				getRect(1, 0), getRect(2, 0),
				getRect(3, 0), getRect(4, 0));
		// The sprite pointer is stored as the animation's name, because onAnimationEnded only
		// receives the animation and must find the sprite again.
		an.setName(String.valueOf(sprite.getPointer()));
		an.setCallback(this);
		an.autoRelease();
		sprite.runAction((Animate) Animate.make(an).autoRelease());
	}

	/**
	 * Starts a 1.5 s slide on every animated sprite, moving it down 144 px (two 72 px rows). Each
	 * slide reports back to onStop through its "DONGHUA" name.
	 */
	private void moveAnimatedSprites() {
		for (Sprite tempSprite : animatedSprites) {
			this.clearCount++;
			IntervalAction moveAction = (MoveTo) MoveTo
					.make(1.5f, tempSprite.getPositionX(),
							tempSprite.getPositionY(),
							tempSprite.getPositionX(),
							tempSprite.getPositionY() - 72 * 2).autoRelease();
			moveAction.setCallback(this);
			moveAction.setName("DONGHUA");
			moveAction.setTag(tempSprite.getPointer());
			tempSprite.runAction(moveAction);

		}
	}

	/**
	 * Runs once every slide has stopped. The three cells it touches, (1,0), (1,1) and (2,3), all
	 * hold value 2, so pressedImage[1] is used for each.
	 */
	private void showSelectedJewels()
	{		
		Sprite tempSprite1 = Sprite.from(boardSpriteIds[1][0]);
		tempSprite1.setTexture(Texture2D.make(pressedImage[1]));
		
		Sprite tempSprite2 = Sprite.from(boardSpriteIds[1][1]);
		tempSprite2.setTexture(Texture2D.make(pressedImage[1]));
		
		Sprite tempSprite3 = Sprite.from(boardSpriteIds[2][3]);
		tempSprite3.setTexture(Texture2D.make(pressedImage[1]));
		
		
		// The highlight is swapped in and then hidden within the same call.
		hideSelectedJewels();
		
	}
	
	/**
	 * Hides the three matched jewels and the hand, then starts one clear effect per jewel, which
	 * sets animatedCount to 3.
	 */
	private void hideSelectedJewels()
	{		
		
		Sprite tempSprite1 = Sprite.from(boardSpriteIds[1][0]);
		tempSprite1.setVisible(false);
		
		Sprite tempSprite2 = Sprite.from(boardSpriteIds[1][1]);
		tempSprite2.setVisible(false);
		
		Sprite tempSprite3 = Sprite.from(boardSpriteIds[2][3]);
		tempSprite3.setVisible(false);
		
		handSprite.setVisible(false);
		
		// The third effect goes at (2,1), not (2,3): after the two-row slide, the sprite from row
		// 3 sits at y = 604 - 144 = 460, which is row 1.
		addClearJewel(1, 0, 1);
		addClearJewel(1, 1, 1);
		addClearJewel(2, 1, 1);
		
	}
	
	/**
	 * Runs when the last clear effect ends. All animated sprites are still at their slid
	 * positions, because only the effect sprites are removed.
	 */
	private void resetState()
	{
		// 把方块移回原来的位置，再重新播放动画
		for (Sprite tempSprite : animatedSprites) {
			tempSprite.setPosition(tempSprite.getPositionX(),
					tempSprite.getPositionY() + 72 * 2);
		}
		
		Sprite tempSprite1 = Sprite.from(boardSpriteIds[1][0]);
		tempSprite1.setTexture(Texture2D.make(originalImage[1]));
		tempSprite1.setVisible(true);
		
		Sprite tempSprite2 = Sprite.from(boardSpriteIds[1][1]);
		tempSprite2.setTexture(Texture2D.make(originalImage[1]));
		tempSprite2.setVisible(true);
		
		Sprite tempSprite3 = Sprite.from(boardSpriteIds[2][3]);
		tempSprite3.setTexture(Texture2D.make(originalImage[1]));
		tempSprite3.setVisible(true);
		
		// This is the row-4 extra. It is hidden again because updateSprite only ever shows it.
		Sprite newSprite4 = animatedSprites.get(animatedSprites.size() - 2);
		newSprite4.setVisible(false);
		
		Sprite newSprite5 = animatedSprites.get(animatedSprites.size() - 1);
		newSprite5.setVisible(false);
		
		handSprite.setVisible(true);
		
		// Starts the next cycle. clearCount is 0 at this point, so it goes back to 7.
		moveAnimatedSprites();
	}

	/**
	 * Reads the column-2 row-3 jewel, which starts at y = 604, and shows the extras as it falls.
	 */
	public void updateSprite(float dt) {

		Sprite tempSprite = Sprite.from(boardSpriteIds[2][3]);
		float y =  tempSprite.getPositionY();
		// The first extra shows once the jewel is below 584, after 20 px of fall. The second shows
		// below 512, after 92 px. The slide ends at 460, so both are visible by then.
		if( y < jewelsHeight * 3 + jewelsY - 20 )
		{
			Sprite newSprite4 = animatedSprites.get(animatedSprites.size() - 2);
			newSprite4.setVisible(true);
		}
		
		if( y < jewelsHeight * 2 + jewelsY - 20 )
		{
			Sprite newSprite5 = animatedSprites.get(animatedSprites.size() - 1);
			newSprite5.setVisible(true);
		}
	}

	/**
	 * Turns the animation's name back into its sprite's pointer. When this is the last of the
	 * three effects, resetState runs before the effect sprite is detached.
	 */
	public void onAnimationEnded(int arg0) {
		Animation an = Animation.from(arg0);

		Sprite spriteTemp = Sprite.from(Integer.valueOf(an.getName()));
		spriteTemp.stopAllActions();
		this.animatedCount--;
		if (this.animatedCount < 1) {
			resetState();
		}
		this.removeChild(spriteTemp, true);
	}

	public void onAnimationFrameChanged(int arg0, int arg1) {

	}

	@Override
	public void onStart(int arg0) {
	}

	/**
	 * Called as each slide action stops. Only actions whose name contains "DONGHUA" are counted;
	 * the last one brings clearCount below 1 and triggers the clear step.
	 */
	@Override
	public void onStop(int arg0) {

		MoveTo t = MoveTo.from(arg0);
		String name = t.getName();

		if (name.contains("DONGHUA")) {

			this.clearCount--;

			if (this.clearCount < 1) {
				this.showSelectedJewels();
			}

		}
	}

	@Override
	public void onUpdate(int arg0, float arg1) {
	}
	
	/**
	 * Plays the button sound, hides this layer and clears the static paused flag on Main_Scene.
	 */
	public void onPlay() {
		AudioManager.playEffect(R.raw.buttonsounds);
		this.setVisible(false);
		Main_Scene.paused = false;
	}
	
	/**
	 * Returns true for every key, the back key included, so each key press is marked as handled.
	 */
	public boolean wyKeyDown(KeyEvent key) {

		if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			 
			return true;
		}

		return true;
	}
	
}
