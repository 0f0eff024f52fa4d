/*
 * Runs one timed round of a sliding-jewel board: a 6 by 8 grid whose rows and columns the player
 * drags, wrapping jewels around the edges, so that orthogonally connected groups of three or more
 * jewels of one type clear for 10 points per cell. originImage keeps each cell's jewel type (-1
 * once cleared) and originImageIndex the native pointer of its sprite, and the methods below read
 * and rewrite both arrays together. A drag ends in markMatches, whose effect animations report to
 * onAnimationEnded; when the last one ends, dropColumns slides jewels down and deals new ones with
 * moves named DanB. onStop counts those moves down and, when the last lands, reruns findMatches,
 * markMatches and dropColumns until a pass clears nothing. A one-second Timer calls updateLabel to
 * run the clock down, and the static pause flag, together with actionCount and animationCount,
 * gates touches, the clock and the win and fail checks.
 */
package com.dorbenor.jewelsblast;

import android.app.Activity;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.ease.EaseBounceIn;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Animation.IAnimationCallback;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import unnamed.CellSnapshot;
import unnamed.PauseMenuTask;
import unnamed.PauseShowTask;
import unnamed.ResumeHideTask;
import unnamed.ResumeMenuTask;
import unnamed.ResumeShowTask;
import unnamed.SpritePair;
import unnamed.WinStopTask;
import unnamed.WinTransitionTask;

/**
 * Serves as the callback for its own effect animations (IAnimationCallback) and for the drop moves
 * (Action.Callback), so finished actions report back to the same instance that counts them.
 */
public class Main_TimeScene extends Scene implements IAnimationCallback, Action.Callback {
	/**
	 * Static, so that a new scene can unschedule the previous scene's countdown before starting
	 * its own, and stopTimer can reach it without an instance.
	 */
	static Timer timer_mintcandy;
	private static float sIS_MC_FW = 107;
	private static float sIS_MC_FH = 107;
	/**
	 * Frame size of one cell in the strip used by boomAnimation; explosionRect steps across the
	 * strip by this width.
	 */
	private static float sEF_FW = 280;
	private static float sEF_FH = 280;
	/**
	 * Frame size for the looping overlay of ZHOUWEI jewels, cut by tbRect.
	 */
	private static float sTB_FW = 144;
	private static float sTB_FH = 144;
	/**
	 * Frame size for the ZADAN overlay strip, cut by zadanRect.
	 */
	private static float sVBG_FW = 128;
	private static float sVBG_FH = 128;
	/**
	 * Frame size for the line-clearing overlay strip shared by SHUXIAO and HENGXIAO jewels, cut by
	 * shuxiaoRect.
	 */
	private static float sHBM_FW = 200;
	private static float sHBM_FH = 200;
	/**
	 * Frame size for the beam of playStarHitAt; the 120 by 480 frame stands upright over a column
	 * or is turned 90 degrees across a row.
	 */
	private static float sVB_FW = 120;
	private static float sVB_FH = 480;
	/**
	 * Frame size for the bomb blast strip of playExplosionAt, cut by toEx.
	 */
	private static float sFIRE_FW = 300;
	private static float sFIRE_FH = 300;
	/**
	 * One-based level within the current big level; it indexes aimScoreArray and mappingLevels as
	 * LEVEL - 1, so it must stay within both arrays, and aimScoreArray has 40 entries.
	 */
	public static int LEVEL = 1;
	/**
	 * Shared by all instances: while true, new touches are refused, the countdown and the hint
	 * search do nothing, and the win checks cannot fire a second time.
	 */
	public static Boolean pause = false;
	Button button_sound_on = null;
	Button button_sound_off = null;
	/**
	 * SpritePair entries linking a special jewel's sprite (pressedSprite) to its animated overlay
	 * (normalSprite); markMatches drops the entries whose jewel is being removed.
	 */
	ArrayList config = new ArrayList();
	/**
	 * GL-space point of the previous touch event; wyTouchesMoved measures each step from here and
	 * then moves it to the current point, so each diff covers one event, not the whole drag.
	 */
	float startX_m = 0;
	float startY_m = 0;
	/**
	 * Board origin: cell (i, j) has its bottom-left corner at (boardX + stepX * i, boardY + stepY
	 * * j), so cell (2, 3) sits at (167, 292).
	 */
	int boardX = 17;
	int boardY = 70;
	/**
	 * Edge thresholds for row and column wrapping in wyTouchesMoved, compared with a sprite's
	 * bottom-left anchor.
	 */
	int marginX = 10;
	int marginY = 72;
	/**
	 * Cell pitch; touches map to cells by (point - board origin) / step, truncated to an int.
	 */
	int stepX = 75;
	int stepY = 74;
	/**
	 * Cell under the first move event of a drag, held until moveDirection goes back to 0.
	 */
	int moveColumn = 0;
	int moveRow = 0;
	/**
	 * Effect animations still playing; onAnimationEnded counts it down and calls dropColumns when
	 * it reaches 0.
	 */
	int animationCount = 0;
	/**
	 * Size of the match list before special jewels widened it; dropColumns spawns one special
	 * jewel when it is above 3 and then sets it back to 0.
	 */
	int maxplate = 0;
	/**
	 * Jewel type per cell, indexed [column][row]; -1 marks a cleared cell that dropColumns must
	 * fill.
	 */
	int[][] originImage = null;
	/**
	 * Native sprite pointer of the jewel in each cell. Sprite.from turns it back into a Sprite.
	 */
	int[][] originImageIndex = null;
	/**
	 * Types of the dragged line, captured when the drag axis locks, with -1 in every other cell,
	 * so restoreImage rewrites only that line.
	 */
	int[][] tmpImage = null;
	/**
	 * Scratch copies of both boards for onSearch, which rotates lines here without touching the
	 * real board; saveBoard resets them.
	 */
	int[][] copyImage = null;
	int[][] copyImageIndex = null;

	/**
	 * Board size, 6 columns by 8 rows, which bounds the board arrays and the loops over them.
	 */
	int picxialuo = 6;
	int picyaoluo = 8;
	/**
	 * Bound passed to random.nextInt when picking a position in a mappingLevels row, so it must
	 * not exceed the row length of 8.
	 */
	int xialuoshu = 7;

	/**
	 * 0 until the first move decides an axis, then 1 for a sliding row or 2 for a sliding column;
	 * wyTouchesEnded sets it back to 0.
	 */
	int moveDirection = 0;
	/**
	 * Drop moves named DanB still running; onStop counts it down and runs the next cascade pass at
	 * 0. Touches, the clock and the hint search wait while it is above 0.
	 */
	int actionCount = 0;
	AtlasLabel scoreLabel = null;
	AtlasLabel mintCandyLabel = null;
	AtlasLabel aimScoreLabel = null;
	AtlasLabel cascadesLabel = null;
	ProgressTimer completeProgress = null;
	int score = 0;
	/**
	 * Seconds left on the clock; updateLabel takes 1 off per tick, and each second still left is
	 * worth 20 points when a cascade wins the round.
	 */
	int targetMint = 120;
	int targetMintTotal = 120;
	/**
	 * Score needed to win, recomputed in the constructor; the progress bar shows score as a
	 * percentage of it.
	 */
	int targetScore = 8429;
	/**
	 * Counts pauses so that every third one runs the menu task instead of the plain one, then
	 * starts again from 0.
	 */
	int pausemode = 0;

	/**
	 * True once a touch began on the board, which lets wyTouchesMoved slide jewels.
	 */
	Boolean move = false;
	/**
	 * Set by highlightGroup when a hint group is found so onSearch seeds no further groups;
	 * onSearch clears it when done.
	 */
	Boolean sign = false;
	/**
	 * Copy of the jewel sliding off one edge, drawn at the opposite edge while a line wraps;
	 * parked off screen at (-100, -100) when idle.
	 */
	Sprite pickEffect = null;
	Sprite moveImg = null;
	Random random = new Random();

	/**
	 * A CellSnapshot per cell of the dragged line, taken when the axis locks; restoreImage uses
	 * them to put sprites, types and pointers back.
	 */
	ArrayList snapshots = new ArrayList();
	/**
	 * Cells to clear, filled by findMatches and widened by markMatches; android.graphics.Point
	 * compares by x and y, so contains finds a cell whichever Point object holds it.
	 */
	ArrayList matchedPoints = new ArrayList();
	/**
	 * Base target per level, indexed by LEVEL - 1; the constructor adds 300 for each big level
	 * above the first.
	 */
	int[] aimScoreArray = {2100, 2300, 2500, 2700, 2900, 3100, 3400, 3600, 3800, 4000,
			4100, 4200, 4300, 4400, 4500, 4600, 4700, 4800, 4900, 5000,
			5100, 5200, 5300, 5400, 5500, 5600, 5700, 5800, 5900, 6000,
			6100, 6200, 6300, 6400, 6500, 6600, 6700, 6800, 6900, 7000
	};

	/**
	 * Normal texture per jewel type 0 to 7, the value stored in originImage.
	 */
	String[] node_name = {"longjewels01.png", "longjewels02.png", "longjewels03.png", "longjewels04.png", "longjewels05.png",
			"longjewels06.png", "longjewels07.png", "longjewels08.png"
	};
	/**
	 * Highlighted texture per jewel type, swapped in by findMatches and highlightGroup and swapped
	 * back by findMatches.
	 */
	String[] node_sel = {"longjewelssel01.png", "longjewelssel02.png", "longjewelssel03.png", "longjewelssel04.png", "longjewelssel05.png",
			"longjewelssel06.png", "longjewelssel07.png", "longjewelssel08.png"
	};
	/**
	 * Clear-effect strip per jewel type used by boomAnimation; all eight entries name the same
	 * image.
	 */
	String[] is_fa = {"longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png",
			"longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png"
	};

	// jewel types that may be dealt on each level
	int[][] mappingLevels = new int[][] {
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
			{0, 1, 2, 3, 4, 5, 6, 7},
	};

	/**
	 * Pause overlay, added at z 100 above the board and shown while paused.
	 */
	ZhanTingLayer zhantinglayer;
	WinLayer winlayer;
	Failed failedlayer;
	/**
	 * Target of the countdown Timer: updateLabel(float, int) with 1 as the second argument, so
	 * each tick takes one second off.
	 */
	TargetSelector tsLabel;

	/**
	 * Builds the HUD, deals the board and starts both schedules; the board arrays are allocated
	 * first because initScene or refillBoard write straight into them.
	 */
	public Main_TimeScene() {
		super();

		// Records the current mode in preferences under JewelsBlastMode.
		PrefUtil.setStringPref("JewelsBlastMode", "TimeMode");
		originImage = new int[picxialuo][picyaoluo];
		originImageIndex = new int[picxialuo][picyaoluo];
		tmpImage = new int[picxialuo][picyaoluo];
		copyImage = new int[picxialuo][picyaoluo];
		copyImageIndex = new int[picxialuo][picyaoluo];
		// Example: LEVEL 3 in big level 2 gives 2500 + 300 = 2800.
		targetScore = aimScoreArray[LEVEL - 1] + (Big_GuanKa.currentLevel - 1) * 300;

		// Both branches set 8, so any type in a mappingLevels row can be dealt.
		if (Big_GuanKa.currentLevel % 2 == 0) {
			xialuoshu = 8;
		} else {
			xialuoshu = 8;
		}

		// Higher targets get 180 seconds instead of 120; LEVEL 15 in big level 1 gives exactly
		// 4500 and so 180.
		if (targetScore >= 4500) {
			targetMint = 180;
			targetMintTotal = 180;
		}

		setTouchEnabled(true);

		WYSize winSize = Director.getInstance().getWindowSize();

		// Drawn at z 15, above the jewel sprites at z 10, while the frame below sits at z 7 under
		// them.
		Sprite sp = Sprite.make(Texture2D.make("longgamebk.png"));
		sp.setPosition(winSize.width / 2, winSize.height / 2);
		addChild(sp, 15);
		sp.autoRelease();

		Sprite sp_mask = Sprite.make(Texture2D.make("longkuangbian.png"));
		sp_mask.setPosition(winSize.width / 2, winSize.height / 2);
		addChild(sp_mask, 7);
		sp_mask.autoRelease();

		Sprite sp_lev = Sprite.make(Texture2D.make("longlevsp.png"));
		sp_lev.setPosition(winSize.width / 2, winSize.height - 20);
		addChild(sp_lev, 16);
		sp_lev.setVisible(false);

		Sprite sp_time = Sprite.make(Texture2D.make("longtimesp.png"));
		sp_time.setPosition(winSize.width / 2, winSize.height - 24);
		addChild(sp_time, 51);

		Sprite sp_step = Sprite.make(Texture2D.make("longstepsp.png"));
		sp_step.setPosition(300, winSize.height - 80);
		addChild(sp_step, 51);
		sp_step.setVisible(false);

		// Cascade banner, hidden until used; cascadesLabel is placed next to it from its size.
		moveImg = Sprite.make(Texture2D.make("longcombo.png"));
		moveImg.setPosition(winSize.width / 2 - 20, winSize.height / 2 - 100);
		addChild(moveImg, 16);
		moveImg.setVisible(false);

		// Both sound buttons share one spot and start hidden; onSound shows one or the other.
		button_sound_on = Button.make(Sprite.make(Texture2D
				.make("longmusic1.png")), Sprite.make(Texture2D
				.make("longmusic2.png")), Sprite.make(Texture2D
				.make("longmusic1.png")), Sprite.make(Texture2D
				.make("longmusic1.png")), this, "onSound");
		button_sound_on.setPosition(40, winSize.height - 50);
		addChild(button_sound_on, 51);
		button_sound_on.setVisible(false);

		button_sound_off = Button.make(Sprite.make(Texture2D
				.make("longmusic3.png")), Sprite.make(Texture2D
				.make("longmusic3.png")), Sprite.make(Texture2D
				.make("longmusic3.png")), Sprite.make(Texture2D
				.make("longmusic3.png")), this, "onSound");
		button_sound_off.setPosition(40, winSize.height - 50);
		addChild(button_sound_off, 51);
		button_sound_off.setVisible(false);

		Button button_pause = Button.make(Sprite.make(Texture2D
				.make("longpause1.png")), Sprite.make(Texture2D
				.make("longpause2.png")), Sprite.make(Texture2D
				.make("longpause1.png")), Sprite.make(Texture2D
				.make("longpause1.png")), this, "onPause");
		button_pause.setClickScale(1.2f);
		button_pause.setPosition(winSize.width - 25, winSize.height - 28);
		addChild(button_pause, 51);

		Button button_auxiliary = Button.make(Sprite.make(Texture2D
				.make("longsearch1.png")), Sprite.make(Texture2D
				.make("longsearch2.png")), Sprite.make(Texture2D
				.make("longsearch1.png")), Sprite.make(Texture2D
				.make("longsearch1.png")), this, "onSearch");
		button_auxiliary.setPosition(winSize.width - 50, winSize.height - 60);
		addChild(button_auxiliary, 51);
		button_auxiliary.setVisible(false);

		// Empty progress bar; completeProgress is drawn over it from the same corner at z 52.
		Sprite sp_cyTmpTm2 = Sprite.make(Texture2D
				.make("longcomplejindu1.png"));
		sp_cyTmpTm2.setAnchor(0, 0);
		sp_cyTmpTm2.setPosition(20, winSize.height - 84);
		addChild(sp_cyTmpTm2, 51);

		Sprite sp_cyTmp2 = Sprite.make(Texture2D
				.make("longcomplejindu2.png"));
		sp_cyTmp2.autoRelease();
		// The bar starts at 0 percent and markMatches raises it after each cleared cell.
		completeProgress = ProgressTimer.make(sp_cyTmp2);
		completeProgress.setStyle(3);
		completeProgress.setPercentage(0.0f);
		completeProgress.setAnchor(0f, 0f);
		completeProgress.setPosition(20, winSize.height - 84);
		addChild(completeProgress, 52);

		//分数
		CharMap scoreCharMap = CharMap.make();
		scoreCharMap.autoRelease();
		// Each mapChar ties a character to its rectangle in the digit texture, scaled by resolveDp
		// for screen density; a label can show only characters mapped here.
		scoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(2), 0, ResolutionIndependent.resolveDp(8), ResolutionIndependent.resolveDp(20)),
				'1');
		scoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(16), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'2');
		scoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(31), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'3');
		scoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(46), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'4');
		scoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(61), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'5');
		scoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(76), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'6');
		scoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(91), 0, ResolutionIndependent.resolveDp(12), ResolutionIndependent.resolveDp(20)),
				'7');
		scoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(106), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'8');
		scoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(121), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'9');
		scoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(136), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'0');

		Texture2D scoreTex = Texture2D.make("longscorenumber.png");
		// Score digits, anchored at the top centre and rewritten by markMatches.
		scoreLabel = AtlasLabel.make(String.valueOf(0),
				scoreTex, scoreCharMap);
		scoreLabel.setAnchor(.5f, 1.0f);
		scoreLabel.setPosition(winSize.width - 100, winSize.height - 57);
		addChild(scoreLabel, 51);

		// Same digit layout, applied to the target-score texture.
		CharMap gameBoardScoreCharMap = CharMap.make();
		gameBoardScoreCharMap.autoRelease();
		gameBoardScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(2), 0, ResolutionIndependent.resolveDp(8), ResolutionIndependent.resolveDp(20)),
				'1');
		gameBoardScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(16), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'2');
		gameBoardScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(31), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'3');
		gameBoardScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(46), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'4');
		gameBoardScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(61), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'5');
		gameBoardScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(76), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'6');
		gameBoardScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(91), 0, ResolutionIndependent.resolveDp(12), ResolutionIndependent.resolveDp(20)),
				'7');
		gameBoardScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(106), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'8');
		gameBoardScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(121), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'9');
		gameBoardScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(136), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				'0');

		Texture2D targetTex = Texture2D.make("longtargenumber.png");
		aimScoreLabel = AtlasLabel.make(String.valueOf(targetScore),
				targetTex, gameBoardScoreCharMap);
		aimScoreLabel.setAnchor(0, 0);
		aimScoreLabel.setPosition(53, winSize.height - 68);
		addChild(aimScoreLabel, 51);

		// Maps '-' as well as digits, for text such as 2-5 giving the big level and the level.
		CharMap levelScoreCharMap = CharMap.make();
		levelScoreCharMap.autoRelease();
		levelScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(5), 0, ResolutionIndependent.resolveDp(17), ResolutionIndependent.resolveDp(25)),
				'-');
		levelScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(25), 0, ResolutionIndependent.resolveDp(24), ResolutionIndependent.resolveDp(25)),
				'0');
		levelScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(54), 0, ResolutionIndependent.resolveDp(15), ResolutionIndependent.resolveDp(25)),
				'1');
		levelScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(76), 0, ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(25)),
				'2');
		levelScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(103), 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(25)),
				'3');
		levelScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(126), 0, ResolutionIndependent.resolveDp(23), ResolutionIndependent.resolveDp(25)),
				'4');
		levelScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(152), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				'5');
		levelScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(177), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				'6');
		levelScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(202), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				'7');
		levelScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(226), 0, ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(25)),
				'8');
		levelScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(252), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				'9');

		Texture2D levTex = Texture2D.make("longgamelevnumber.png");
		AtlasLabel gameBoardLevelAndBigLevelLabel = AtlasLabel.make(String.valueOf(Big_GuanKa.currentLevel) + "-" +
				String.valueOf(LEVEL), levTex, levelScoreCharMap);
		gameBoardLevelAndBigLevelLabel.setAnchor(0, 0);
		gameBoardLevelAndBigLevelLabel.setPosition(130, winSize.height - 38);
		addChild(gameBoardLevelAndBigLevelLabel, 51);
		gameBoardLevelAndBigLevelLabel.setVisible(false);

		CharMap minScoreCharMap = CharMap.make();
		minScoreCharMap.autoRelease();
		// The clock font maps ':' as well as digits.
		minScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(5), 0, ResolutionIndependent.resolveDp(16), ResolutionIndependent.resolveDp(44)), ':');
		minScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(33), 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(44)), '1');
		minScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(61), 0, ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)), '2');
		minScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(91), 0, ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)), '3');
		minScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(121), 0, ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)), '4');
		minScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(150), 0, ResolutionIndependent.resolveDp(28), ResolutionIndependent.resolveDp(44)), '5');
		minScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(181), 0, ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)), '6');
		minScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(212), 0, ResolutionIndependent.resolveDp(25), ResolutionIndependent.resolveDp(44)), '7');
		minScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(240), 0, ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)), '8');
		minScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(271), 0, ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)), '9');
		minScoreCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(301), 0, ResolutionIndependent.resolveDp(28), ResolutionIndependent.resolveDp(44)), '0');

		Texture2D minTex = Texture2D.make("longstepnumber.png");
		// Shows the seconds left, centred; updateLabel rewrites it on every tick that counts.
		mintCandyLabel = AtlasLabel.make(String.valueOf(targetMint), minTex, minScoreCharMap);
		mintCandyLabel.setAnchor(.5f, .5f);
		mintCandyLabel.setPosition(winSize.width / 2, winSize.height - 70);
		addChild(mintCandyLabel, 51);

		//标签
		CharMap cascadesCharMap = CharMap.make();
		cascadesCharMap.autoRelease();
		cascadesCharMap.mapChar(WYRect.make(0, 0, ResolutionIndependent.resolveDp(34), ResolutionIndependent.resolveDp(50)),
				'0');
		cascadesCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(38), 0, ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(50)),
				'1');
		cascadesCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(70), 0, ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(50)),
				'2');
		cascadesCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(104), 0, ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(50)),
				'3');
		cascadesCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(138), 0, ResolutionIndependent.resolveDp(33), ResolutionIndependent.resolveDp(50)),
				'4');
		cascadesCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(173), 0, ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(50)),
				'5');
		cascadesCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(207), 0, ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(50)),
				'6');
		cascadesCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(241), 0, ResolutionIndependent.resolveDp(33), ResolutionIndependent.resolveDp(50)),
				'7');
		cascadesCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(276), 0, ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(50)),
				'8');
		cascadesCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(310), 0, ResolutionIndependent.resolveDp(33), ResolutionIndependent.resolveDp(50)),
				'9');

		Texture2D cascadesTex = Texture2D.make("longcombonumber.png");
		cascadesLabel = AtlasLabel.make(String.valueOf(1), cascadesTex, cascadesCharMap);
		cascadesLabel.setAnchor(0, 0);
		// The banner is centre-anchored, so half its width puts the label 10 right of its right
		// edge and half its height puts it level with its bottom edge.
		cascadesLabel.setPosition(moveImg.getPositionX() + moveImg.getWidth() / 2 + 10,
				moveImg.getPositionY() - moveImg.getHeight() / 2);
		addChild(cascadesLabel, 52);
		cascadesLabel.setVisible(false);

		// Starts off screen and takes a jewel texture only while a line wraps.
		pickEffect = Sprite.make(Texture2D.make("longjewels01.png"));
		pickEffect.setPosition(-100, -100);
		addChild(pickEffect, 10);

		// First play of level 1-1 with JewelsBlastXueXi still 0 gets the fixed tutorial layout
		// with no drop; otherwise a random board drops in and one ZADAN jewel is placed.
		if (PrefUtil.getIntPref("JewelsBlastXueXi", 0) == 0
				&& Big_GuanKa.currentLevel == 1
				&& LEVEL == 1) {
			initScene(0);
		} else {
			refillBoard();
			spawnZadan();
		}

		zhantinglayer = new ZhanTingLayer();
		addChild(zhantinglayer, 100);
		zhantinglayer.setVisible(false);

		winlayer = new WinLayer();
		addChild(winlayer, 100);
		winlayer.setVisible(false);

		failedlayer = new Failed();
		addChild(failedlayer, 100);
		failedlayer.setVisible(false);

		// Runs updateSprite every frame to keep overlays on their jewels.
		schedule(new TargetSelector(this, "updateSprite(float)",
				new Object[] { Float.valueOf(0.0f) }));

		tsLabel = new TargetSelector(this, "updateLabel(float,int)",
				new Object[] { Float.valueOf(0.0f), Integer.valueOf(1) });
		// Cancels any countdown left by an earlier scene, since the Timer is static, before
		// scheduling this one at one-second intervals.
		Scheduler.getInstance().unschedule(timer_mintcandy);
		timer_mintcandy = new Timer(tsLabel, 1.0f);
		timer_mintcandy.autoRelease();
		Scheduler.getInstance().schedule(timer_mintcandy);

		// A stored JewelsBlastSound below 1 means sound on, with background at 0.4 and effects at
		// 1; otherwise both are muted.
		if (PrefUtil.getIntPref("JewelsBlastSound", 0) < 1) {
			button_sound_on.setVisible(false);
			button_sound_off.setVisible(false);
			AudioManager.setBackgroundVolume(0.4f);
			AudioManager.setEffectVolume(1.0f);
		} else {
			button_sound_on.setVisible(false);
			button_sound_off.setVisible(false);
			AudioManager.setBackgroundVolume(0);
			AudioManager.setEffectVolume(0);
		}
	}

	/**
	 * Stops the shared countdown from outside the scene.
	 */
	public static void stopTimer() {
		Scheduler.getInstance().unschedule(timer_mintcandy);
	}

	/**
	 * Places the fixed tutorial board straight onto its cells without a drop, so actionCount stays
	 * 0 and play can start at once.
	 */
	private void initScene(int model) {
		//教学图像
		int[][] bakImageXuexi = new int[][] {
				{7, 1, 7, 8, 5, 1},
				{6, 8, 2, 6, 1, 3},
				{2, 5, 2, 4, 2, 7},
				{6, 4, 5, 7, 6, 3},
				{4, 5, 1, 7, 8, 8},
				{4, 6, 7, 5, 6, 6},
				{1, 6, 2, 7, 5, 4},
				{7, 2, 7, 6, 2, 6},
		};
		int a = 0;
		int b = 0;
		for (int i = 0; i < picxialuo; ++i) {
			for (int j = 0; j < picyaoluo; ++j) {
				a = stepX * i + boardX;
				b = stepY * j + boardY;
				// The layout is written as [row][column] with values 1 to 8, so it is read
				// transposed and shifted to types 0 to 7; column 0, row 0 holds 7 and becomes type
				// 6.
				b = bakImageXuexi[j][i] - 1;
				Sprite sp = Sprite.make(Texture2D.make(node_name[b]));
				sp.setAnchor(0, 0);
				sp.setName("");
				sp.setPosition(stepX * i + boardX, stepY * j + boardY);
				sp.autoRelease();
				addChild(sp, 10);
				// Type and sprite pointer go into the same cell, keeping both boards in step.
				originImage[i][j] = b;
				originImageIndex[i][j] = sp.getPointer();
			}
		}
	}

	/**
	 * Plays the bomb blast centred on cell (colu, row) and counts it in animationCount until
	 * onAnimationEnded sees it finish.
	 */
	private void playExplosionAt(int colu, int row) {
		animationCount++;
		Director.getInstance().getWindowSize();

		Texture2D texture = Texture2D.make("longbaozadonghua.png");
		texture.autoRelease();

		Sprite pic = Sprite.make(texture, WYRect.make(0, 0, sFIRE_FW, sFIRE_FH));
		pic.autoRelease();
		pic.setPosition(boardX + stepX * colu + stepX / 2, boardY + stepY * row + stepY / 2);
		addChild(pic, 11);

		Animation a = new Animation(0, 0);
		// Four 300 by 300 frames at 0.11 seconds each, about 0.44 seconds in all.
		a.addFrame(0.11f, toEx(0, 0), toEx(1, 0), toEx(2, 0), toEx(3, 0));
		// The effect sprite's pointer is stored as the animation's name so onAnimationEnded can
		// find the sprite and remove it.
		a.setName(String.valueOf(pic.getPointer()));
		a.setCallback(this);
		a.autoRelease();
		pic.runAction((Animate) Animate.make(a).autoRelease());
	}

	/**
	 * Frame rectangle at column c, row r of a 300-pixel grid; toEx(2, 0) is (600, 0, 300, 300).
	 */
	private WYRect toEx(int c, int r) {
		return WYRect.make(c * sFIRE_FW, r * sFIRE_FH, sFIRE_FW, sFIRE_FH);
	}

	/**
	 * Plays the clear effect of jewel type i over cell (col, row); the +38 offsets put the
	 * centre-anchored sprite near the middle of a 75 by 74 cell.
	 */
	private void boomAnimation(int col, int row, int i) {
		animationCount++;

		Texture2D texture = Texture2D.make(is_fa[i]);
		texture.autoRelease();

		Sprite ex = Sprite.make(texture, WYRect.make(0, 0, sEF_FW, sEF_FH));
		ex.setPosition(stepX * col + boardX + 38, stepY * row + boardY + 38);
		ex.autoRelease();

		addChild(ex, 55);

		Animation a = new Animation(0, 0);
		// Five frames of 0.1 seconds; z 55 keeps the effect above the HUD, which uses up to z 52.
		a.addFrame(0.1f, explosionRect(0, 0), explosionRect(1, 0), explosionRect(2, 0), explosionRect(3, 0), explosionRect(4, 0));

		a.setName(String.valueOf(ex.getPointer()));
		a.setCallback(this);
		a.autoRelease();
		ex.runAction((Animate) Animate.make(a).autoRelease());
	}

	/**
	 * Plays the lightning beam: with shuheng false, colu is a column and the beam stands upright
	 * over it at screen height / 2 - 25; with true, colu is a row and the beam is turned 90
	 * degrees across it.
	 */
	private void playStarHitAt(int colu, Boolean shuheng) {
		animationCount++;

		WYSize s = Director.getInstance().getWindowSize();

		Texture2D texture = Texture2D.make("longshandiantexiao.png");
		texture.autoRelease();

		Sprite pic = Sprite.make(texture, WYRect.make(0, 0, sVB_FW, sVB_FH));
		pic.autoRelease();
		if (!shuheng) {
			pic.setPosition(boardX + stepX * colu + stepX / 2, s.height / 2 - 25);
		} else {
			pic.setPosition(s.width / 2 - 15, boardY + stepY * colu + stepY / 2);
			pic.setRotation(90);
		}
		addChild(pic, 99);

		Animation a = new Animation(0, 0);
		a.addFrame(0.1f, toB(0, 0), toB(1, 0), toB(2, 0));
		a.setName(String.valueOf(pic.getPointer()));
		a.setCallback(this);
		a.autoRelease();
		pic.runAction((Animate) Animate.make(a).autoRelease());
	}

	/**
	 * Frame c of the 120 by 480 beam strip.
	 */
	private WYRect toB(int c, int r) {
		return WYRect.make(c * sVB_FW, r * sVB_FH, sVB_FW, sVB_FH);
	}

	/**
	 * Flood-fills from point through up, down, left and right neighbours of the same type in
	 * originImage, and adds the group to matchedPoints only if it holds three or more cells.
	 */
	private void collectGroup(Point point, int patternnumber) {

		ArrayList collectedPoints = new ArrayList();
		collectedPoints.clear();
		collectedPoints.add(point);
		ArrayList pointList_temp = new ArrayList();//过渡链表
		ArrayList neighbor_temp = new ArrayList();
		// collectedPoints grows while this loop runs, so the index loop also visits cells added
		// later; the walk ends once a pass finds no new neighbour.
		for (int i = 0; i < collectedPoints.size(); i++) {
			Point tempPoint = (Point) collectedPoints.get(i);
			pointList_temp.clear();
			neighbor_temp.clear();
			Point p1 = new Point(tempPoint.x + 1, tempPoint.y);
			Point p2 = new Point(tempPoint.x - 1, tempPoint.y);
			Point p3 = new Point(tempPoint.x, tempPoint.y + 1);
			Point p4 = new Point(tempPoint.x, tempPoint.y - 1);
			neighbor_temp.add(p1);
			neighbor_temp.add(p2);
			neighbor_temp.add(p3);
			neighbor_temp.add(p4);

			Iterator it1 = neighbor_temp.iterator();
			while (it1.hasNext()) {

				Point tempPoint_temp = (Point) it1.next();
				// Bounds are tested before the array read so edge cells never index outside the
				// board, and contains keeps a cell from being collected twice.
				if (tempPoint_temp.x > -1 && tempPoint_temp.x < picxialuo
						&& tempPoint_temp.y > -1 && tempPoint_temp.y < picyaoluo
						&& originImage[tempPoint_temp.x][tempPoint_temp.y] == patternnumber
						&& collectedPoints.contains(tempPoint_temp) == false) {
					pointList_temp.add(tempPoint_temp);
				}
			}

			if (pointList_temp.size() > 0) {
				collectedPoints.addAll(pointList_temp);
			}
		}

		// Smaller groups are dropped, so a pair does not clear.
		if (collectedPoints.size() > 2) {
			matchedPoints.addAll(collectedPoints);
		}
	}

	/**
	 * Frame c of the 280-pixel clear-effect strip.
	 */
	private WYRect explosionRect(int c, int r) {
		return WYRect.make(c * sEF_FW, r * sEF_FH, sEF_FW, sEF_FH);
	}

	/**
	 * Deals a random jewel into every cell and drops each from 600 above its place; each drop adds
	 * one to actionCount, so onStop runs the first match check only after all 48 have landed.
	 */
	private void refillBoard() {

		for (int i = 0; i < picxialuo; i++) {
			for (int j = 0; j < picyaoluo; j++) {
				int a = stepX * i + boardX;
				int b = stepY * j + boardY;
				// Picks a position in the level's mappingLevels row, then maps it to a jewel type.
				int index = Math.abs(random.nextInt(xialuoshu));
				int type = mappingLevels[LEVEL - 1][index];

				Sprite sprite_m = Sprite.make(Texture2D.make(node_name[type]));

				sprite_m.setAnchor(0, 0);
				sprite_m.setName("");
				actionCount++;
				sprite_m.setPosition(stepX * i + boardX, stepY * j + boardY + 600);
				sprite_m.autoRelease();
				addChild(sprite_m, 10);
				originImage[i][j] = type;
				originImageIndex[i][j] = sprite_m.getPointer();

				// A one-second bounce down to the cell followed by a one-second move to the same
				// spot; only the first move carries the DanB name and the callback, so only it
				// reaches onStop as a drop.
				MoveTo pointMove_D = (MoveTo) MoveTo.make(1.0f, sprite_m.getPositionX(), sprite_m.getPositionY(), a, b).autoRelease();
				MoveTo pointMove_B = (MoveTo) MoveTo.make(1.0f, a, b, a, b).autoRelease();
				IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(pointMove_D),
						EaseBounceIn.make(pointMove_B)).autoRelease();

				pointMove_D.setName("DanB");
				pointMove_D.setCallback(this);

				sprite_m.runAction(seq);
			}
		}
	}

	/**
	 * Same flood fill as collectGroup but over the scratch board copyImage; a group of three or
	 * more sets sign and gives its real sprites, found through copyImageIndex, the highlighted
	 * texture and tag 999, so findMatches can later turn them back.
	 */
	private void highlightGroup(Point point, int patternnumber) {

		ArrayList collectedPoints = new ArrayList();
		collectedPoints.clear();

		collectedPoints.add(point);
		ArrayList pointList_temp = new ArrayList();//过渡链表
		ArrayList neighbor_temp = new ArrayList();
		for (int i = 0; i < collectedPoints.size(); i++) {
			Point tempPoint = (Point) collectedPoints.get(i);
			pointList_temp.clear();
			neighbor_temp.clear();

			Point p1 = new Point(tempPoint.x + 1, tempPoint.y);
			Point p2 = new Point(tempPoint.x - 1, tempPoint.y);
			Point p3 = new Point(tempPoint.x, tempPoint.y + 1);
			Point p4 = new Point(tempPoint.x, tempPoint.y - 1);
			neighbor_temp.add(p1);
			neighbor_temp.add(p2);
			neighbor_temp.add(p3);
			neighbor_temp.add(p4);

			Iterator it1 = neighbor_temp.iterator();
			while (it1.hasNext()) {

				Point tempPoint_temp = (Point) it1.next();

				if (tempPoint_temp.x > -1 && tempPoint_temp.x < picxialuo
						&& tempPoint_temp.y > -1 && tempPoint_temp.y < picyaoluo
						&& copyImage[tempPoint_temp.x][tempPoint_temp.y] == patternnumber
						&& collectedPoints.contains(tempPoint_temp) == false) {
					pointList_temp.add(tempPoint_temp);
				}
			}

			if (pointList_temp.size() > 0) {
				collectedPoints.addAll(pointList_temp);
			}
		}

		if (collectedPoints.size() > 2) {

			sign = true;
			Iterator it = collectedPoints.iterator();
			while (it.hasNext()) {

				Point scorePoint = (Point) it.next();

				Sprite sel_sp = Sprite.from(copyImageIndex[scorePoint.x][scorePoint.y]);
				sel_sp.setTexture(Texture2D.make(node_sel[patternnumber]));
				sel_sp.setScale(0.95f);
				sel_sp.setTag(999);
			}
		}
	}

	/**
	 * Frame c of the 200-pixel line-jewel strip.
	 */
	private WYRect shuxiaoRect(int c, int r) {
		return WYRect.make(c * sHBM_FW, r * sHBM_FH, sHBM_FW, sHBM_FH);
	}

	/**
	 * Fills every cleared cell: each column is scanned from the top row down, a -1 cell pulls
	 * every jewel above it down one row, and a new random jewel falls from y 850 into the top row.
	 * Every such move is a DanB drop counted in actionCount.
	 */
	private void dropColumns() {

		// Scanning top-down means every cell above a hole is already filled when the hole is
		// handled, so one shift per hole is enough. With holes at rows 4 and 3, rows 5 to 7 move
		// to 4 to 6 and a new jewel takes row 7, then rows 4 to 7 move to 3 to 6 and a second new
		// jewel takes row 7.
		for (int tempi = picxialuo - 1; tempi > -1; tempi--) {
			for (int tempj = picyaoluo - 1; tempj > -1; tempj--) {

				if (originImage[tempi][tempj] < 0) {

					for (int i = tempj + 1; i < picyaoluo + 1; i++) {
						int x = stepX * tempi + boardX;
						// Target of the jewel moving from row i down to row i - 1; column 2, row 5
						// moves to (167, 366).
						int y = (i - 1) * stepY + boardY;
						int a = boardY + stepX * i;
						// i equal to picyaoluo is the row above the board, which the new jewel
						// comes from.
						if (i < picyaoluo) {

							// Type and pointer move down together, and the old cell holds -1 and 0
							// until the next step of this loop or a new jewel fills it.
							Sprite move_sprite_m = Sprite.from(originImageIndex[tempi][i]);
							originImage[tempi][i - 1] = originImage[tempi][i];
							originImage[tempi][i] = -1;
							originImageIndex[tempi][i - 1] = originImageIndex[tempi][i];
							originImageIndex[tempi][i] = 0;

							actionCount++;
							MoveTo pointMove_D = (MoveTo) MoveTo.make(1.0f, move_sprite_m.getPositionX(), move_sprite_m.getPositionY(), x, y).autoRelease();
							MoveTo pointMove_B = (MoveTo) MoveTo.make(1.0f, x, y, x, y).autoRelease();
							IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(pointMove_D),
									EaseBounceIn.make(pointMove_B)).autoRelease();

							pointMove_D.setName("DanB");
							pointMove_D.setCallback(this);
							move_sprite_m.runAction(seq);
						} else {
							int b = Math.abs(random.nextInt(xialuoshu));

							b = mappingLevels[LEVEL - 1][b];

							Sprite sprite_m = Sprite.make(Texture2D.make(node_name[b]));

							sprite_m.setAnchor(0, 0);
							sprite_m.setName("");

							sprite_m.setPosition(x, 850);
							sprite_m.autoRelease();

							addChild(sprite_m, 10);
							actionCount++;
							originImage[tempi][i - 1] = b;
							originImageIndex[tempi][i - 1] = sprite_m.getPointer();

							MoveTo pointMove_D = (MoveTo) MoveTo.make(1.0f, sprite_m.getPositionX(), sprite_m.getPositionY(), x, y).autoRelease();
							MoveTo pointMove_B = (MoveTo) MoveTo.make(1.0f, x, y, x, y).autoRelease();
							IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(pointMove_D),
									EaseBounceIn.make(pointMove_B)).autoRelease();

							pointMove_D.setName("DanB");
							pointMove_D.setCallback(this);
							sprite_m.runAction(seq);
						}
					}
				}
			}
		}

		// a large clear spawns one random special jewel
		if (maxplate > 3) {

			// One of four special kinds, chosen with equal chance; a spawn that lands on a jewel
			// which already has a name changes nothing.
			int t = random.nextInt(4);
			if (t == 0) {
				spawnTBktgirl();
			}
			if (t == 1) {
				spawnFireic();
			}
			if (t == 2) {
				spawnDJcando();
			}
			if (t == 3) {
				spawnZadan();
			}

			// Set back to 0 so a later call with no new clear spawns nothing.
			maxplate = 0;
		}
	}

	/**
	 * Five frames of 0.1 seconds over the line-jewel strip; the spawn methods loop it forever.
	 */
	private Animate cjjAnimate() {
		Animation a = new Animation(0, 0);
		a.addFrame(0.1f, shuxiaoRect(0, 0), shuxiaoRect(1, 0), shuxiaoRect(2, 0), shuxiaoRect(3, 0), shuxiaoRect(4, 0));
		a.autoRelease();
		return (Animate) Animate.make(a).autoRelease();
	}

	/**
	 * Four frames of 0.2 seconds for the ZADAN overlay, looped by spawnZadan.
	 */
	private Animate zadanAnimate() {
		Animation a = new Animation(0, 0);
		a.addFrame(0.2f, zadanRect(0, 0), zadanRect(1, 0), zadanRect(2, 0), zadanRect(3, 0));
		a.autoRelease();
		return (Animate) Animate.make(a).autoRelease();
	}

	private WYRect zadanRect(int c, int r) {
		return WYRect.make(c * sVBG_FW, r * sVBG_FH, sVBG_FW, sVBG_FH);
	}

	/**
	 * Eleven frames of 0.1 seconds for the ZHOUWEI overlay, looped by spawnTBktgirl.
	 */
	private Animate sdts_animation() {
		Animation a = new Animation(0, 0);
		a.addFrame(0.1f, tbRect(0, 0), tbRect(1, 0), tbRect(2, 0), tbRect(3, 0), tbRect(4, 0), tbRect(5, 0), tbRect(6, 0), tbRect(7, 0), tbRect(8, 0), tbRect(9, 0), tbRect(10, 0));
		a.autoRelease();
		return (Animate) Animate.make(a).autoRelease();
	}

	private WYRect tbRect(int c, int r) {
		return WYRect.make(c * sTB_FW, r * sTB_FH, sTB_FW, sTB_FH);
	}

	/**
	 * Widens matchedPoints through special jewels, renames every listed sprite DEL, removes the
	 * overlays of cleared specials, then sets each listed cell to -1, removes its sprite, adds 10
	 * points and starts its clear effect. Those effects raise animationCount, whose end calls
	 * dropColumns; an empty list starts no effect.
	 */
	private void markMatches() {

		int iteratorCount = 0;
		// count is fixed before the loop, so only cells of the original groups set off specials; a
		// special jewel reached only through another special's blast is cleared without its own
		// effect. maxplate keeps this original size for dropColumns.
		int count = maxplate = matchedPoints.size();
		// special jewels in the original match extend it
		for (int n = 0; n < count; n++) {
			Point point = (Point) matchedPoints.get(n);
			Sprite sprite = Sprite.from(originImageIndex[point.x][point.y]);
			// ZHOUWEI adds every cell that holds the same type as the special jewel.
			if (sprite.getName().contains("ZHOUWEI")) {
				AudioManager.playEffect(R.raw.leida);
				for (int tempi = 0; tempi < picxialuo; tempi++) {
					for (int tempj = 0; tempj < picyaoluo; tempj++) {
						if (originImage[point.x][point.y] == originImage[tempi][tempj]) {
							Point samePoint = new Point(tempi, tempj);
							Sprite.from(originImageIndex[tempi][tempj]);
							if (!matchedPoints.contains(samePoint)) {
								matchedPoints.add(new Point(tempi, tempj));
							}
						}
					}
				}
			}
			// HENGXIAO adds the whole row point.y and draws the beam across it.
			if (sprite.getName().contains("HENGXIAO")) {
				AudioManager.playEffect(R.raw.zhalian);
				playStarHitAt(point.y, Boolean.valueOf(true));
				for (int tempi = 0; tempi < picxialuo; tempi++) {
					Point rowPoint = new Point(tempi, point.y);
					Sprite.from(originImageIndex[tempi][point.y]);
					if (!matchedPoints.contains(rowPoint)) {
						matchedPoints.add(new Point(tempi, point.y));
					}
				}
			}
			// SHUXIAO adds the whole column point.x and draws the beam over it.
			if (sprite.getName().contains("SHUXIAO")) {
				AudioManager.playEffect(R.raw.zhalian);
				playStarHitAt(point.x, Boolean.valueOf(false));
				for (int tempj = 0; tempj < picyaoluo; tempj++) {
					Point columnPoint = new Point(point.x, tempj);
					Sprite.from(originImageIndex[point.x][tempj]);
					if (!matchedPoints.contains(columnPoint)) {
						matchedPoints.add(new Point(point.x, tempj));
					}
				}
			}
			// ZADAN adds the in-bounds cells around it, up to eight, making a 3 by 3 block.
			if (sprite.getName().contains("ZADAN")) {
				AudioManager.playEffect(R.raw.zhadan);
				playExplosionAt(point.x, point.y);
				ArrayList neighbors = new ArrayList();
				neighbors.add(new Point(point.x - 1, point.y));
				neighbors.add(new Point(point.x + 1, point.y));
				neighbors.add(new Point(point.x, point.y - 1));
				neighbors.add(new Point(point.x, point.y + 1));
				neighbors.add(new Point(point.x + 1, point.y + 1));
				neighbors.add(new Point(point.x - 1, point.y + 1));
				neighbors.add(new Point(point.x + 1, point.y - 1));
				neighbors.add(new Point(point.x - 1, point.y - 1));
				Iterator itNeighbor = neighbors.iterator();
				while (itNeighbor.hasNext()) {
					Point neighbor = (Point) itNeighbor.next();
					if (neighbor.x > -1 && neighbor.y > -1 && neighbor.x < picxialuo && neighbor.y < picyaoluo) {
						Point blastPoint = new Point(neighbor.x, neighbor.y);
						Sprite.from(originImageIndex[neighbor.x][neighbor.y]);
						if (!matchedPoints.contains(blastPoint)) {
							matchedPoints.add(new Point(neighbor.x, neighbor.y));
						}
					}
				}
			}
		}

		Iterator it = matchedPoints.iterator();

		// Stays true only if no listed sprite had a name, that is a plain clear without special
		// jewels, and only then is the dixiaoba sound played.
		Boolean allMark = true;

		while (it.hasNext()) {
			Point tempPoint = (Point) it.next();

			Sprite newImg = Sprite.from(originImageIndex[tempPoint.x][tempPoint.y]);
			if (newImg.getName().length() > 0) {
				allMark = false;
			}

			newImg.setName("DEL");
		}
		if (allMark == true && matchedPoints.size() > 2) {
			AudioManager.playEffect(R.raw.dixiaoba);
		}

		// Collects the indices of overlay pairs whose jewel is now named DEL and removes their
		// overlay sprites.
		ArrayList sprite_array_to_rm = new ArrayList();
		int index = -1;
		Iterator i = config.iterator();
		while (i.hasNext()) {
			SpritePair cstpr = (SpritePair) i.next();
			index++;
			if (cstpr.pressedSprite.getName().contains("DEL")) {
				removeChild(cstpr.normalSprite, true);
				sprite_array_to_rm.add(index);
			}
		}

		// Indices were collected in ascending order and each removal shifts later entries left by
		// one, so the number already removed is subtracted; indices 1 and 3 remove entry 1 and
		// then entry 2.
		Iterator it_index = sprite_array_to_rm.iterator();
		while (it_index.hasNext()) {
			// Unboxed to an int so config.remove picks the index overload rather than
			// remove(Object).
			int currentIndex = (Integer) it_index.next();
			config.remove(currentIndex - iteratorCount);
			iteratorCount++;
		}
		sprite_array_to_rm.clear();
		Iterator it2 = matchedPoints.iterator();
		while (it2.hasNext()) {

			Point tempPoint = (Point) it2.next();

			// The type is read before the cell is cleared because boomAnimation picks its texture
			// by it.
			int jewelType = originImage[tempPoint.x][tempPoint.y];

			originImage[tempPoint.x][tempPoint.y] = -1;

			removeChild(Sprite.from(originImageIndex[tempPoint.x][tempPoint.y]), true);

			score = score + 10;

			scoreLabel.setText(String.valueOf(score));

			// Progress in percent; 1400 points of a 2800 target shows 50.
			completeProgress.setPercentage(((float) score / (float) targetScore) * 100);

			boomAnimation(tempPoint.x, tempPoint.y, jewelType);
		}
	}

	/**
	 * Undoes a drag that formed no group: writes the dragged line's types back from tmpImage,
	 * returns each snapshot sprite to its saved position and cell, and parks pickEffect off
	 * screen.
	 */
	private void restoreImage() {

		for (int tempi = 0; tempi < picxialuo; tempi++)
			for (int tempj = 0; tempj < picyaoluo; tempj++)

				if (tmpImage[tempi][tempj] >= 0) {
					originImage[tempi][tempj] = tmpImage[tempi][tempj];
				}
		// The snapshots reseat the pointers too, since wrapping during the drag rotated them along
		// the line.
		Iterator it = snapshots.iterator();
		while (it.hasNext()) {
			CellSnapshot snapshot = (CellSnapshot) it.next();
			Sprite restoredSprite = Sprite.from(snapshot.pointer);
			restoredSprite.setPosition(snapshot.x, snapshot.y);
			originImage[snapshot.column][snapshot.row] = snapshot.jewelType;
			originImageIndex[snapshot.column][snapshot.row] = restoredSprite.getPointer();
			restoredSprite.autoRelease();
		}

		pickEffect.setPosition(-100, -100);
	}

	/**
	 * Snaps every sprite to its cell's grid position after a drag that ended between cells,
	 * keeping the rotation the drag made, and parks pickEffect off screen.
	 */
	private void resetPositions() {
		for (int tempi = 0; tempi < picxialuo; tempi++) {
			for (int tempj = 0; tempj < picyaoluo; tempj++) {
				int a = stepX * tempi + boardX;
				int b = stepY * tempj + boardY;
				Sprite.from(originImageIndex[tempi][tempj]).setPosition(a, b);
			}
		}
		pickEffect.setPosition(-100, -100);
	}

	/**
	 * Rebuilds matchedPoints for the whole board and refreshes highlights: sprites in a group get
	 * the highlighted texture at 0.95 scale and tag 999, and tagged sprites outside any group get
	 * their normal texture and full scale back.
	 */
	private void findMatches() {
		matchedPoints.clear();
		for (int tempi = 0; tempi < picxialuo; tempi++) {
			for (int tempj = 0; tempj < picyaoluo; tempj++) {
				// Stops any action still running on each board sprite before the check.
				Sprite.from(originImageIndex[tempi][tempj]).stopAllActions();
				int pattern = originImage[tempi][tempj];
				// A cell already in a found group is skipped, since flooding from it would find
				// the same group again.
				if (!matchedPoints.contains(new Point(tempi, tempj))) {
					collectGroup(new Point(tempi, tempj), pattern);
				}
			}
		}
		for (int tempi = 0; tempi < picxialuo; tempi++) {
			for (int tempj = 0; tempj < picyaoluo; tempj++) {
				if (matchedPoints.contains(new Point(tempi, tempj))) {
					Sprite sel_sp = Sprite.from(originImageIndex[tempi][tempj]);
					sel_sp.setTexture(Texture2D.make(node_sel[originImage[tempi][tempj]]));
					sel_sp.setScale(0.95f);
					sel_sp.setTag(999);
				} else {
					Sprite normal_sp = Sprite.from(originImageIndex[tempi][tempj]);
					if (normal_sp.getTag() == 999) {
						normal_sp.setTexture(Texture2D.make(node_name[originImage[tempi][tempj]]));
						normal_sp.setScale(1.0f);
					}
				}
			}
		}
	}

	/**
	 * Turns a random plain jewel into a ZHOUWEI special with a looping overlay at z 9, just below
	 * the jewels at z 10, and records the pair in config; a jewel whose sprite already has a name
	 * is left alone.
	 */
	private void spawnTBktgirl() {

		int x = random.nextInt(picxialuo);
		int y = random.nextInt(picyaoluo);

		Sprite pressedSprite = Sprite.from(originImageIndex[x][y]);
		Sprite sprite_q = Sprite.from(originImageIndex[x][y]);
		if (sprite_q.getName().length() <= 0) {
			sprite_q.setName("ZHOUWEI");
			sprite_q.autoRelease();
			Texture2D texture = Texture2D.make("longtongsexiaochu.png");
			texture.autoRelease();
			Sprite pic = Sprite.make(texture, WYRect.make(0, 0, sTB_FW, sTB_FH));
			pic.autoRelease();

			// The overlay is centred on the cell; updateSprite keeps it there as the jewel moves.
			pic.setPosition(x * stepX + boardX + stepX / 2, y * stepY + boardY + stepY / 2);

			addChild(pic, 9);

			pic.runAction((Action) RepeatForever.make(sdts_animation()).autoRelease());
			SpritePair obj = new SpritePair();
			obj.pressedSprite = pressedSprite;
			obj.normalSprite = pic;
			config.add(obj);
		}
	}

	/**
	 * Same as spawnTBktgirl for a ZADAN jewel, with its overlay at z 11 above the jewel.
	 */
	private void spawnZadan() {

		int x = random.nextInt(picxialuo);
		int y = random.nextInt(picyaoluo);

		Sprite pressedSprite = Sprite.from(originImageIndex[x][y]);
		Sprite sprite_d = Sprite.from(originImageIndex[x][y]);
		if (sprite_d.getName().length() <= 0) {
			sprite_d.setName("ZADAN");
			sprite_d.autoRelease();
			Sprite pic = Sprite.make(Texture2D.make("longzhadandaoju.png"));
			pic.autoRelease();

			pic.setPosition(x * stepX + boardX + stepX / 2, y * stepY + boardY + stepY / 2);

			addChild(pic, 11);

			pic.runAction((Action) RepeatForever.make(zadanAnimate()).autoRelease());
			SpritePair obj = new SpritePair();
			obj.pressedSprite = pressedSprite;
			obj.normalSprite = pic;
			config.add(obj);
		}
	}

	/**
	 * Makes a SHUXIAO jewel, which clears its column, with an upright overlay at z 11.
	 */
	private void spawnDJcando() {

		int x = random.nextInt(picxialuo);
		int y = random.nextInt(picyaoluo);

		Sprite pressedSprite = Sprite.from(originImageIndex[x][y]);
		Sprite sprite_s = Sprite.from(originImageIndex[x][y]);
		if (sprite_s.getName().length() <= 0) {
			sprite_s.setName("SHUXIAO");
			sprite_s.autoRelease();

			Texture2D texture = Texture2D.make("longshandiandaoju.png");
			texture.autoRelease();

			Sprite pic = Sprite.make(texture, WYRect.make(0, 0, sHBM_FW, sHBM_FH));
			pic.autoRelease();

			pic.setPosition(x * stepX + boardX + stepX / 2, y * stepY + boardY + stepY / 2);

			addChild(pic, 11);
			pic.runAction((Action) RepeatForever.make(cjjAnimate()).autoRelease());
			SpritePair obj = new SpritePair();
			obj.pressedSprite = pressedSprite;
			obj.normalSprite = pic;
			config.add(obj);
		}
	}

	/**
	 * Makes a HENGXIAO jewel, which clears its row, using the SHUXIAO strip turned 90 degrees.
	 */
	private void spawnFireic() {

		int x = random.nextInt(picxialuo);

		int y = random.nextInt(picyaoluo);

		Sprite pressedSprite = Sprite.from(originImageIndex[x][y]);
		Sprite sprite_s = Sprite.from(originImageIndex[x][y]);
		if (sprite_s.getName().length() <= 0) {
			sprite_s.setName("HENGXIAO");
			sprite_s.autoRelease();

			Texture2D texture = Texture2D.make("longshandiandaoju.png");
			texture.autoRelease();

			Sprite pic = Sprite.make(texture, WYRect.make(0, 0, sHBM_FW, sHBM_FH));
			pic.autoRelease();

			pic.setPosition(x * stepX + boardX + stepX / 2, y * stepY + boardY + stepY / 2);
			pic.setRotation(90);
			addChild(pic, 11);
			pic.runAction((Action) RepeatForever.make(cjjAnimate()).autoRelease());
			SpritePair obj = new SpritePair();
			obj.pressedSprite = pressedSprite;
			obj.normalSprite = pic;
			config.add(obj);
		}
	}

	/**
	 * Resets the scratch boards to the real board so onSearch can try each rotation from the
	 * unchanged layout.
	 */
	private void saveBoard() {
		for (int tempi = 0; tempi < picxialuo; tempi++) {
			for (int tempj = 0; tempj < picyaoluo; tempj++) {
				copyImage[tempi][tempj] = originImage[tempi][tempj];
				copyImageIndex[tempi][tempj] = originImageIndex[tempi][tempj];
			}
		}
	}

	/**
	 * Called when a clear, bomb or beam effect ends: the animation's name is the effect sprite's
	 * pointer in decimal, parsed back to remove that sprite. When the last running effect ends,
	 * dropColumns fills the cleared cells.
	 */
	@Override
	public void onAnimationEnded(int pointer) {
		Animation newAni = Animation.from(pointer);
		Sprite movedSprite = Sprite.from(Integer.valueOf(newAni.getName()));
		movedSprite.stopAllActions();
		animationCount--;
		if (animationCount < 1) {
			dropColumns();
		}
		removeChild(movedSprite, true);
	}

	@Override
	public void onAnimationFrameChanged(int pointer, int index) {

	}

	/**
	 * Pause button handler that does nothing while already paused; otherwise it shows the pause
	 * layer and runs a task on the UI thread: pauses 1 and 2 run PauseShowTask, pause 3 runs
	 * PauseMenuTask and restarts the count, which Back-key pauses in wyKeyDown share.
	 */
	public void onPause() {

		if (pause != true) {
			AudioManager.playEffect(R.raw.button);
			zhantinglayer.setVisible(true);
			pause = true;
			pausemode++;
			if (pausemode > 2) {
				((Activity) Director.getInstance().getContext()).runOnUiThread(new PauseMenuTask(this));
				pausemode = 0;
			} else {
				((Activity) Director.getInstance().getContext()).runOnUiThread(new PauseShowTask(this));
			}
		}
	}

	/**
	 * Hint search that does nothing while drops run or the game is paused: on the scratch board it
	 * tries every cyclic shift of each column, then of each row, and once highlightGroup finds a
	 * group of three or more, that group stays highlighted on the real sprites until the next
	 * findMatches.
	 */
	public void onSearch() {

		if (actionCount > 0 || pause == true) {

		} else {

			saveBoard();

			// shift each column one step and look for a group that would form
			for (int tempi = 0; tempi < picxialuo; tempi++) {
				// This loop only repeats the shift picyaoluo times, so the shifts add up: pass 1
				// moves the column down by one, pass 2 by two, and pass 8 brings it back to where
				// it began.
				for (int tempj = 0; tempj < picyaoluo; tempj++) {
					// One downward rotation: row 0's jewel goes to the top and each other row
					// takes the jewel above it.
					int temp = copyImage[tempi][0];
					int tempIndex = copyImageIndex[tempi][0];
					for (int i = 0; i < picyaoluo; i++) {
						if (i < picyaoluo - 1) {
							copyImage[tempi][i] = copyImage[tempi][i + 1];
							copyImageIndex[tempi][i] = copyImageIndex[tempi][i + 1];
						} else {
							copyImage[tempi][i] = temp;
							copyImageIndex[tempi][i] = tempIndex;
						}
					}
					for (int i = 0; i < picyaoluo; i++) {
						// Once sign is set no further groups are seeded, so a search highlights at
						// most one group.
						if (!sign) {
							highlightGroup(new Point(tempi, i), copyImage[tempi][i]);
						}
					}
				}
				// Back to the real layout before the next column is tried.
				saveBoard();
			}

			saveBoard();

			// same for each row
			for (int tempj = 0; tempj < picyaoluo; tempj++) {
				for (int tempi = 0; tempi < picxialuo; tempi++) {
					// The same rotation along a row: column 0's jewel goes to the right end.
					int temp = copyImage[0][tempj];
					int tempIndex = copyImageIndex[0][tempj];
					for (int i = 0; i < picxialuo; i++) {
						if (i < picxialuo - 1) {
							copyImage[i][tempj] = copyImage[i + 1][tempj];
							copyImageIndex[i][tempj] = copyImageIndex[i + 1][tempj];
						} else {
							copyImage[i][tempj] = temp;
							copyImageIndex[i][tempj] = tempIndex;
						}
					}
					for (int i = 0; i < picxialuo; i++) {
						if (!sign) {
							highlightGroup(new Point(i, tempj), copyImage[i][tempj]);
						}
					}
				}
				saveBoard();
			}

			// Cleared so the next search can find a hint again.
			sign = false;
		}
	}

	/*
	 * 声音控制
	 */
	public void onSound() {
		// A stored 0 means sound on; pressing stores 1 and mutes both channels, pressing again
		// stores 0 and restores full volume.
		if (PrefUtil.getIntPref("JewelsBlastSound", 0) < 1) {
			PrefUtil.setIntPref("JewelsBlastSound", 1);
			button_sound_on.setVisible(false);
			button_sound_off.setVisible(true);
			AudioManager.setBackgroundVolume(0);
			AudioManager.setEffectVolume(0);
		} else {
			PrefUtil.setIntPref("JewelsBlastSound", 0);
			button_sound_on.setVisible(true);
			button_sound_off.setVisible(false);
			AudioManager.setBackgroundVolume(1);
			AudioManager.setEffectVolume(1);
		}
	}

	@Override
	public void onStart(int arg0) {

	}

	/**
	 * Action callback for finished moves, told apart by name: DanB drops drive the cascade and the
	 * win check, and the FenDongHua names carry a sprite pointer in the move's tag.
	 */
	@Override
	public void onStop(int arg0) {

		MoveTo moveTarget = MoveTo.from(arg0);
		String moveName = moveTarget.getName();

		// Drops that a scene change stops (the scene no longer runs) play no further pass, so a
		// left game cannot end after a restart and pause the new one through the static flag.
		if (moveName.contains("DanB") && isRunning()) {
			actionCount--;
			// The last drop of a pass has landed, so the new board is checked. If markMatches
			// clears anything, its effects and the drops started by dropColumns raise the counters
			// again and this block runs once more after they finish, repeating until a pass clears
			// nothing.
			if (actionCount < 1) {

				findMatches();

				markMatches();

				dropColumns();

				// Reached with actionCount below 1 only when this pass started no new drop,
				// meaning the board has settled.
				if (score >= targetScore && pause == false && actionCount < 1) {
					pause = true;
					// Each second left is worth 20: with target 2800, a score of 2900 and 40
					// seconds left, 800 is added to make 3700, which falls between 3300 and 3800
					// for 2 stars.
					score = score + targetMint * 20;
					int temp_score = 0;
					// Star thresholds above the target. With a target of 2700 they are 2900, 3200
					// and 3700; 3 stars needs 3700 or more.
					int jx1 = targetScore + 200;
					int jx2 = targetScore + 500;
					int jx3 = targetScore + 1000;

					// The two lowest bands both give 1 star.
					if (score >= targetScore && score < jx1) {
						temp_score = 1;
					}

					if (score >= jx1 && score < jx2) {
						temp_score = 1;
					}

					if (score >= jx2 && score < jx3) {
						temp_score = 2;
					}

					if (score >= jx3) {
						temp_score = 3;
					}

					String em;

					// Finishing level 36 unlocks the next big level: in big level 2 it sets
					// JewelsBlastLev300 here and JewelsBlastBigLev300 below to 1.
					if (LEVEL == 36) {

						em = "JewelsBlastLev" + String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
						if (PrefUtil.getIntPref(em, 0) == 0) {
							PrefUtil.setIntPref(em, 1);
						}
					}

					// Best stars per level, keyed big level * 100 + level, so level 5 of big level
					// 2 uses JewelsBlastXing205; a lower result never replaces a higher stored
					// one.
					String temp = "JewelsBlastXing" + String.valueOf(Big_GuanKa.currentLevel * 100 + LEVEL);
					if (PrefUtil.getIntPref(temp, 0) == 0) {
						PrefUtil.setIntPref(temp, temp_score);
					} else if (PrefUtil.getIntPref(temp, 0) < temp_score) {
						PrefUtil.setIntPref(temp, temp_score);
					}

					String temp_plus = "JewelsBlastXing" + String.valueOf(Big_GuanKa.currentLevel * 100 + LEVEL + 1);
					if (PrefUtil.getIntPref(temp_plus, 0) == 0) {
						PrefUtil.setIntPref(temp_plus, 0);
					}

					if (LEVEL == 36) {

						em = "JewelsBlastBigLev" + String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
						if (PrefUtil.getIntPref(em, 0) == 0) {
							PrefUtil.setIntPref(em, 1);
						}
					}

					AudioManager.playEffect(R.raw.congratilation);

					winlayer.setResult(temp_score, score);
					winlayer.setVisible(true);

					// Stops the countdown, which is still running when a cascade wins the round.
					Scheduler.getInstance().unschedule(timer_mintcandy);
					((Activity) Director.getInstance().getContext())
							.runOnUiThread(new WinStopTask(this));
				}
			}
		}

		// For these names the move's tag holds a sprite pointer: FenDongHua removes that sprite,
		// while the two Fen-DongHua names only hide their sprite or label.
		if (moveName.contains("FenDongHua")) {
			Sprite normalSprite = Sprite.from(moveTarget.getTag());
			removeChild(normalSprite, true);
		}
		if (moveName.contains("Fen-DongHuaCom")) {
			Sprite normalSprite = Sprite.from(moveTarget.getTag());
			normalSprite.setVisible(false);
		}

		if (moveName.contains("Fen-DongHuaLb")) {
			AtlasLabel normalSprite = AtlasLabel.from(moveTarget.getTag());
			normalSprite.setVisible(false);
		}
	}

	@Override
	public void onUpdate(int arg0, float arg1) {

	}

	/**
	 * Timer tick: takes tag seconds off the clock unless paused or drops are running, so the clock
	 * stands still during a cascade. When it reaches 0 it stops the timer and ends the round as a
	 * win or a loss.
	 */
	public void updateLabel(float dt, int tag) {
		if (pause == true || actionCount > 0) {

		} else {

			targetMint = targetMint - tag;
			mintCandyLabel.setText(String.valueOf(targetMint));
			if (targetMint < 1) {

				Scheduler.getInstance().unschedule(timer_mintcandy);

				// pause and actionCount were checked on entry, so here only the score chooses
				// between the win and fail branches.
				if (score >= targetScore && pause == false && actionCount < 1) {
					pause = true;
					// targetMint is 0 here, since it falls by 1 from 120 or 180 and the timer
					// stops at the first value below 1, so this time bonus adds nothing.
					score = score + targetMint * 20;
					int temp_score = 0;

					int jx1 = targetScore + 200;
					int jx2 = targetScore + 500;
					int jx3 = targetScore + 1000;

					if (score >= targetScore && score < jx1) {
						temp_score = 1;
					}

					if (score >= jx1 && score < jx2) {
						temp_score = 1;
					}

					if (score >= jx2 && score < jx3) {
						temp_score = 2;
					}

					if (score >= jx3) {
						temp_score = 3;
					}

					String em;

					if (LEVEL == 36) {

						em = "JewelsBlastBigLev" + String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
						if (PrefUtil.getIntPref(em, 0) == 0) {
							PrefUtil.setIntPref(em, 1);
						}
					}

					String temp = "JewelsBlastXing" + String.valueOf(Big_GuanKa.currentLevel * 100 + LEVEL);
					if (PrefUtil.getIntPref(temp, 0) == 0) {
						PrefUtil.setIntPref(temp, temp_score);
					} else if (PrefUtil.getIntPref(temp, 0) < temp_score) {
						PrefUtil.setIntPref(temp, temp_score);
					}

					String temp_plus = "JewelsBlastXing" + String.valueOf(Big_GuanKa.currentLevel * 100 + LEVEL + 1);
					if (PrefUtil.getIntPref(temp_plus, 0) == 0) {
						PrefUtil.setIntPref(temp_plus, 0);
					}

					if (LEVEL == 36) {

						em = "JewelsBlastLev" + String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
						if (PrefUtil.getIntPref(em, 0) == 0) {
							PrefUtil.setIntPref(em, 1);
						}
					}

					AudioManager.playEffect(R.raw.congratilation);

					winlayer.setResult(temp_score, score);
					winlayer.setVisible(true);
					((Activity) Director.getInstance().getContext())
							.runOnUiThread(new WinTransitionTask(this));

				} else if (score < targetScore) {
					// Below target when time runs out: the game pauses and the fail layer shows
					// the target beside the score.
					pause = true;

					AudioManager.playEffect(R.raw.sorry);

					failedlayer.setScores(targetScore, score);
					failedlayer.setVisible(true);
				}
			}
		}
	}

	/**
	 * Each frame, moves every overlay to the centre of its jewel, 2 left and 5 up; jewel sprites
	 * are anchored at their bottom-left corner, so half their size is added.
	 */
	public void updateSprite(float dt) {

		Iterator i = config.iterator();
		while (i.hasNext()) {
			SpritePair cstpr = (SpritePair) i.next();

			Sprite pressedSprite = cstpr.pressedSprite;
			Sprite normalSprite = cstpr.normalSprite;
			float x1 = pressedSprite.getPositionX() + pressedSprite.getWidth() / 2 - 2;
			float y1 = pressedSprite.getPositionY() + pressedSprite.getHeight() / 2 + 5;
			normalSprite.setPosition(x1, y1);
		}
	}

	/**
	 * Back toggles pause with the same every-third-time rule as onPause but runs the Resume tasks,
	 * and is ignored while the win or fail layer shows. Every key event is reported as handled.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (winlayer.isVisible() || failedlayer.isVisible()) {
				return true;
			}
			if (!pause) {
				pause = true;
				zhantinglayer.setVisible(true);
				pausemode++;
				if (pausemode > 2) {
					((Activity) Director.getInstance().getContext()).runOnUiThread(new ResumeMenuTask(this));
					pausemode = 0;
				} else {
					((Activity) Director.getInstance().getContext()).runOnUiThread(new ResumeShowTask(this));
				}
			} else {
				pause = false;
				zhantinglayer.setVisible(false);
				((Activity) Director.getInstance().getContext()).runOnUiThread(new ResumeHideTask(this));
			}
		}
		return true;
	}

	/**
	 * Starts a drag only when not paused and no drop is running; a touch inside the board records
	 * its GL point and sets move.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {

		if (pause == false) {

			// The test is above 1, so a single effect animation still playing does not block a new
			// touch.
			if (animationCount > 1) {
				return true;
			} else {
				if (actionCount > 0) {
					return true;
				} else {

					WYPoint glPoint = Director.getInstance().convertToGL(event.getX(), event.getY());
					// A touch at (200, 300) gives column 183 / 75 = 2 and row 230 / 74 = 3; the
					// cast truncates toward zero, so a point less than one step left of or below
					// the board also gives 0.
					int tX = (int) ((glPoint.x - boardX) / stepX);
					int tY = (int) ((glPoint.y - boardY) / stepY);

					if (tX > -1 && tX < picxialuo && tY > -1 && tY < picyaoluo) {

						startX_m = glPoint.x;
						startY_m = glPoint.y;

						move = true;
					}
					// A cell still at -1 ends the scan early; either way the touch is reported as
					// handled.
					for (int tempi = 0; tempi < picxialuo; tempi++)

						for (int tempj = 0; tempj < picyaoluo; tempj++) {

							if (originImage[tempi][tempj] < 0) {

								return true;
							}
							int a = stepX * tempi + boardX;
							int b = stepY * tempj + boardY;
							Sprite pic = Sprite.from(originImageIndex[tempi][tempj]);
							pic.isRunning();
							if (a == pic.getPositionX()) {
								pic.getPositionY();
							}
						}

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Finishes a drag that picked an axis: with no group formed the drag is undone, otherwise the
	 * sprites snap to their cells and markMatches clears the groups findMatches found during the
	 * drag. While drops or more than one effect run, the end is ignored and move and moveDirection
	 * keep their values.
	 */
	@Override
	public boolean wyTouchesEnded(MotionEvent event) {

		if (animationCount > 1) {
			return true;
		} else {
			if (actionCount > 0) {
				return true;
			} else {

				if (moveDirection > 0) {

					for (int tempi = 0; tempi < picxialuo; tempi++)

						for (int tempj = 0; tempj < picyaoluo; tempj++) {

							if (originImage[tempi][tempj] < 0) {

								return true;
							}
							int a = stepX * tempi + boardX;
							int b = stepY * tempj + boardY;
							Sprite pic = Sprite.from(originImageIndex[tempi][tempj]);
							pic.isRunning();
							if (a == pic.getPositionX()) {
								pic.getPositionY();
							}
						}

					// Groups hold three or more cells, so fewer than two listed cells means the
					// last findMatches found none.
					if (matchedPoints.size() < 2) {
						restoreImage();
					} else {
						resetPositions();
					}
					markMatches();

				}
				// Cleared so the next drag must begin with a touch on the board.
				move = false;

				moveDirection = 0;
				return true;
			}
		}
	}

	/**
	 * Drags a line under the finger: the first movement fixes the axis and snapshots that line,
	 * each later event shifts its sprites by the step since the last event and rotates the line in
	 * both arrays when a jewel crosses an edge, and findMatches then highlights any group the new
	 * layout forms.
	 */
	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		if (move) {
			WYPoint glPoint = Director.getInstance().convertToGL(event.getX(), event.getY());
			int tX = (int) ((glPoint.x - boardX) / stepX);
			int tY = (int) ((glPoint.y - boardY) / stepY);

			for (int tempi = 0; tempi < picxialuo; tempi++)
				for (int tempj = 0; tempj < picyaoluo; tempj++) {

					if (originImage[tempi][tempj] < 0) {

						return true;
					}
					int a = stepX * tempi + boardX;
					int b = stepY * tempj + boardY;
					Sprite pic = Sprite.from(originImageIndex[tempi][tempj]);
					pic.isRunning();
					if (a == pic.getPositionX()) {
						pic.getPositionY();
					}
				}

			if (animationCount > 1 || actionCount > 0) {
				return true;
			}

			// The cell is taken from the first move event while no axis is set, and held for the
			// rest of the drag.
			if (moveDirection == 0) {
				moveColumn = (int) ((glPoint.x - boardX) / stepX);
				moveRow = (int) ((glPoint.y - boardY) / stepY);
			}

			if (moveColumn > -1 && moveColumn < picxialuo
					&& moveRow > -1 && moveRow < picyaoluo) {

				Sprite rightSprite, realleftSprite, leftSprite, downSprite, upSprite;

				// Previous minus current, so a positive diff_x means the finger moved left and a
				// positive diff_y that it moved down.
				float diff_x = startX_m - glPoint.x;

				float diff_y = startY_m - glPoint.y;

				// the first drag decides whether a row or a column slides
				if (Math.abs(diff_x) > Math.abs(diff_y) && moveDirection == 0) {

					// Horizontal wins when |diff_x| is larger; equal values lock nothing and a
					// later event decides.
					moveDirection = 1;

					// Snapshot of the dragged row: each of its cells copies its type into tmpImage
					// and keeps sprite pointer, position and type in a CellSnapshot; all other
					// cells get -1 in tmpImage.
					snapshots.clear();
					for (int tempi = 0; tempi < picxialuo; tempi++)
						for (int tempj = 0; tempj < picyaoluo; tempj++) {
							if (tempj == moveRow) {
								tmpImage[tempi][tempj] = originImage[tempi][tempj];
								Sprite tmpsp = Sprite.from(originImageIndex[tempi][tempj]);
								CellSnapshot snapshot = new CellSnapshot();
								snapshot.pointer = tmpsp.getPointer();
								snapshot.x = tmpsp.getPositionX();
								snapshot.y = tmpsp.getPositionY();
								snapshot.column = tempi;
								snapshot.row = tempj;
								snapshot.jewelType = originImage[tempi][tempj];
								snapshots.add(snapshot);
								tmpsp.autoRelease();
							} else {
								tmpImage[tempi][tempj] = -1;
							}
						}
				} else if (Math.abs(diff_x) < Math.abs(diff_y) && moveDirection == 0) {

					moveDirection = 2;

					snapshots.clear();
					for (int tempi = 0; tempi < picxialuo; tempi++)
						for (int tempj = 0; tempj < picyaoluo; tempj++) {
							if (tempi == moveColumn) {
								tmpImage[tempi][tempj] = originImage[tempi][tempj];
								Sprite tmpsp = Sprite.from(originImageIndex[tempi][tempj]);
								CellSnapshot snapshot = new CellSnapshot();
								snapshot.pointer = tmpsp.getPointer();
								snapshot.x = tmpsp.getPositionX();
								snapshot.y = tmpsp.getPositionY();
								snapshot.column = tempi;
								snapshot.row = tempj;
								snapshot.jewelType = originImage[tempi][tempj];
								snapshots.add(snapshot);
								tmpsp.autoRelease();
							} else {
								tmpImage[tempi][tempj] = -1;
							}
						}
				}

				// Every sprite in the row follows the finger by this event's step, and pickEffect
				// moves with them.
				if (moveDirection == 1) {
					for (int tempi = 0; tempi < picxialuo; tempi++) {
						Sprite moveSprite = Sprite.from(originImageIndex[tempi][moveRow]);
						moveSprite.setPosition(moveSprite.getPositionX() - diff_x,
								moveSprite.getPositionY());
						moveSprite.autoRelease();
					}
					pickEffect.setPosition(pickEffect.getPositionX() - diff_x,
							pickEffect.getPositionY());

					Sprite firstSprite = Sprite.from(originImageIndex[0][moveRow]);
					firstSprite.autoRelease();

					Sprite secondSprite = Sprite.from(originImageIndex[1][moveRow]);
					secondSprite.autoRelease();

					Sprite lastSprite = Sprite.from(originImageIndex[picxialuo - 1][moveRow]);
					lastSprite.autoRelease();

					Sprite secondLastSprite = Sprite.from(originImageIndex[picxialuo - 2][moveRow]);
					secondLastSprite.autoRelease();

					// wrap the row when a jewel slides off one edge
					if (firstSprite.getPositionX() < stepX * 0 + marginX && diff_x > 0) {

						// Leftward wrap begins once the first jewel's corner passes x 10:
						// pickEffect takes its texture and appears one step right of the last
						// jewel.
						pickEffect.setTexture(firstSprite.getTexture());
						pickEffect.setAnchor(0f, 0f);
						pickEffect.setName("");
						pickEffect.setPosition(lastSprite.getPositionX() + stepX,
								lastSprite.getPositionY());

						// Once the second jewel passes 75 + 10 - 37 = 48 (stepX / 2 is integer
						// 37), the row rotates left by one: index 0's type and sprite go to the
						// last cell, the sprite is placed one step right of the old last jewel,
						// and pickEffect moves one step left of the new first.
						if (secondSprite.getPositionX() < stepX * 1 + marginX - stepX / 2) {

							rightSprite = Sprite.from(originImageIndex[0][moveRow]);
							int tempSign = originImage[0][moveRow];
							for (int i = 0; i < picxialuo; i++) {
								if (i < picxialuo - 1) {

									originImageIndex[i][moveRow] = originImageIndex[i + 1][moveRow];
									originImage[i][moveRow] = originImage[i + 1][moveRow];
								} else {

									realleftSprite = Sprite.from(originImageIndex[0][moveRow]);
									realleftSprite.autoRelease();

									leftSprite = Sprite.from(originImageIndex[picxialuo - 2][moveRow]);
									leftSprite.autoRelease();

									originImageIndex[i][moveRow] = rightSprite.getPointer();
									originImage[i][moveRow] = tempSign;
									rightSprite.setPosition(leftSprite.getPositionX() + stepX,
											leftSprite.getPositionY());

									pickEffect.setPosition(realleftSprite.getPositionX() - stepX,
											realleftSprite.getPositionY());
								}
							}
						}
					} else {
						// The rightward wrap mirrors it: it begins once the last jewel passes x 5
						// * 75 + 10 = 385 and rotates right once the second last passes 4 * 75 +
						// 10 + 37 = 347.
						if (lastSprite.getPositionX() > (picxialuo - 1) * stepX + marginX && diff_x < 0) {

							pickEffect.setTexture(lastSprite.getTexture());
							pickEffect.setAnchor(0f, 0f);
							pickEffect.setName("");
							pickEffect.setPosition(firstSprite.getPositionX() - stepX,
									firstSprite.getPositionY());

							if (secondLastSprite.getPositionX() > (picxialuo - 2) * stepX + marginX + stepX / 2) {
								leftSprite = Sprite.from(originImageIndex[picxialuo - 1][moveRow]);
								int tempSign = originImage[picxialuo - 1][moveRow];
								for (int i = picxialuo - 1; i >= 0; i--) {
									if (i > 0) {
										originImageIndex[i][moveRow] = originImageIndex[i - 1][moveRow];
										originImage[i][moveRow] = originImage[i - 1][moveRow];
									} else {

										realleftSprite = Sprite.from(originImageIndex[picxialuo - 1][moveRow]);
										realleftSprite.autoRelease();

										rightSprite = Sprite.from(originImageIndex[1][moveRow]);
										rightSprite.autoRelease();

										originImageIndex[i][moveRow] = leftSprite.getPointer();
										originImage[i][moveRow] = tempSign;
										leftSprite.setPosition(rightSprite.getPositionX() - stepX,
												rightSprite.getPositionY());

										pickEffect.setPosition(realleftSprite.getPositionX() + stepX,
												realleftSprite.getPositionY());
									}
								}
							}
						}
					}
				} else if (moveDirection == 2) {
					// A vertical drag moves the column's sprites and pickEffect by this event's
					// step in the same way.
					for (int tempj = 0; tempj < picyaoluo; tempj++) {
						Sprite moveSprite = (Sprite.from(originImageIndex[moveColumn][tempj]));
						moveSprite.setPosition(moveSprite.getPositionX(),
								moveSprite.getPositionY() - diff_y);
					}
					pickEffect.setPosition(pickEffect.getPositionX(),
							pickEffect.getPositionY() - diff_y);

					Sprite lastSprite = Sprite.from(originImageIndex[moveColumn][picyaoluo - 1]);
					lastSprite.autoRelease();

					Sprite secondLastSprite = Sprite.from(originImageIndex[moveColumn][picyaoluo - 2]);
					secondLastSprite.autoRelease();

					Sprite firstSprite = Sprite.from(originImageIndex[moveColumn][0]);
					firstSprite.autoRelease();

					Sprite secondSprite = Sprite.from(originImageIndex[moveColumn][1]);
					secondSprite.autoRelease();

					// wrap the column when a jewel slides off one edge
					if (firstSprite.getPositionY() < stepY * 0 + marginY && diff_y > 0) {

						// Downward wrap begins once the bottom jewel passes y 72, and the column
						// rotates down once the second jewel is below 74 + 72 - 37 = 109, sending
						// row 0's jewel to the top row.
						pickEffect.setTexture(firstSprite.getTexture());
						pickEffect.setAnchor(0f, 0f);
						pickEffect.setName("");
						pickEffect.setPosition(lastSprite.getPositionX(), lastSprite.getPositionY() + stepY);

						if (secondSprite.getPositionY() < stepY * 1 + marginY - stepY / 2) {

							downSprite = Sprite.from(originImageIndex[moveColumn][0]);
							int tempSign = originImage[moveColumn][0];
							for (int i = 0; i < picyaoluo; i++) {

								if (i < picyaoluo - 1) {
									originImageIndex[moveColumn][i] = originImageIndex[moveColumn][i + 1];
									originImage[moveColumn][i] = originImage[moveColumn][i + 1];
								} else {

									realleftSprite = Sprite.from(originImageIndex[moveColumn][0]);
									realleftSprite.autoRelease();

									upSprite = Sprite.from(originImageIndex[moveColumn][picyaoluo - 2]);
									upSprite.autoRelease();

									originImageIndex[moveColumn][i] = downSprite.getPointer();
									originImage[moveColumn][i] = tempSign;

									downSprite.setPosition(upSprite.getPositionX(),
											upSprite.getPositionY() + stepY);

									pickEffect.setPosition(realleftSprite.getPositionX(),
											realleftSprite.getPositionY() - stepY);
								}
							}
						}
					} else {
						// Upward wrap begins once the top jewel passes y 7 * 74 + 72 = 590 and
						// rotates once the second from top passes 6 * 74 + 72 + 37 = 553; here the
						// wrapped jewel takes pickEffect's place below the bottom.
						if (lastSprite.getPositionY() > (picyaoluo - 1) * stepY + marginY && diff_y < 0) {

							pickEffect.setTexture(lastSprite.getTexture());
							pickEffect.setAnchor(0f, 0f);
							pickEffect.setName("");
							pickEffect.setPosition(firstSprite.getPositionX(),
									firstSprite.getPositionY() - stepY);

							if (secondLastSprite.getPositionY() > (picyaoluo - 2) * stepY + marginY + stepY / 2) {
								upSprite = Sprite.from(originImageIndex[moveColumn][picyaoluo - 1]);
								int tempSign = originImage[moveColumn][picyaoluo - 1];
								for (int i = picyaoluo - 1; i >= 0; i--) {
									if (i > 0) {
										originImageIndex[moveColumn][i] = originImageIndex[moveColumn][i - 1];
										originImage[moveColumn][i] = originImage[moveColumn][i - 1];
									} else {

										realleftSprite = Sprite.from(originImageIndex[moveColumn][picyaoluo - 1]);
										realleftSprite.autoRelease();

										originImageIndex[moveColumn][i] = upSprite.getPointer();
										originImage[moveColumn][i] = tempSign;

										upSprite.setPosition(pickEffect.getPositionX(),
												pickEffect.getPositionY());

										pickEffect.setPosition(realleftSprite.getPositionX(),
												realleftSprite.getPositionY() + stepY);
									}
								}
							}
						}
					}
				}

				// Re-checks the whole board after every move event, so groups light up while the
				// finger is still down and matchedPoints holds what wyTouchesEnded will clear.
				findMatches();

				// The next event measures its step from this point.
				startX_m = glPoint.x;
				startY_m = glPoint.y;
			}
			return true;
		}
		return true;
	}

}
