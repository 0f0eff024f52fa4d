/*
 * Runs one level of a move-limited jewel game on a 6-by-8 board, where the player drags a whole
 * row or column, which wraps at its ends, to form orthogonally connected groups of three or more
 * same-type jewels. tileTypes and tileSprites hold each cell's type and native sprite pointer. The
 * touch handlers slide the dragged line and call markMatches to highlight groups; touch end
 * restores the line if no group formed, otherwise snaps it in place, and then calls
 * resolveMatches. resolveMatches grows groups through item tiles, removes the cells, scores them
 * and starts effect animations counted in animatingCount, whose end calls dropAndRefill with its
 * drop moves counted in pendingAnimations. When the last drop stops, onStop repeats match, resolve
 * and refill for cascades, then checks the collection targets for a win or the step count for a
 * loss.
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
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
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
import unnamed.SpritePair;
import unnamed.WinDialogRunnable;
import unnamed.PauseAdRunnable;
import unnamed.ResumeGameRunnable;
import unnamed.KeyPauseAdRunnable;
import unnamed.MoveCountPauseTask;

/**
 * Action.Callback receives the stop of each named drop move, and IAnimationCallback receives the
 * end of each effect animation; both wrap native pointers back into engine objects to find the
 * node involved.
 */
public class Main_MoveCountScene extends Scene implements
		Action.Callback, Animation.IAnimationCallback {

	/**
	 * Level number within the current Big_GuanKa stage, read as level - 1 to index levelLayout and
	 * stepsPerLevel. It is static and the constructor reads it, so it must be set before the scene
	 * is built.
	 */
	public static int level = 1;

	Random random;

	/**
	 * Screen position of the lower-left corner of cell (0,0). A tile, anchored at its lower-left
	 * corner, sits at origin + cell size * index, e.g. column 2 row 3 at (17 + 150, 70 + 222) =
	 * (167, 292).
	 */
	int boardOriginX = 17;
	int boardOriginY = 70;

	/**
	 * Edge limits for wrapping in wyTouchesMoved: a row wraps once its first tile moves left of x
	 * = 10 or its last tile right of 5 * 75 + 10 = 385; columns use y = 72 and 7 * 74 + 72 = 590.
	 */
	int edgeX = 10;
	int edgeY = 72;

	/**
	 * Board size, set to 6 and 8 in the constructor before the grid arrays are allocated; every
	 * grid array is indexed [column][row], with row 0 at the bottom of the screen.
	 */
	int columns;
	int rows;

	/**
	 * Cell pitch in pixels, used both to place tiles and to turn touch points into cells.
	 */
	int cellWidth = 75;
	int cellHeight = 74;

	/**
	 * Tile textures indexed by jewel type 0..7; a type taken from levelLayout picks its image
	 * here.
	 */
	String[] jewelImages = new String[] { "longjewels01.png",
			"longjewels02.png", "longjewels03.png", "longjewels04.png",
			"longjewels05.png", "longjewels06.png", "longjewels07.png",
			"longjewels08.png" };

	/**
	 * Highlighted texture for each type, swapped in by markMatches and markSearchGroup for cells
	 * in a group; markMatches swaps the normal texture back once a cell leaves its group.
	 */
	String[] selectedJewelImages = new String[] {
			"longjewelssel01.png", "longjewelssel02.png",
			"longjewelssel03.png", "longjewelssel04.png",
			"longjewelssel05.png", "longjewelssel06.png",
			"longjewelssel07.png", "longjewelssel08.png" };

	/**
	 * Sheet used by playScoreEffect for a removed cell, indexed by type; every entry names the
	 * same file, so each type shows the same effect.
	 */
	String[] effectImages = new String[] { "longputongxiaochu.png",
			"longputongxiaochu.png", "longputongxiaochu.png",
			"longputongxiaochu.png", "longputongxiaochu.png",
			"longputongxiaochu.png", "longputongxiaochu.png",
			"longputongxiaochu.png" };

	/**
	 * Overlay layers added at z 100 and kept hidden until pause, win or loss; while winLayer or
	 * failedLayer is visible the back key no longer toggles pause.
	 */
	ZhanTingLayer pauseLayer;
	WinLayer winLayer;
	Failed failedLayer;

	/**
	 * Drag mode: 0 before the first movement, 1 while a row is dragged, 2 while a column is
	 * dragged; reset to 0 at touch end.
	 */
	int dragState;
	/**
	 * Row or column being dragged, fixed from the first movement of a touch and kept until it
	 * ends.
	 */
	int dragStartCol;
	int dragStartRow;

	/**
	 * Number of running effect animations (score, blast and lightning); each start adds one, and
	 * onAnimationEnded subtracts one and calls dropAndRefill when it falls below one.
	 */
	int animatingCount;
	/**
	 * Size of matchCells before item expansion in the last resolveMatches; dropAndRefill places a
	 * random item when it exceeds 3 and then resets it.
	 */
	int matchedCount;
	/**
	 * Number of drop moves still running: each MoveTo named DanB adds one when created and onStop
	 * subtracts one. Touches and search are refused while it is above zero.
	 */
	int pendingAnimations;

	/**
	 * Jewel type per cell, or -1 from the moment resolveMatches removes the cell until
	 * dropAndRefill fills it.
	 */
	int[][] tileTypes;
	/**
	 * Native pointer of the sprite in each cell, re-wrapped with Sprite.from; kept in step with
	 * tileTypes whenever tiles move, wrap or drop.
	 */
	int[][] tileSprites;

	/**
	 * CellSnapshot per cell of the dragged line, taken on the first movement, so commitSwap can
	 * put pointers, types and positions back as they were.
	 */
	ArrayList swapCells;

	/**
	 * Types of the dragged line at drag start and -1 for every other cell, so commitSwap writes
	 * back only the dragged line.
	 */
	int[][] dragBackupTypes;

	/**
	 * Atlas labels for score, steps left, target score and combo; only scoreLabel and stepLabel
	 * get new text in this class.
	 */
	AtlasLabel scoreLabel;
	AtlasLabel stepLabel;
	AtlasLabel targetLabel;
	AtlasLabel comboLabel;

	/**
	 * Raised by 10 for each removed cell, whatever multiplier applies.
	 */
	int score;
	/**
	 * Moves left, taken from stepsPerLevel; one is spent for each touch whose release removes
	 * cells, and reaching 0 with no drops running ends the level as failed.
	 */
	int stepsLeft;
	/**
	 * level * 10000 + 1000, e.g. 31000 on level 3; passed to the failed layer, while the win check
	 * uses the collection targets, not this score.
	 */
	int targetScore;
	/**
	 * Pauses since the last alternate pause runnable; shared by the back key and the pause button,
	 * so every third pause from either takes the other path.
	 */
	int pauseCount;

	/**
	 * Sound toggle buttons, created hidden; onSound makes one of them visible.
	 */
	Button soundOnButton;
	Button soundOffButton;

	// frame sizes of the animation sheets
	private static float defaultFrameWidth = 107, defaultFrameHeight = 107;
	private static float clearFrameWidth = 280, clearFrameHeight = 280;
	private static float surroundFrameWidth = 144, surroundFrameHeight = 144;
	private static float bombFrameWidth = 128, bombFrameHeight = 128;
	private static float lightningItemFrameWidth = 200, lightningItemFrameHeight = 200;
	private static float lightningFrameWidth = 120, lightningFrameHeight = 480;
	private static float blastFrameWidth = 300, blastFrameHeight = 300;

	/**
	 * True from a touch-down inside the board until touch end; resolveMatches spends a step only
	 * while it is set, so cascades that resolve after release cost nothing.
	 */
	Boolean touchActive;
	/**
	 * Set by markSearchGroup when a group is found and cleared at the end of onSearch, so at most
	 * one hint group is marked per search.
	 */
	Boolean searchFound;

	/**
	 * Scratch copy of the board for onSearch, rotated line by line and restored by backupBoard.
	 */
	int[][] snapshotTypes;
	int[][] snapshotSprites;

	/**
	 * The three target jewel types chosen by fillBoard; placeCountItem puts multipliers only on
	 * tiles of these types.
	 */
	int[] selectedTypes;

	/**
	 * Copy of the tile leaving one end of a dragged line, drawn at the other end; parked at (-100,
	 * -100) when not needed.
	 */
	Sprite dragGhostSprite;
	/**
	 * Combo image, used in the constructor to place comboLabel beside it; kept hidden.
	 */
	Sprite comboSprite;

	/**
	 * Cells, as android Points, that belong to groups of three or more; Point compares by value,
	 * so contains finds a cell regardless of which instance was stored.
	 */
	ArrayList matchCells;
	/**
	 * Target indicator sprites created by fillBoard, cleared at its start.
	 */
	ArrayList jewelSprites;
	/**
	 * Item overlays paired with the tile they belong to; updateSprite keeps each overlay on its
	 * tile and resolveMatches drops the pairs whose tile was removed.
	 */
	ArrayList pendingEffects;

	/**
	 * Indexed by jewel type: the needed count for each target type and 0 for the others, so
	 * non-target types always count as complete.
	 */
	int[] targetCounts;
	/**
	 * Collected per type, capped at the target count.
	 */
	int[] collectedCounts;
	/**
	 * Native pointer of each target type's collected-count label, 0 for types without a target.
	 */
	int[] counterLabelPointers;

	/**
	 * Last touch point, updated after each drag step so the next step moves tiles only by the new
	 * distance.
	 */
	float touchDownX;
	float touchDownY;
	/**
	 * Per level, maps a random index 0..7 to a jewel type; every row listed is 0..7 in order, so
	 * the index equals the type.
	 */
	int[][] levelLayout = { { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 },

			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },

			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },

			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 } };

	/**
	 * Static pause flag checked by wyTouchesBegan, onPause, onSearch and the back key; set on win,
	 * loss and pause.
	 */
	public static Boolean paused = false;

	/**
	 * Number of types drawn when tiles are created; must not exceed the length of a levelLayout
	 * row.
	 */
	int randomTypeCount;

	/**
	 * Move limit indexed [stage - 1][level - 1]: 13 stages of 39 levels each.
	 */
	int[][] stepsPerLevel = {
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 },
			{ 30, 35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45, 30,
					35, 30, 25, 23, 24, 30, 32, 40, 31, 34, 40, 45 } };
	
	/**
	 * Frame changes need no handling; only the end of an effect animation matters here.
	 */
	@Override
	public void onAnimationFrameChanged(int arg0, int arg1) {
	}

	/**
	 * Score effects, the lightning and the blast are counted in animatingCount. When the
	 * last counted animation ends, tiles are dropped and refilled. The sprite is looked up from
	 * the animation name, which holds its native pointer, and is removed.
	 */
	@Override
	public void onAnimationEnded(int anim) {

		// anim is the native pointer of the finished animation; wrapping it gives access to its
		// name.
		Animation animation = Animation.from(anim);
		String name = animation.getName();

		// the animation name holds the pointer of the sprite that plays it
		Sprite animationHost = Sprite.from(Integer.valueOf(name)
				.intValue());
		animationHost.stopAllActions();

		// Every effect started by one resolveMatches call shares this counter, so holes are filled
		// only after the last of them ends.
		animatingCount = animatingCount - 1;

		if (animatingCount < 1)
			dropAndRefill();

		removeChild(animationHost, true);

	}

	/**
	 * Drop moves are counted when created, so nothing is needed when one starts.
	 */
	@Override
	public void onStart(int action) {
	}

	@Override
	public void onStop(int action) {

		// The stopped action is wrapped from its pointer only to read its name and tag.
		Action stoppedAction = MoveTo.from(action);
		String name = stoppedAction.getName();

		// contains is used, so any action whose name includes "DanB" is counted here. Drops that a
		// scene change stops (the scene no longer runs) play no further pass, so a left game cannot
		// end after a restart and pause the new one through the static flag.
		if (name.contains("DanB") && isRunning()) {

			// Only the first MoveTo of each drop sequence carries the DanB name, so each dropped
			// tile counts once.
			pendingAnimations = pendingAnimations - 1;

			// Last drop has settled: find groups on the new board, remove them (which may start
			// effects and raise animatingCount) and refill the holes at once. Any refill raises
			// pendingAnimations again, so this block runs once more when those drops stop.
			if (pendingAnimations < 1) {
				markMatches();
				resolveMatches();
				dropAndRefill();

				// Still zero means the refill started no drops, so the board has settled and the
				// level result can be decided.
				if (pendingAnimations < 1) {

					Boolean allComplete = true;

					// Non-target types have a target of 0, so only the three chosen types can hold
					// this back; e.g. targets 24, 24, 24 with 24, 24 and 23 collected stays
					// incomplete.
					for (int i = 0; i < randomTypeCount; i++)
						if (collectedCounts[i] < targetCounts[i]) {
							allComplete = false;
						}

					if (allComplete) {
						// The last level of a stage marks the next stage under a key built from
						// the next stage times 100, e.g. stage 2 writes JewelsBlastBigLev300.
						if (level == 36) {
							if (PrefUtil.getIntPref("JewelsBlastBigLev"
									+ String
											.valueOf((Big_GuanKa.currentLevel + 1) * 100),
									0) == 0) {
								PrefUtil.setIntPref("JewelsBlastBigLev"
										+ String
												.valueOf((Big_GuanKa.currentLevel + 1) * 100),
										1);
							}
						}

						// Stars are stored per level under stage * 100 + level, e.g. stage 2 level
						// 5 uses JewelsBlastXing205; after this block the stored value is at least
						// 3.
						if (PrefUtil.getIntPref("JewelsBlastXing"
								+ String.valueOf(Big_GuanKa.currentLevel
										* 100 + level), 0) == 0) {
							PrefUtil.setIntPref("JewelsBlastXing"
									+ String.valueOf(Big_GuanKa.currentLevel
											* 100 + level), 3);
						} else {
							if (PrefUtil.getIntPref("JewelsBlastXing"
									+ String.valueOf(Big_GuanKa.currentLevel
											* 100 + level), 0) < 3) {
								PrefUtil.setIntPref("JewelsBlastXing"
										+ String.valueOf(Big_GuanKa.currentLevel
												* 100 + level), 3);
							}
						}

						// Key for the following level, e.g. JewelsBlastXing206 after level 5 of
						// stage 2.
						if (PrefUtil.getIntPref("JewelsBlastXing"
								+ String.valueOf(Big_GuanKa.currentLevel
										* 100 + level + 1), 0) == 0) {
							PrefUtil.setIntPref("JewelsBlastXing"
									+ String.valueOf(Big_GuanKa.currentLevel
											* 100 + level + 1), 0);
						}

						if (level == 36) {
							if (PrefUtil.getIntPref("JewelsBlastBigLev"
									+ String
											.valueOf((Big_GuanKa.currentLevel + 1) * 100),
									0) == 0) {
								PrefUtil.setIntPref("JewelsBlastBigLev"
										+ String
												.valueOf((Big_GuanKa.currentLevel + 1) * 100),
										1);
							}
						}

						// The static flag blocks touches behind the win layer.
						paused = true;

						AudioManager.playEffect(R.raw.congratilation);

						winLayer.setResult(3, score);
						winLayer.setVisible(true);

						if (level == 36) {
							PrefUtil.setIntPref("JewelsBlastBigLev"
									+ String
											.valueOf((Big_GuanKa.currentLevel + 1) * 100),
									1);
						}

						// WinDialogRunnable is posted to the UI thread of the activity that hosts
						// the Director, because this callback runs on the engine's side.
						Activity gameActivity = (Activity) Director
								.getInstance().getContext();

						gameActivity.runOnUiThread(new WinDialogRunnable(this));

					} else if (stepsLeft == 0 && pendingAnimations < 1) {
						// No steps left and no drops running: the level is lost, and paused stops
						// further input.
						paused = true;

						AudioManager.playEffect(R.raw.sorry);

						failedLayer.setScores(targetScore, score);
						failedLayer.setVisible(true);
					}

				}

			}

		}

		// Actions carrying one of these markers hold the pointer of their node in the tag. A name
		// such as Fen-DongHuaCom does not contain FenDongHua because of the hyphen, so it only
		// hides its sprite.
		if (name.contains("FenDongHua")) {
			Sprite animationSprite = Sprite.from(stoppedAction
					.getTag());
			removeChild(animationSprite, true);
		}

		if (name.contains("Fen-DongHuaCom")) {
			Sprite animationSprite = Sprite.from(stoppedAction
					.getTag());
			animationSprite.setVisible(false);
		}

		if (name.contains("Fen-DongHuaLb")) {
			AtlasLabel animationLabel = AtlasLabel.from(stoppedAction.getTag());
			animationLabel.setVisible(false);
		}

	}

	@Override
	public void onUpdate(int arg0, float arg1) {
	}

	/**
	 * Scheduled every frame by the constructor; moves each item overlay onto its tile so overlays
	 * follow tiles through drops and drags.
	 */
	public void updateSprite(float dt) {

		for (Iterator i = pendingEffects.iterator(); i.hasNext();) {
			SpritePair pair = (SpritePair) i.next();

			Sprite pressedSprite = pair.pressedSprite;
			Sprite normalSprite = pair.normalSprite;

			// Tiles are anchored at their lower-left corner, so half the width and height plus
			// small offsets (2 left, 5 up) put the overlay near the tile centre; e.g. a 75x74 tile
			// at (92, 144) gives (127.5, 186).
			float x = pressedSprite.getPositionX() + pressedSprite.getWidth() / 2.0f - 2;
			float y = pressedSprite.getPositionY();

			normalSprite.setPosition(x, y + pressedSprite.getHeight() / 2.0f + 5);
		}

	}
	
	/**
	 * Builds the HUD, board, items and overlay layers for the stage in Big_GuanKa.currentLevel and
	 * the static level; both must be set first because they index stepsPerLevel and levelLayout.
	 */
	public Main_MoveCountScene() {
		random = new Random();

		swapCells = new ArrayList();

		matchCells = new ArrayList();

		pendingEffects = new ArrayList();
		jewelSprites = new ArrayList();

		touchDownX = 0;
		touchDownY = 0;

		boardOriginX = 17;
		boardOriginY = 70;

		dragStartCol = 0;
		dragStartRow = 0;

		animatingCount = 0;

		matchedCount = 0;

		tileTypes = null;
		tileSprites = null;
		dragBackupTypes = null;
		snapshotTypes = null;
		snapshotSprites = null;

		selectedTypes = null;

		soundOnButton = null;
		soundOffButton = null;

		columns = 6;
		rows = 8;

		randomTypeCount = 7;

		dragState = 0;
		pendingAnimations = 0;

		scoreLabel = null;
		stepLabel = null;
		targetLabel = null;
		comboLabel = null;

		score = 0;
		stepsLeft = 20;
		targetScore = 8429;
		pauseCount = 0;

		touchActive = false;
		searchFound = false;

		dragGhostSprite = null;
		comboSprite = null;

		targetCounts = new int[10];
		collectedCounts = new int[10];
		counterLabelPointers = new int[10];

		// Records this play mode in the preferences.
		PrefUtil.setStringPref("JewelsBlastMode", "MoveCount_Mode");

		tileTypes = new int[columns][rows];
		tileSprites = new int[columns][rows];
		dragBackupTypes = new int[columns][rows];
		snapshotTypes = new int[columns][rows];
		snapshotSprites = new int[columns][rows];

		selectedTypes = new int[3];

		// Read before the step label is created, because that label shows this value from the
		// start.
		stepsLeft = stepsPerLevel[Big_GuanKa.currentLevel - 1][Main_MoveCountScene.level - 1];
		// e.g. level 3 gives 30000 here and 31000 after the addition below.
		targetScore = Main_MoveCountScene.level * 10000;

		// Both branches set 8, so tiles draw from all eight types on every stage.
		if (Big_GuanKa.currentLevel % 2 == 0) {
			randomTypeCount = 8;
		} else {
			randomTypeCount = 8;
		}

		targetScore += 1000;

		// Enables the wyTouches handlers below.
		setTouchEnabled(true);

		WYSize sz = Director.getInstance().getWindowSize();

		Texture2D bg = Texture2D.make("longgamebk.png");

		Sprite bgSprite = Sprite.make(bg);
		bgSprite.setPosition(sz.width / 2, sz.height / 2);
		addChild(bgSprite, 15);
		bgSprite.autoRelease();

		Texture2D kuangbian = Texture2D.make("longkuangbian.png");

		Sprite kuangbianSprite = Sprite.make(kuangbian);
		kuangbianSprite.setPosition(sz.width / 2, sz.height / 2);
		addChild(kuangbianSprite, 7);
		kuangbianSprite.autoRelease();

		Texture2D glItemTextre = Texture2D.make("longlevsp.png");
		Sprite glItemSprite = Sprite.make(glItemTextre);
		glItemSprite.setPosition(100, sz.height - 24);
		addChild(glItemSprite, 16);
		glItemSprite.setVisible(false);

		Texture2D scoreTextre = Texture2D.make("longmovesp.png");
		Sprite scoreSprite = Sprite.make(scoreTextre);
		scoreSprite.setPosition(sz.width / 2, sz.height - 24);
		addChild(scoreSprite, 51);

		Texture2D stepTextre = Texture2D.make("longstepsp.png");
		Sprite stepSprite = Sprite.make(stepTextre);
		stepSprite.setPosition(300, sz.height - 80);
		addChild(stepSprite, 51);
		stepSprite.setVisible(false);

		Texture2D comboTextre = Texture2D.make("longcombo.png");

		comboSprite = Sprite.make(comboTextre);
		comboSprite.setPosition(sz.width / 2 - 20, sz.height / 2 - 100);
		addChild(comboSprite, 16);
		comboSprite.setVisible(false);

		Sprite musicOnSprite = Sprite.make(Texture2D
				.make("longmusic1.png"));
		Sprite musicOnSelectedSprite = Sprite.make(Texture2D
				.make("longmusic2.png"));
		Sprite musicOnSelectedSprite2 = Sprite.make(Texture2D
				.make("longmusic1.png"));
		Sprite musicOnSelectedSprite3 = Sprite.make(Texture2D
				.make("longmusic1.png"));

		soundOnButton = Button.make(musicOnSprite, musicOnSelectedSprite,
				musicOnSelectedSprite2, musicOnSelectedSprite3, this, "onSound");
		soundOnButton.setPosition(40, sz.height - 50);
		addChild(soundOnButton, 51);
		soundOnButton.setVisible(false);

		Sprite musicOffSprite = Sprite
				.make(Texture2D.make("longmusic3.png"));
		Sprite musicOffSprite2 = Sprite
				.make(Texture2D.make("longmusic3.png"));
		Sprite musicOffSelectedSprite = Sprite.make(Texture2D
				.make("longmusic3.png"));
		Sprite musicOffSelectedSprite2 = Sprite.make(Texture2D
				.make("longmusic3.png"));

		soundOffButton = Button.make(musicOffSprite, musicOffSprite2,
				musicOffSelectedSprite, musicOffSelectedSprite2, this, "onSound");
		soundOffButton.setPosition(40, sz.height - 50);
		addChild(soundOffButton, 51);
		soundOffButton.setVisible(false);

		Sprite pauseSprite = Sprite.make(Texture2D
				.make("longpause1.png"));
		Sprite pauseSelectedSprite = Sprite.make(Texture2D
				.make("longpause2.png"));
		Sprite pauseSelectedSprite2 = Sprite.make(Texture2D
				.make("longpause1.png"));
		Sprite pauseSelectedSprite3 = Sprite.make(Texture2D
				.make("longpause1.png"));

		Button pauseButton = Button.make(pauseSprite, pauseSelectedSprite,
				pauseSelectedSprite2, pauseSelectedSprite3, this, "onPause");

		pauseButton.setClickScale(1.2f);
		pauseButton.setPosition(sz.width - 25, sz.height - 28);
		addChild(pauseButton, 51);

		Sprite searchSprite = Sprite.make(Texture2D
				.make("longsearch1.png"));
		Sprite searchSelectedSprite = Sprite.make(Texture2D
				.make("longsearch2.png"));
		Sprite searchSelectedSprite2 = Sprite.make(Texture2D
				.make("longsearch1.png"));
		Sprite searchSelectedSprite3 = Sprite.make(Texture2D
				.make("longsearch1.png"));

		Button searchButton = Button.make(searchSprite,
				searchSelectedSprite, searchSelectedSprite2,
				searchSelectedSprite3, this,
				"onSearch");
		searchButton.setPosition(sz.width - 50, sz.height - 80);
		addChild(searchButton, 51);
		searchButton.setVisible(false);

		// Each mapChar ties a character to its rectangle in the digit strip, given in dp and
		// converted to pixels; the other labels below are built the same way on their own strips.
		CharMap scoreTextureAtlases = CharMap.make();
		scoreTextureAtlases.autoRelease();
		scoreTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(2), 0,
				ResolutionIndependent.resolveDp(8),
				ResolutionIndependent.resolveDp(20)), '1');
		scoreTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(16), 0,
				ResolutionIndependent.resolveDp(13),
				ResolutionIndependent.resolveDp(20)), '2');
		scoreTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(31), 0,
				ResolutionIndependent.resolveDp(13),
				ResolutionIndependent.resolveDp(20)), '3');
		scoreTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(46), 0,
				ResolutionIndependent.resolveDp(13),
				ResolutionIndependent.resolveDp(20)), '4');
		scoreTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(61), 0,
				ResolutionIndependent.resolveDp(13),
				ResolutionIndependent.resolveDp(20)), '5');
		scoreTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(76), 0,
				ResolutionIndependent.resolveDp(13),
				ResolutionIndependent.resolveDp(20)), '6');
		scoreTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(91), 0,
				ResolutionIndependent.resolveDp(12),
				ResolutionIndependent.resolveDp(20)), '7');
		scoreTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(106), 0,
				ResolutionIndependent.resolveDp(13),
				ResolutionIndependent.resolveDp(20)), '8');
		scoreTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(121), 0,
				ResolutionIndependent.resolveDp(13),
				ResolutionIndependent.resolveDp(20)), '9');
		scoreTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(136), 0,
				ResolutionIndependent.resolveDp(13),
				ResolutionIndependent.resolveDp(20)), '0');

		Texture2D scoreTextreAtlasesTextrue = Texture2D
				.make("longscorenumber.png");

		// Anchored at its top centre, so it grows both ways as digits are added.
		scoreLabel = AtlasLabel.make(String.valueOf(0),
				scoreTextreAtlasesTextrue, scoreTextureAtlases);
		scoreLabel.setAnchor(0.5f, 1f);
		scoreLabel.setPosition(sz.width - 100, sz.height - 57);
		addChild(scoreLabel, 51);

		// The target and level labels share one glyph layout on different textures; '-' is mapped
		// so stage-level text can be drawn.
		CharMap targetTextureAtlases = CharMap.make();
		targetTextureAtlases.autoRelease();

		targetTextureAtlases.mapChar(WYRect.make(ResolutionIndependent.resolveDp(5), 0,
				ResolutionIndependent.resolveDp(17),
				ResolutionIndependent.resolveDp(25)), '-');
		targetTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(25), 0,
				ResolutionIndependent.resolveDp(24),
				ResolutionIndependent.resolveDp(25)), '0');
		targetTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(54), 0,
				ResolutionIndependent.resolveDp(15),
				ResolutionIndependent.resolveDp(25)), '1');
		targetTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(76), 0,
				ResolutionIndependent.resolveDp(22),
				ResolutionIndependent.resolveDp(25)), '2');
		targetTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(103), 0,
				ResolutionIndependent.resolveDp(20),
				ResolutionIndependent.resolveDp(25)), '3');
		targetTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(126), 0,
				ResolutionIndependent.resolveDp(23),
				ResolutionIndependent.resolveDp(25)), '4');
		targetTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(152), 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(25)), '5');
		targetTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(177), 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(25)), '6');
		targetTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(202), 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(25)), '7');
		targetTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(226), 0,
				ResolutionIndependent.resolveDp(22),
				ResolutionIndependent.resolveDp(25)), '8');
		targetTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(252), 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(25)), '9');

		Texture2D targetTextreAtlasesTextrue = Texture2D
				.make("longtargenumber.png");

		targetLabel = AtlasLabel.make(String.valueOf(targetScore),
				targetTextreAtlasesTextrue, targetTextureAtlases);
		targetLabel.setAnchor(0, 0);
		targetLabel.setPosition(40, sz.height - 90);
		addChild(targetLabel, 51);
		targetLabel.setVisible(false);

		CharMap levelTextureAtlases = CharMap.make();
		levelTextureAtlases.autoRelease();

		levelTextureAtlases.mapChar(WYRect.make(ResolutionIndependent.resolveDp(5), 0,
				ResolutionIndependent.resolveDp(17),
				ResolutionIndependent.resolveDp(25)), '-');
		levelTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(25), 0,
				ResolutionIndependent.resolveDp(24),
				ResolutionIndependent.resolveDp(25)), '0');
		levelTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(54), 0,
				ResolutionIndependent.resolveDp(15),
				ResolutionIndependent.resolveDp(25)), '1');
		levelTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(76), 0,
				ResolutionIndependent.resolveDp(22),
				ResolutionIndependent.resolveDp(25)), '2');
		levelTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(103), 0,
				ResolutionIndependent.resolveDp(20),
				ResolutionIndependent.resolveDp(25)), '3');
		levelTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(126), 0,
				ResolutionIndependent.resolveDp(23),
				ResolutionIndependent.resolveDp(25)), '4');
		levelTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(152), 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(25)), '5');
		levelTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(177), 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(25)), '6');
		levelTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(202), 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(25)), '7');
		levelTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(226), 0,
				ResolutionIndependent.resolveDp(22),
				ResolutionIndependent.resolveDp(25)), '8');
		levelTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(252), 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(25)), '9');

		Texture2D levelTextreAtlasesTextrue = Texture2D
				.make("longgamelevnumber.png");

		// Text such as 2-5 for stage 2, level 5.
		String levelTextureString = String
				.valueOf(Big_GuanKa.currentLevel)
				+ "-"
				+ String.valueOf(Main_MoveCountScene.level);
		AtlasLabel levelNumberAtlasLabel = AtlasLabel.make(levelTextureString,
				levelTextreAtlasesTextrue, levelTextureAtlases);
		levelNumberAtlasLabel.setAnchor(0, 0);
		levelNumberAtlasLabel.setPosition(130, sz.height - 38);
		addChild(levelNumberAtlasLabel, 51);
		levelNumberAtlasLabel.setVisible(false);

		CharMap stepTextureAtlases = CharMap.make();
		stepTextureAtlases.autoRelease();
		stepTextureAtlases.mapChar(WYRect.make(ResolutionIndependent.resolveDp(5), 0,
				ResolutionIndependent.resolveDp(16),
				ResolutionIndependent.resolveDp(44)), ':');
		stepTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(33), 0,
				ResolutionIndependent.resolveDp(20),
				ResolutionIndependent.resolveDp(44)), '1');
		stepTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(61), 0,
				ResolutionIndependent.resolveDp(27),
				ResolutionIndependent.resolveDp(44)), '2');
		stepTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(91), 0,
				ResolutionIndependent.resolveDp(27),
				ResolutionIndependent.resolveDp(44)), '3');
		stepTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(121), 0,
				ResolutionIndependent.resolveDp(27),
				ResolutionIndependent.resolveDp(44)), '4');
		stepTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(150), 0,
				ResolutionIndependent.resolveDp(28),
				ResolutionIndependent.resolveDp(44)), '5');
		stepTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(181), 0,
				ResolutionIndependent.resolveDp(27),
				ResolutionIndependent.resolveDp(44)), '6');
		stepTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(212), 0,
				ResolutionIndependent.resolveDp(25),
				ResolutionIndependent.resolveDp(44)), '7');
		stepTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(240), 0,
				ResolutionIndependent.resolveDp(27),
				ResolutionIndependent.resolveDp(44)), '8');
		stepTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(271), 0,
				ResolutionIndependent.resolveDp(27),
				ResolutionIndependent.resolveDp(44)), '9');
		stepTextureAtlases.mapChar(WYRect.make(ResolutionIndependent.resolveDp(301), 0,
				ResolutionIndependent.resolveDp(28),
				ResolutionIndependent.resolveDp(44)), '0');

		Texture2D stepTextreAtlasesTextrue = Texture2D
				.make("longstepnumber.png");

		// Centred near the top of the screen; resolveMatches updates it when a step is spent.
		stepLabel = AtlasLabel.make(String.valueOf(stepsLeft),
				stepTextreAtlasesTextrue, stepTextureAtlases);
		stepLabel.setAnchor(0.5f, 0.5f);
		stepLabel.setPosition(sz.width / 2, sz.height - 70);
		addChild(stepLabel, 51);

		CharMap comboTextureAtlases = CharMap.make();
		comboTextureAtlases.autoRelease();
		comboTextureAtlases.mapChar(WYRect.make(0, 0,
				ResolutionIndependent.resolveDp(34),
				ResolutionIndependent.resolveDp(50)), '0');
		comboTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(38), 0,
				ResolutionIndependent.resolveDp(22),
				ResolutionIndependent.resolveDp(50)), '1');
		comboTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(70), 0,
				ResolutionIndependent.resolveDp(32),
				ResolutionIndependent.resolveDp(50)), '2');
		comboTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(104), 0,
				ResolutionIndependent.resolveDp(32),
				ResolutionIndependent.resolveDp(50)), '3');
		comboTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(138), 0,
				ResolutionIndependent.resolveDp(33),
				ResolutionIndependent.resolveDp(50)), '4');
		comboTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(173), 0,
				ResolutionIndependent.resolveDp(32),
				ResolutionIndependent.resolveDp(50)), '5');
		comboTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(207), 0,
				ResolutionIndependent.resolveDp(32),
				ResolutionIndependent.resolveDp(50)), '6');
		comboTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(241), 0,
				ResolutionIndependent.resolveDp(33),
				ResolutionIndependent.resolveDp(50)), '7');
		comboTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(276), 0,
				ResolutionIndependent.resolveDp(32),
				ResolutionIndependent.resolveDp(50)), '8');
		comboTextureAtlases.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(310), 0,
				ResolutionIndependent.resolveDp(33),
				ResolutionIndependent.resolveDp(50)), '9');

		Texture2D comboTextreAtlasesTextrue = Texture2D
				.make("longcombonumber.png");

		// Offset from comboSprite by half its width plus 10 and down by half its height; it stays
		// hidden.
		comboLabel = AtlasLabel.make(String.valueOf(1),
				comboTextreAtlasesTextrue, comboTextureAtlases);
		comboLabel.setAnchor(0f, 0f);
		comboLabel.setPosition(comboSprite.getPositionX()
				+ comboSprite.getWidth() / 2 + 10, comboSprite.getPositionY()
				- comboSprite.getHeight() / 2);
		addChild(comboLabel, 52);
		comboLabel.setVisible(false);

		// Created once with any jewel texture; wyTouchesMoved swaps in the texture of the tile it
		// copies.
		Texture2D dragGhostTexture = Texture2D.make("longjewels01.png");
		dragGhostSprite = Sprite.make(dragGhostTexture);
		dragGhostSprite.setPosition(-100, -100);
		addChild(dragGhostSprite, 10);

		// With JewelsBlastXueXi at 0 on stage 1 level 1 the fixed board is used, which starts in
		// place with no drop moves; in that case fillBoard does not run, so no targets or
		// indicators are created.
		if (PrefUtil.getIntPref("JewelsBlastXueXi", 1) == 0
				&& Big_GuanKa.currentLevel == 1
				&& Main_MoveCountScene.level == 1) {
			initFixedBoard(0);
		} else {
			fillBoard();
			// Placed while the tiles are still falling; updateSprite makes the overlay follow its
			// tile.
			placeVerticalItem();
		}

		// May place nothing: placeCountItem returns when the picked tile is not a target type or
		// already holds an item.
		placeCountItem();

		// The layers are added last at z 100 so they draw over the board and HUD.
		pauseLayer = new ZhanTingLayer();
		addChild(pauseLayer, 100);
		pauseLayer.setVisible(false);

		winLayer = new WinLayer();
		addChild(winLayer, 100);
		winLayer.setVisible(false);

		failedLayer = new Failed();
		addChild(failedLayer, 100);
		failedLayer.setVisible(false);

		// Runs updateSprite every frame; the float argument is the frame delta.
		schedule(new TargetSelector(this, "updateSprite(float)",
				new Object[] { Float.valueOf(0.0f) }));

		// A stored value below 1 means sound on, with background at 0.4 and effects at full
		// volume; otherwise both are muted. The toggle buttons stay hidden either way.
		if (PrefUtil.getIntPref("JewelsBlastSound", 0) < 1) {

			soundOnButton.setVisible(false);
			soundOffButton.setVisible(false);

			AudioManager.setBackgroundVolume(0.4f);
			AudioManager.setEffectVolume(1.0f);

		} else {

			soundOnButton.setVisible(false);
			soundOffButton.setVisible(false);

			AudioManager.setBackgroundVolume(0.0f);
			AudioManager.setEffectVolume(0.0f);

		}

	}

	/**
	 * Chooses three distinct target types with indicators and counters, then creates every tile
	 * above the board and drops it into place. Each drop raises pendingAnimations, so input waits
	 * until all 48 tiles land, and onStop then clears any groups the random board started with.
	 */
	private void fillBoard() {
		jewelSprites.clear();

		// Copies the level's layout row so shuffling leaves levelLayout unchanged.
		int[] shuffledArray = new int[levelLayout[level - 1].length];

		for (int copy = 0; copy < levelLayout[level - 1].length; copy++) {
			shuffledArray[copy] = levelLayout[level - 1][copy];
		}

		int filled = levelLayout[level - 1].length;

		// 100 random swaps of the 8 entries; the first three become the targets and are distinct
		// because the row holds distinct values.
		for (int s = 0; s < 100; s++) {
			int firstRandom = random.nextInt(filled);
			int swapp = random.nextInt(filled);
			int temp = shuffledArray[swapp];
			shuffledArray[swapp] = shuffledArray[firstRandom];
			shuffledArray[firstRandom] = temp;
		}

		// One of 16..30 is added to twice the stage number, e.g. stage 2 with 20 drawn needs 24 of
		// each target type; all three targets share this count.
		int[] numbertt = { 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
				29, 30 };

		int randomTTcount = numbertt[random.nextInt(numbertt.length)];

		int needCount = Big_GuanKa.currentLevel * 2 + randomTTcount;

		// three target jewel types with their collected/needed counters
		for (int m = 0; m < 3; m++) {
			// selectedTypes keeps the shuffled value itself; since the layout row is 0..7 in
			// order, it equals the type looked up next.
			int selectedTile = shuffledArray[m];
			selectedTypes[m] = selectedTile;
			int selectedTileType = levelLayout[level - 1][selectedTile];

			Sprite indicatorSprite = Sprite.make(Texture2D
					.make(jewelImages[selectedTileType]));

			indicatorSprite.setScale(0.4f);
			indicatorSprite.setAnchor(0, 0);
			indicatorSprite.setName("");
			addChild(indicatorSprite, 20);
			// Indicators are drawn at 40% scale, 42.5 px apart from x = 18 along y = 730: x = 18,
			// 60.5, 103.
			indicatorSprite.setPosition(18 + m * 85 * 0.5f, 730);

			targetCounts[selectedTileType] = needCount;

			// Glyphs for the total label in longgetnumber2.png; the collected-count label below
			// uses longgetnumber1.png with its own rectangles.
			CharMap totalTextrueAtlases = CharMap.make();
			totalTextrueAtlases.autoRelease();

			totalTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(2), 0,
					ResolutionIndependent.resolveDp(6),
					ResolutionIndependent.resolveDp(15)), '/');
			totalTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(10), 0,
					ResolutionIndependent.resolveDp(3),
					ResolutionIndependent.resolveDp(15)), '1');
			totalTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(17), 0,
					ResolutionIndependent.resolveDp(6),
					ResolutionIndependent.resolveDp(15)), '2');
			totalTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(25), 0,
					ResolutionIndependent.resolveDp(6),
					ResolutionIndependent.resolveDp(15)), '3');
			totalTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(32), 0,
					ResolutionIndependent.resolveDp(7),
					ResolutionIndependent.resolveDp(15)), '4');
			totalTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(41), 0,
					ResolutionIndependent.resolveDp(6),
					ResolutionIndependent.resolveDp(15)), '5');
			totalTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(48), 0,
					ResolutionIndependent.resolveDp(7),
					ResolutionIndependent.resolveDp(15)), '6');
			totalTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(57), 0,
					ResolutionIndependent.resolveDp(6),
					ResolutionIndependent.resolveDp(15)), '7');
			totalTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(64), 0,
					ResolutionIndependent.resolveDp(7),
					ResolutionIndependent.resolveDp(15)), '8');
			totalTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(72), 0,
					ResolutionIndependent.resolveDp(7),
					ResolutionIndependent.resolveDp(15)), '9');
			totalTextrueAtlases.mapChar(WYRect.make(ResolutionIndependent.resolveDp(80), 0,
					ResolutionIndependent.resolveDp(7),
					ResolutionIndependent.resolveDp(15)), '0');

			Texture2D totalTextureAtlasesTexturq = Texture2D
					.make("longgetnumber2.png");
			// Anchored at its top-left, 15 px right of the indicator, so it reads as /24 after the
			// count.
			AtlasLabel totalAtlasLabel = AtlasLabel.make("/"
					+ String.valueOf(targetCounts[selectedTileType]),
					totalTextureAtlasesTexturq, totalTextrueAtlases);

			totalAtlasLabel.setAnchor(0f, 1f);
			totalAtlasLabel.setPosition(indicatorSprite.getPositionX() + 15,
					indicatorSprite.getPositionY() - 3);
			addChild(totalAtlasLabel, 51);

			CharMap existTextrueAtlases = CharMap.make();
			existTextrueAtlases.autoRelease();
			existTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(2), 0,
					ResolutionIndependent.resolveDp(3),
					ResolutionIndependent.resolveDp(15)), '1');
			existTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(9), 0,
					ResolutionIndependent.resolveDp(6),
					ResolutionIndependent.resolveDp(15)), '2');
			existTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(17), 0,
					ResolutionIndependent.resolveDp(6),
					ResolutionIndependent.resolveDp(15)), '3');
			existTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(24), 0,
					ResolutionIndependent.resolveDp(8),
					ResolutionIndependent.resolveDp(15)), '4');
			existTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(33), 0,
					ResolutionIndependent.resolveDp(6),
					ResolutionIndependent.resolveDp(15)), '5');
			existTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(40), 0,
					ResolutionIndependent.resolveDp(7),
					ResolutionIndependent.resolveDp(15)), '6');
			existTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(49), 0,
					ResolutionIndependent.resolveDp(6),
					ResolutionIndependent.resolveDp(15)), '7');
			existTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(56), 0,
					ResolutionIndependent.resolveDp(7),
					ResolutionIndependent.resolveDp(15)), '8');
			existTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(64), 0,
					ResolutionIndependent.resolveDp(7),
					ResolutionIndependent.resolveDp(15)), '9');
			existTextrueAtlases.mapChar(WYRect.make(ResolutionIndependent.resolveDp(72), 0,
					ResolutionIndependent.resolveDp(7),
					ResolutionIndependent.resolveDp(15)), '0');

			Texture2D existTextureAtlasesTexturq = Texture2D
					.make("longgetnumber1.png");
			// Anchored at its top-right, 12 px right of the indicator, so the count ends just
			// before the total label and the pair reads 0/24 at start.
			AtlasLabel existAtlasLabel = AtlasLabel.make(
					String.valueOf(0), existTextureAtlasesTexturq,
					existTextrueAtlases);

			existAtlasLabel.setAnchor(1f, 1f);
			existAtlasLabel.setPosition(indicatorSprite.getPositionX() + 12,
					indicatorSprite.getPositionY() - 3);
			addChild(existAtlasLabel, 51);

			// The label is stored by native pointer and re-wrapped with AtlasLabel.from when its
			// count changes.
			counterLabelPointers[selectedTileType] = existAtlasLabel
					.getPointer();

			// Kept so the indicators can be reached later; cleared at the start of fillBoard.
			jewelSprites.add(indicatorSprite);
		}

		// Columns outer, rows inner; each tile starts 600 px above its cell.
		for (int column = 0; column < columns; column++) {
			for (int item = 0; item < rows; item++) {
				int xx = boardOriginX + cellWidth * column;
				int yy = boardOriginY + cellHeight * item;

				// The index is 0..randomTypeCount-1, here 0..7, and levelLayout turns it into a
				// type.
				int randomIndex = random.nextInt(randomTypeCount);
                randomIndex = java.lang.Math.abs(randomIndex);

				int itemType = levelLayout[level - 1][randomIndex];

				Sprite itemSprite = Sprite.make(Texture2D
						.make(jewelImages[itemType]));

				itemSprite.setAnchor(0, 0);
				itemSprite.setName("");

				// Counted before the move starts, so touches are refused even before the first
				// onStop arrives.
				pendingAnimations = pendingAnimations + 1;

				itemSprite.setPosition(boardOriginX
						+ cellWidth
						* column, boardOriginY
						+ cellHeight * item + 600);
				itemSprite.autoRelease();
				addChild(itemSprite, 10);

				tileTypes[column][item] = itemType;
				tileSprites[column][item] = itemSprite.getPointer();

				// The first move brings the tile from 600 px above to its cell in one second; only
				// it is named and has the callback, so onStop counts the landing, while the second
				// is a one-second move in place.
				MoveTo itemMoveto = (MoveTo) MoveTo.make(1f,
						itemSprite.getPositionX(), itemSprite.getPositionY(),
						xx, yy).autoRelease();

				MoveTo itemMoveto2 = (MoveTo) MoveTo.make(1f, xx, yy, xx, yy)
						.autoRelease();

				IntervalAction itemSequence = (IntervalAction) Sequence.make(EaseBounceIn.make(itemMoveto), EaseBounceIn.make(itemMoveto2))
						.autoRelease();

				itemMoveto.setName("DanB");
				itemMoveto.setCallback(this);

				itemSprite.runAction(itemSequence);

			}
		}
	}

	/**
	 * Lays out a fixed board without drop moves or pendingAnimations, so play can start at once;
	 * rawBoard is indexed [row][column] and holds types 1..8, shifted down by one.
	 */
	private void initFixedBoard(int seed) {
		int[][] rawBoard = { { 7, 1, 7, 8, 5, 1 }, { 6, 8, 2, 6, 1, 3 },
				{ 2, 5, 2, 4, 2, 7 }, { 6, 4, 5, 7, 6, 3 },
				{ 4, 5, 1, 7, 8, 8 }, { 4, 6, 7, 5, 6, 6 },
				{ 1, 6, 2, 7, 5, 4 }, { 7, 2, 7, 6, 2, 6 } };

		for (int column = 0; column < columns; column++) {
			for (int item = 0; item < rows; item++) {
				int x = boardOriginX + cellWidth * column;
				int y = boardOriginY + cellHeight * item;

				// rawBoard[0] is row 0 at the bottom; e.g. rawBoard[0][0] = 7 gives type 6 at
				// column 0, row 0.
				int itemType = rawBoard[item][column] - 1;

				Sprite itemSprite = Sprite.make(Texture2D
						.make(jewelImages[itemType]));

				itemSprite.setAnchor(0, 0);
				itemSprite.setName("");

				itemSprite.setPosition(boardOriginX + cellWidth * column,
						boardOriginY + cellHeight * item);
				itemSprite.autoRelease();
				addChild(itemSprite, 10);

				tileTypes[column][item] = itemType;
				tileSprites[column][item] = itemSprite.getPointer();

			}
		}
	}

	/**
	 * Plays the four-frame blast at a cell centre, counted in animatingCount; the animation name
	 * carries the sprite pointer so onAnimationEnded can remove the sprite.
	 */
	private void playBlastAnimation(int cellX, int cellY) {
		animatingCount = animatingCount + 1;

		WYSize sz = Director.getInstance().getWindowSize();

		Texture2D bombTextrue = Texture2D.make("longbaozadonghua.png");
		bombTextrue.autoRelease();
		Sprite bomSprite = Sprite.make(bombTextrue, WYRect.make(0, 0, blastFrameWidth, blastFrameHeight));
		bomSprite.autoRelease();
		// Centre of the cell, e.g. cell (2,3) gives (17 + 150 + 37, 70 + 222 + 37) = (204, 329).
		bomSprite.setPosition(boardOriginX + cellWidth * cellX + (cellWidth / 2),
				boardOriginY + cellHeight * cellY + (cellHeight / 2));
		addChild(bomSprite, 11);

		WYRect[] bombFrames = new WYRect[4];

		int frameCount = 0;

		// The frames come from one row of the sheet, 300 px apart.
		bombFrames[frameCount++] = getBlastFrame(0, 0);
		bombFrames[frameCount++] = getBlastFrame(1, 0);
		bombFrames[frameCount++] = getBlastFrame(2, 0);
		bombFrames[frameCount++] = getBlastFrame(3, 0);

		Animation effectAnimation = new Animation(0, 0);

		effectAnimation.addFrame(0.11f, bombFrames);

		effectAnimation.setName(String.valueOf(bomSprite.getPointer()));
		effectAnimation.setCallback(this);
		effectAnimation.autoRelease();

		Animate effectAnimate = (Animate) Animate.make(effectAnimation)
				.autoRelease();
		bomSprite.runAction(effectAnimate);
	}

	/**
	 * Plays a five-frame effect where a cell was removed, one per removed cell; each adds one to
	 * animatingCount, so dropAndRefill from onAnimationEnded waits for the last of them.
	 */
	private void playScoreEffect(int cellX, int cellY, int type) {
		animatingCount = animatingCount + 1;

		Texture2D effectTextrue = Texture2D.make(effectImages[type]);
		effectTextrue.autoRelease();
		Sprite effectSprite = Sprite.make(effectTextrue, WYRect.make(0, 0, clearFrameWidth,
				clearFrameHeight));
		// 38 px in from the cell's lower-left corner, near the centre of the 75x74 cell.
		effectSprite.setPosition(cellWidth * cellX + boardOriginX + 38,
				cellHeight * cellY + boardOriginY + 38);
		effectSprite.autoRelease();
		addChild(effectSprite, 55);

		WYRect[] frames = new WYRect[5];

		int frameCount = 0;

		frames[frameCount++] = getCellFrame(0, 0);
		frames[frameCount++] = getCellFrame(1, 0);
		frames[frameCount++] = getCellFrame(2, 0);
		frames[frameCount++] = getCellFrame(3, 0);
		frames[frameCount++] = getCellFrame(4, 0);

		Animation effectAnimation = new Animation(0, 0);

		effectAnimation.addFrame(0.1f, frames);

		effectAnimation.setName(String.valueOf(effectSprite.getPointer()));
		effectAnimation.setCallback(this);
		effectAnimation.autoRelease();

		Animate effectAnimate = (Animate) Animate.make(effectAnimation)
				.autoRelease();
		effectSprite.runAction(effectAnimate);
	}

	/**
	 * Plays the lightning sweep for a whole row (horizontal true, cellCoodinate is the row) or a
	 * whole column (false, it is the column), counted in animatingCount.
	 */
	private void playLightningEffect(int cellCoodinate, Boolean horizontal) {
		animatingCount = animatingCount + 1;

		WYSize sz = Director.getInstance().getWindowSize();

		Texture2D lightningTextrue = Texture2D.make("longshandiantexiao.png");
		lightningTextrue.autoRelease();
		Sprite lsSprite = Sprite.make(lightningTextrue, WYRect.make(0, 0, lightningFrameWidth,
				lightningFrameHeight));
		lsSprite.autoRelease();

		// A column sweep keeps the 480-px-tall frame upright at the column centre, at mid-screen
		// height less 25; a row sweep is rotated 90 degrees and centred on the row.
		if (!horizontal) {
			lsSprite.setPosition(boardOriginX + cellWidth * cellCoodinate + (cellWidth / 2),
					 sz.height / 2 - 25);
		} else {
			lsSprite.setPosition(sz.width / 2 - 15, 
					boardOriginY + cellHeight * cellCoodinate + (cellHeight / 2));
			lsSprite.setRotation(90);
		}

		addChild(lsSprite, 99);

		WYRect[] lightningFrames = new WYRect[3];

		int frameCount = 0;

		lightningFrames[frameCount++] = getShandianFrame(0, 0);
		lightningFrames[frameCount++] = getShandianFrame(1, 0);
		lightningFrames[frameCount++] = getShandianFrame(2, 0);

		Animation effectAnimation = new Animation(0, 0);

		effectAnimation.addFrame(0.1f, lightningFrames);

		effectAnimation.setName(String.valueOf(lsSprite.getPointer()));
		effectAnimation.setCallback(this);
		effectAnimation.autoRelease();

		Animate effectAnimate = (Animate) Animate.make(effectAnimation)
				.autoRelease();
		lsSprite.runAction(effectAnimate);
	}

	/**
	 * Flood-fills from CellPoint over up, down, left and right neighbours whose tileTypes equal
	 * type, and appends the whole group to matchCells when it has 3 or more cells.
	 */
	private void collectConnected(Point CellPoint, int type) {
		ArrayList visible = new ArrayList();

		visible.clear();
		visible.add(CellPoint);

		ArrayList pending = new ArrayList();
		ArrayList adjacentNow = new ArrayList();

		// visible grows while this loop reads it, so the index loop works as a breadth-first queue
		// and ends once a pass adds no new cell.
		for (int i = 0; i < visible.size(); i++) {
			Point p = (Point) visible.get(i);

			pending.clear();
			adjacentNow.clear();

			Point p0 = new Point(p.x + 1, p.y);
			Point p1 = new Point(p.x - 1, p.y);
			Point p2 = new Point(p.x, p.y + 1);
			Point p3 = new Point(p.x, p.y - 1);

			adjacentNow.add(p0);
			adjacentNow.add(p1);
			adjacentNow.add(p2);
			adjacentNow.add(p3);

			for (Iterator j = adjacentNow.iterator(); j.hasNext();) {
				Point ptoCheck = (Point) j.next();

				// Neighbours off the board are skipped, so groups do not wrap across the edges.
				if (ptoCheck.x > -1 && ptoCheck.x < columns && ptoCheck.y > -1
						&& ptoCheck.y < rows) {

					if (tileTypes[ptoCheck.x][ptoCheck.y] == type
							&& !visible.contains(ptoCheck)) {
						pending.add(ptoCheck);
					}
				}
			}
			if (pending.size() > 0)
				visible.addAll(pending);
		}

		// Two connected cells do not count; three in a line or in an L do.
		if (visible.size() > 2)
			matchCells.addAll(visible);

	}

	/**
	 * Frame rectangle in the 280-px effect sheet, e.g. (2,0) gives x 560, width 280.
	 */
	private WYRect getCellFrame(int col, int row) {
		return WYRect.make(col * clearFrameWidth, row * clearFrameHeight, clearFrameWidth, clearFrameHeight);
	}

	/**
	 * Puts every tile sprite on the grid position of its current cell, keeping the dragged line in
	 * its new order, and hides the ghost.
	 */
	private void snapBackTiles() {
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {
				int x = boardOriginX + cellWidth * i;
				int y = boardOriginY + cellHeight * j;

				Sprite matchSprite = Sprite.from(tileSprites[i][j]);
				matchSprite.setPosition(x, y);
			}
		}

		dragGhostSprite.setPosition(-100, -100);
	}

	/**
	 * Same flood fill as collectConnected but over snapshotTypes; a group of 3 or more sets
	 * searchFound and highlights the sprites recorded in those snapshot cells.
	 */
	private void markSearchGroup(Point startpoint, int theTileType) {
		ArrayList visible = new ArrayList();

		visible.clear();
		visible.add(startpoint);

		ArrayList pending = new ArrayList();
		ArrayList adjacentNow = new ArrayList();

		for (int i = 0; i < visible.size(); i++) {
			Point matchPoint = (Point) visible.get(i);

			pending.clear();
			adjacentNow.clear();

			Point p0 = new Point(matchPoint.x + 1, matchPoint.y);
			Point p1 = new Point(matchPoint.x - 1, matchPoint.y);
			Point p2 = new Point(matchPoint.x, matchPoint.y + 1);
			Point p3 = new Point(matchPoint.x, matchPoint.y - 1);

			adjacentNow.add(p0);
			adjacentNow.add(p1);
			adjacentNow.add(p2);
			adjacentNow.add(p3);

			for (Iterator j = adjacentNow.iterator(); j.hasNext();) {
				Point itemptoCheck = (Point) j.next();

				if (itemptoCheck.x > -1 && itemptoCheck.x < columns
						&& itemptoCheck.y > -1 && itemptoCheck.y < rows) {

					if (snapshotTypes[itemptoCheck.x][itemptoCheck.y] == theTileType
							&& !visible.contains(itemptoCheck)) {
						pending.add(itemptoCheck);
					}
				}
			}
			if (pending.size() > 0)
				visible.addAll(pending);
		}

		if (visible.size() > 2) {
			searchFound = true;

			for (Iterator i = visible.iterator(); i.hasNext();) {
				Point point = (Point) i.next();

				// snapshotSprites was rotated together with snapshotTypes, so this highlights the
				// tiles that would form the group after the shift, in their current positions.
				Sprite matchSprite = Sprite.from(snapshotSprites[point.x][point.y]);
				matchSprite.setTexture(Texture2D.make(selectedJewelImages[theTileType]));
				matchSprite.setScale(0.95f);
				matchSprite.setTag(999);
			}

		}

	}

	/**
	 * Frames of the 200-px item overlay sheet used by makeLightningAnimate.
	 */
	private WYRect getLightningFrame(int col, int row) {
		return WYRect.make(col * lightningItemFrameWidth, row * lightningItemFrameHeight,
				lightningItemFrameWidth, lightningItemFrameHeight);
	}

	/**
	 * Restores the dragged line to its state before the drag: types from dragBackupTypes, then
	 * each recorded sprite back to its cell, position and type, which also undoes any wrap
	 * rotation of the arrays.
	 */
	private void commitSwap() {

		// Only the dragged line holds values of 0 or more; every other cell was set to -1 and is
		// left alone.
		for (int i = 0; i < columns; i++)
			for (int j = 0; j < rows; j++)
				if (dragBackupTypes[i][j] >= 0) {

					tileTypes[i][j] = dragBackupTypes[i][j];
				}

		// The recorded pointers overwrite whatever rotation left in the line, so each cell gets
		// back the exact sprite it had at drag start.
		for (Iterator i = swapCells.iterator(); i.hasNext();) {

			CellSnapshot cellSnapshot = (CellSnapshot) i.next();

			Sprite matchSprite = Sprite.from(cellSnapshot.pointer);

			matchSprite.setPosition(cellSnapshot.x, cellSnapshot.y);

			tileTypes[cellSnapshot.column][cellSnapshot.row] = cellSnapshot.jewelType;
			tileSprites[cellSnapshot.column][cellSnapshot.row] = matchSprite.getPointer();

			matchSprite.autoRelease();

		}

		dragGhostSprite.setPosition(-100, -100);

	}

	/**
	 * Frames of the 120x480 lightning sweep sheet.
	 */
	private WYRect getShandianFrame(int col, int row) {
		return WYRect.make(col * lightningFrameWidth, row * lightningFrameHeight,
				lightningFrameWidth, lightningFrameHeight);
	}

	/**
	 * Recomputes matchCells for the whole board and refreshes the highlight: grouped cells get the
	 * highlighted texture, scale 0.95 and tag 999, and cells tagged 999 that left a group get
	 * their normal texture and scale 1.
	 */
	private void markMatches() {
		matchCells.clear();

		for (int i = 0; i < columns; i++) {

			for (int j = 0; j < rows; j++) {
				// Every tile's actions are stopped, including the one-second hold that follows a
				// drop.
				Sprite tileSprite = Sprite.from(tileSprites[i][j]);
				tileSprite.stopAllActions();

				int type = tileTypes[i][j];
				Point center = new Point(i, j);

				// A cell already in a found group is not filled again; a cell of a smaller group
				// is, once for each of its cells.
				if (!matchCells.contains(center)) {
					collectConnected(center, type);
				}
			}

		}

		for (int i = 0; i < columns; i++) {

			for (int j = 0; j < rows; j++) {
				Point point = new Point(i, j);

				if (matchCells.contains(point)) {
					Sprite tileSprite = Sprite.from(tileSprites[i][j]);

					tileSprite.setTexture(Texture2D.make(selectedJewelImages[tileTypes[i][j]]));
					tileSprite.setScale(0.95f);
					tileSprite.setTag(999);
				} else {
					Sprite tileSprite = Sprite.from(tileSprites[i][j]);

					// Tag 999 marks a sprite that was highlighted, so only those are reset.
					if (tileSprite.getTag() == 999) {

						tileSprite.setTexture(Texture2D.make(jewelImages[tileTypes[i][j]]));
						tileSprite.setScale(1f);
					}
				}
			}
		}

	}

	/**
	 * Frames of the 144-px sheet for the ZHOUWEI overlay.
	 */
	private WYRect getExplosionFrame(int col, int row) {
		return WYRect.make(col * surroundFrameWidth, row * surroundFrameHeight,
				surroundFrameWidth, surroundFrameHeight);
	}

	/**
	 * Removes every cell in matchCells after growing it through item tiles, then updates score,
	 * target counters and steps. Removed cells become -1 and start effects; the holes are filled
	 * later by dropAndRefill.
	 */
	private void resolveMatches() {

		Boolean matched = false;

		matchedCount = matchCells.size();

		// A multiplier tile sets theScore from its FEN label tag, the factor its label shows (2..5,
		// placeCountItem). That multiplier then applies to every cell removed in this call, and the
		// last multiplier tile seen wins.
		int theScore = 1;

		// only the matches found so far trigger items; cells added below are not re-checked
		for (int i = 0; i < matchedCount; i++) {
			Point point = (Point) matchCells.get(i);

			Sprite tileSprite = Sprite.from(tileSprites[point.x][point.y]);

			// Item tiles are recognised by their sprite name (COUNTXIAO, ZHOUWEI, HENGXIAO,
			// SHUXIAO or ZADAN), set by the place methods below.
			if (tileSprite.getName().contains("COUNTXIAO")) {

				for (Iterator j = tileSprite.getChildren().iterator(); j
						.hasNext();) {
					Node node = (Node) j.next();
					node.getName().contains("DAOJUBK");
					if (node.getName().contains("FEN")) {
						theScore = node.getTag();
					}
				}
			}

			// Adds every cell whose type equals this one; tileTypes is still intact because
			// removal happens later in this method.
			if (tileSprite.getName().contains("ZHOUWEI")) {

				AudioManager.playEffect(R.raw.leida);

				for (int a = 0; a < columns; a++) {
					for (int b = 0; b < rows; b++) {
						if (tileTypes[point.x][point.y] == tileTypes[a][b]) {
							Point tPoint = new Point(a, b);
							Sprite lightingSprite = Sprite.from(tileSprites[a][b]);

							if (!matchCells.contains(tPoint)) {
								matchCells.add(new Point(a, b));
							}
						}
					}
				}
			}

			// Adds the whole row point.y across all columns and plays a row sweep.
			if (tileSprite.getName().contains("HENGXIAO")) {

				AudioManager.playEffect(R.raw.zhalian);

				playLightningEffect(point.y, true);

				for (int a = 0; a < columns; a++) {
					Point tPoint = new Point(a, point.y);

					Sprite lightingSprite = Sprite.from(tileSprites[a][point.y]);

					if (!matchCells.contains(tPoint)) {
						matchCells.add(new Point(a, point.y));
					}
				}
			}

			// Adds the whole column point.x and plays a column sweep.
			if (tileSprite.getName().contains("SHUXIAO")) {

				AudioManager.playEffect(R.raw.zhalian);

				playLightningEffect(point.x, false);

				for (int b = 0; b < rows; b++) {
					Point tPoint = new Point(point.x, b);
					Sprite lightingSprite = Sprite.from(tileSprites[point.x][b]);

					if (!matchCells.contains(tPoint)) {
						matchCells.add(new Point(point.x, b));
					}
				}
			}

			// Adds the up to eight neighbours inside the board; e.g. corner cell (0,0) adds only
			// (1,0), (0,1) and (1,1).
			if (tileSprite.getName().contains("ZADAN")) {

				AudioManager.playEffect(R.raw.zhadan);

				playBlastAnimation(point.x, point.y);

				ArrayList listCount = new ArrayList();

				listCount.add(new Point(point.x - 1, point.y));
				listCount.add(new Point(point.x + 1, point.y));
				listCount.add(new Point(point.x, point.y - 1));
				listCount.add(new Point(point.x, point.y + 1));
				listCount.add(new Point(point.x + 1, point.y + 1));
				listCount.add(new Point(point.x - 1, point.y + 1));
				listCount.add(new Point(point.x + 1, point.y - 1));
				listCount.add(new Point(point.x - 1, point.y - 1));

				for (Iterator j = listCount.iterator(); j.hasNext();) {
					Point pppp = (Point) j.next();

					if (pppp.x > -1 && pppp.y > -1 && pppp.x < columns
							&& pppp.y < rows) {
						Point tPoint = new Point(pppp.x, pppp.y);

						Sprite bombSprite = Sprite.from(tileSprites[pppp.x][pppp.y]);

						if (!matchCells.contains(tPoint)) {
							matchCells.add(new Point(pppp.x, pppp.y));
						}
					}
				}
			}

		}

		// round1 stays true only if no removed tile had a name, that is no item tile was involved;
		// the plain-match sound plays only then.
		Boolean round1 = true;

		for (int i = 0; i < matchCells.size(); i++) {
			Point point = (Point) matchCells.get(i);

			Sprite tileSprite = Sprite.from(tileSprites[point.x][point.y]);

			if (tileSprite.getName().length() > 0)
				round1 = false;

			// DEL marks the sprite so the overlay loop below can find its pair.
			tileSprite.setName("DEL");

		}

		if (round1 && matchCells.size() > 2)
			AudioManager.playEffect(R.raw.dixiaoba);

		// Indices of pairs to drop are collected first, because the list cannot be changed while
		// its iterator runs.
		int effectIndex = -1;
		int deletedCount = 0;

		ArrayList deletedIndexList = new ArrayList();

		for (Iterator i = pendingEffects.iterator(); i.hasNext();) {

			effectIndex = effectIndex + 1;

			SpritePair pair = (SpritePair) i.next();

			Sprite pressedSprite = pair.pressedSprite;

			if (pressedSprite.getName().contains("DEL")) {

				removeChild(pair.normalSprite, true);

				Integer integer = Integer.valueOf(effectIndex);

				deletedIndexList.add(integer);
			}
		}

		// Each removal shifts later entries left by one, so the index is reduced by the count
		// already removed; e.g. indices 1 and 3 remove position 1 and then position 2.
		for (Iterator i = deletedIndexList.iterator(); i.hasNext();) {
			Integer integer = (Integer) i.next();
			int index = integer.intValue();
			pendingEffects.remove(index - deletedCount);
			deletedCount = deletedCount + 1;
		}

		deletedIndexList.clear();

		for (int i = 0; i < matchCells.size(); i++) {
			Point point = (Point) matchCells.get(i);

			int type = tileTypes[point.x][point.y];

			// The type was read before marking the cell empty, because it still picks the effect
			// and the counter below.
			tileTypes[point.x][point.y] = -1;

			Sprite tileSprite = Sprite.from(tileSprites[point.x][point.y]);
			removeChild(tileSprite, true);

			// Each cell is worth 10 points whatever the multiplier, e.g. a group of 4 adds 40.
			score = score + 10;
			scoreLabel.setText(String.valueOf(score));

			matched = true;

			playScoreEffect(point.x, point.y, type);

			// Only target types with room left are counted; each cell adds theScore and the total
			// is capped, e.g. 22 of 24 plus a x3 cell gives 25, capped to 24.
			if (collectedCounts[type] < targetCounts[type]) {
				collectedCounts[type] = collectedCounts[type] + theScore;
				if (collectedCounts[type] > targetCounts[type]) {
					collectedCounts[type] = targetCounts[type];
				}

				AtlasLabel labelProxy = AtlasLabel
						.from(counterLabelPointers[type]);
				labelProxy.setText(String.valueOf(collectedCounts[type]));

				// The guard above admits a type only while it is under target, so this completion
				// mark is added once per type.
				if (collectedCounts[type] >= targetCounts[type]) {
					Texture2D tex = Texture2D.make("longget.png");
					Sprite completedSprite = Sprite.make(tex);
					completedSprite.setPosition(labelProxy.getPositionX()
							+ 20, labelProxy.getPositionY() + 20);
					addChild(completedSprite, 51);
				}
			}

		}

		// Spends one step per call, not per cell, and only while touchActive is set; stepsLeft
		// does not go below 0 here.
		if (matched)
			if (touchActive)
				if (stepsLeft > 0) {
					stepsLeft = stepsLeft - 1;
					stepLabel.setText(String.valueOf(stepsLeft));
				}
	}

	/**
	 * Frames of the 128-px sheet for the ZADAN overlay.
	 */
	private WYRect getComboFrame(int col, int row) {
		return WYRect.make(col * bombFrameWidth, row * bombFrameHeight, bombFrameWidth, bombFrameHeight);
	}

	/**
	 * Fills every -1 cell by moving the tiles above it down one row and dropping a new random tile
	 * into the top row, then places a random item after a large match.
	 */
	private void dropAndRefill() {

		// Rows are scanned from the top down so that, when a lower hole is handled, everything
		// above it has already been filled; e.g. holes at rows 2 and 3 of one column give two new
		// tiles and leave no hole.
		for (int i = columns - 1; i > -1; --i) {
			for (int j = rows - 1; j > -1; --j) {
				if (tileTypes[i][j] < 0)
					for (int k = j + 1; k < rows + 1; ++k) {
						int x = boardOriginX + cellWidth * i;
						int y = boardOriginY + cellHeight * (k - 1);
						int h = boardOriginY + cellWidth * k;
						// k runs from the row above the hole up to rows: below rows it shifts cell
						// k into k - 1 and empties k, and at rows it creates the new tile for the
						// top row.
						if (k < rows) {
							int lastrippableRow = k;

							Sprite tileSprites1 = Sprite.from(tileSprites[i][lastrippableRow]);

							tileTypes[i][k - 1] = tileTypes[i][k];
							tileTypes[i][k] = -1;
							tileSprites[i][k - 1] = tileSprites[i][lastrippableRow];
							tileSprites[i][k] = 0;

							// Each move adds one pending drop; a tile shifted by several holes
							// gets one move per hole, each counted.
							pendingAnimations = pendingAnimations + 1;

							MoveTo itemMoveto = (MoveTo) MoveTo.make(1f,
									tileSprites1.getPositionX(),
									tileSprites1.getPositionY(), x, y)
									.autoRelease();

							MoveTo itemMoveto2 = (MoveTo) MoveTo.make(1f, x, y,
									x, y).autoRelease();

							IntervalAction itemSequence = (IntervalAction) Sequence.make(EaseBounceIn.make(itemMoveto), EaseBounceIn.make(itemMoveto2))
									.autoRelease();

							itemMoveto.setName("DanB");
							itemMoveto.setCallback(this);

							tileSprites1.runAction(itemSequence);
						}

						else {

							int newColor = random.nextInt(randomTypeCount);
                            newColor = java.lang.Math.abs(newColor);

							int itemType = levelLayout[level - 1][newColor];

							Sprite itemSprite = Sprite.make(Texture2D
									.make(jewelImages[itemType]));

							itemSprite.setAnchor(0, 0);
							itemSprite.setName("");

							// New tiles start at y = 850, above the top row at 70 + 7 * 74 = 588.
							itemSprite.setPosition(x, 850);
							itemSprite.autoRelease();
							addChild(itemSprite, 10);
							pendingAnimations = pendingAnimations + 1;

							tileTypes[i][k - 1] = itemType;
							tileSprites[i][k - 1] = itemSprite.getPointer();

							MoveTo itemMoveto02 = (MoveTo) MoveTo.make(1f,
									itemSprite.getPositionX(),
									itemSprite.getPositionY(), x, y)
									.autoRelease();

							MoveTo itemMoveto2002 = (MoveTo) MoveTo
									.make(1f, x, y, x, y).autoRelease();

							IntervalAction itemSequence2 = (IntervalAction) Sequence.make(EaseBounceIn.make(itemMoveto02), EaseBounceIn.make(itemMoveto2002))
									.autoRelease();

							itemMoveto02.setName("DanB");
							itemMoveto02.setCallback(this);

							itemSprite.runAction(itemSequence2);
						}

					}
			}
		}

		// a large match places one random special item
		if (matchedCount > 3) {
			// nextInt(5) picks one of five items with equal chance; e.g. a plain group of 5 gives
			// matchedCount 5 and one item on a random tile.
			int c = random.nextInt(5);

			if (c == 0) {
				placeSurroundItem();
			}

			if (c == 1) {
				placeHorizontalItem();
			}

			if (c == 2) {
				placeVerticalItem();
			}

			if (c == 3) {
				placeBombItem();
			}

			if (c == 4) {
				placeCountItem();
			}
			// Reset so a later dropAndRefill call before the next resolve places nothing more.
			matchedCount = 0;
		}

	}

	/**
	 * Looping animation for the ZADAN overlay, 4 frames at 0.2 s; it has no name or callback, so
	 * it never changes animatingCount.
	 */
	private Animate makeComboAnimate() {
		WYRect[] effectFrames = new WYRect[4];

		int frameCount = 0;

		effectFrames[frameCount++] = getComboFrame(0, 0);
		effectFrames[frameCount++] = getComboFrame(1, 0);
		effectFrames[frameCount++] = getComboFrame(2, 0);
		effectFrames[frameCount++] = getComboFrame(3, 0);

		Animation effectAnimation = new Animation(0, 0);

		effectAnimation.addFrame(0.2f, effectFrames);

		effectAnimation.autoRelease();

		return (Animate) Animate.make(effectAnimation).autoRelease();
	}

	/**
	 * Frames of the 300-px blast sheet, e.g. (1,0) gives x 300.
	 */
	private WYRect getBlastFrame(int col, int row) {
		return WYRect.make(col * blastFrameWidth, row * blastFrameHeight, blastFrameWidth, blastFrameHeight);
	}

	/**
	 * 11 frames at 0.1 s for the ZHOUWEI overlay, also without a callback.
	 */
	private Animate makeSurroundAnimate() {
		WYRect[] effectFrames = new WYRect[11];

		int frameCount = 0;

		effectFrames[frameCount++] = getExplosionFrame(0, 0);
		effectFrames[frameCount++] = getExplosionFrame(1, 0);
		effectFrames[frameCount++] = getExplosionFrame(2, 0);
		effectFrames[frameCount++] = getExplosionFrame(3, 0);
		effectFrames[frameCount++] = getExplosionFrame(4, 0);
		effectFrames[frameCount++] = getExplosionFrame(5, 0);
		effectFrames[frameCount++] = getExplosionFrame(6, 0);
		effectFrames[frameCount++] = getExplosionFrame(7, 0);
		effectFrames[frameCount++] = getExplosionFrame(8, 0);
		effectFrames[frameCount++] = getExplosionFrame(9, 0);
		effectFrames[frameCount++] = getExplosionFrame(10, 0);

		Animation effectAnimation = new Animation(0, 0);

		effectAnimation.addFrame(0.1f, effectFrames);
		effectAnimation.autoRelease();

		return (Animate) Animate.make(effectAnimation).autoRelease();
	}

	/**
	 * 5 frames at 0.1 s for the row and column item overlays.
	 */
	private Animate makeLightningAnimate() {
		WYRect[] effectFrames = new WYRect[5];

		int frameCount = 0;

		effectFrames[frameCount++] = getLightningFrame(0, 0);
		effectFrames[frameCount++] = getLightningFrame(1, 0);
		effectFrames[frameCount++] = getLightningFrame(2, 0);
		effectFrames[frameCount++] = getLightningFrame(3, 0);
		effectFrames[frameCount++] = getLightningFrame(4, 0);

		Animation effectAnimation = new Animation(0, 0);

		effectAnimation.addFrame(0.1f, effectFrames);
		effectAnimation.autoRelease();

		return (Animate) Animate.make(effectAnimation).autoRelease();
	}

	/**
	 * Copies the live board into the snapshot arrays; onSearch calls it before each line is tried,
	 * so shifts of one line do not carry into the next.
	 */
	private void backupBoard() {
		for (int i = 0; i < columns; i++)
			for (int j = 0; j < rows; j++) {
				snapshotTypes[i][j] = tileTypes[i][j];
				snapshotSprites[i][j] = tileSprites[i][j];
			}
	}

	/**
	 * Turns a random tile into a ZHOUWEI item with a looping overlay, unless the tile already has
	 * a name; the pair in pendingEffects makes the overlay follow its tile and go with it.
	 */
	private void placeSurroundItem() {
		int col = random.nextInt(columns);
		int row = random.nextInt(rows);

		Sprite tileSprite = Sprite.from(tileSprites[col][row]);

		Sprite singleTileSprite = Sprite.from(tileSprites[col][row]);

		// A tile with any name is left as is, so items do not stack, and the pick is not retried.
		if (singleTileSprite.getName().length() > 0)
			;
		else {
			singleTileSprite.setName("ZHOUWEI");
			singleTileSprite.autoRelease();

			Texture2D bombTextrue = Texture2D.make("longtongsexiaochu.png");
			bombTextrue.autoRelease();
			Sprite bomSprite = Sprite.make(bombTextrue, WYRect.make(0, 0, surroundFrameWidth,
					surroundFrameHeight));
			bomSprite.autoRelease();
			bomSprite.setPosition(boardOriginX
					+ col * cellWidth + (cellWidth / 2), boardOriginY
					+ row * cellHeight + (cellHeight / 2));
			addChild(bomSprite, 9);

			bomSprite.runAction((Action) RepeatForever.make(makeSurroundAnimate()).autoRelease());

			SpritePair pair = new SpritePair();
			pair.pressedSprite = tileSprite;
			pair.normalSprite = bomSprite;

			pendingEffects.add(pair);
		}

	}

	/**
	 * Same as placeSurroundItem with the ZADAN name and overlay; resolveMatches clears its eight
	 * neighbours.
	 */
	private void placeBombItem() {
		int col = random.nextInt(columns);
		int row = random.nextInt(rows);

		Sprite tileSprite = Sprite.from(tileSprites[col][row]);

		Sprite singleTileSprite = Sprite.from(tileSprites[col][row]);

		if (singleTileSprite.getName().length() > 0)
			;
		else {
			singleTileSprite.setName("ZADAN");
			singleTileSprite.autoRelease();

			Texture2D bombTextrue = Texture2D.make("longzhadandaoju.png");
			bombTextrue.autoRelease();
			Sprite bomSprite = Sprite.make(bombTextrue);
			bomSprite.autoRelease();
			bomSprite.setPosition(boardOriginX
					+ col * cellWidth + (cellWidth / 2), boardOriginY
					+ row * cellHeight + (cellHeight / 2));
			addChild(bomSprite, 11);

			bomSprite.runAction((Action) RepeatForever.make(makeComboAnimate()).autoRelease());

			SpritePair pair = new SpritePair();
			pair.pressedSprite = tileSprite;
			pair.normalSprite = bomSprite;

			pendingEffects.add(pair);

		}

	}

	/**
	 * SHUXIAO item, which clears its column; its overlay stays upright.
	 */
	private void placeVerticalItem() {
		int col = random.nextInt(columns);
		int row = random.nextInt(rows);

		Sprite tileSprite = Sprite.from(tileSprites[col][row]);

		Sprite singleTileSprite = Sprite.from(tileSprites[col][row]);

		if (singleTileSprite.getName().length() > 0)
			;
		else {
			singleTileSprite.setName("SHUXIAO");
			singleTileSprite.autoRelease();

			Texture2D bombTextrue = Texture2D.make("longshandiandaoju.png");
			bombTextrue.autoRelease();
			Sprite bomSprite = Sprite.make(bombTextrue, WYRect.make(0, 0, lightningItemFrameWidth,
					lightningItemFrameHeight));
			bomSprite.autoRelease();
			bomSprite.setPosition(boardOriginX
					+ col * cellWidth + (cellWidth / 2), boardOriginY
					+ row * cellHeight + (cellHeight / 2));
			addChild(bomSprite, 11);

			bomSprite.runAction((Action) RepeatForever.make(makeLightningAnimate()).autoRelease());

			SpritePair pair = new SpritePair();
			pair.pressedSprite = tileSprite;
			pair.normalSprite = bomSprite;

			pendingEffects.add(pair);

		}

	}

	/**
	 * HENGXIAO item, which clears its row; its overlay uses the same sheet rotated 90 degrees.
	 */
	private void placeHorizontalItem() {
		int col = random.nextInt(columns);
		int row = random.nextInt(rows);

		Sprite tileSprite = Sprite.from(tileSprites[col][row]);

		Sprite singleTileSprite = Sprite.from(tileSprites[col][row]);

		if (singleTileSprite.getName().length() > 0)
			;
		else {
			singleTileSprite.setName("HENGXIAO");
			singleTileSprite.autoRelease();

			Texture2D bombTextrue = Texture2D.make("longshandiandaoju.png");
			bombTextrue.autoRelease();
			Sprite bomSprite = Sprite.make(bombTextrue, WYRect.make(0, 0, lightningItemFrameWidth,
					lightningItemFrameHeight));
			bomSprite.autoRelease();
			bomSprite.setPosition(boardOriginX
					+ col * cellWidth + (cellWidth / 2), boardOriginY
					+ row * cellHeight + (cellHeight / 2));
			bomSprite.setRotation(90);
			addChild(bomSprite, 11);

			bomSprite.runAction((Action) RepeatForever.make(makeLightningAnimate()).autoRelease());

			SpritePair pair = new SpritePair();
			pair.pressedSprite = tileSprite;
			pair.normalSprite = bomSprite;

			pendingEffects.add(pair);

		}

	}

	/**
	 * COUNTXIAO item: a multiplier label and background are added as children of the tile, so they
	 * move with it without updateSprite; only target types qualify.
	 */
	private void placeCountItem() {
		int col = random.nextInt(columns);
		int row = random.nextInt(rows);

		Sprite tileSprite = Sprite.from(tileSprites[col][row]);

		Sprite singleTileSprite = Sprite.from(tileSprites[col][row]);

		if (singleTileSprite.getName().length() > 0)
			;
		else {

			Boolean round1 = true;

			// round1 stays true when the tile's type is none of the three targets, and the method
			// then returns without marking it.
			for (int item : selectedTypes) {
				if (item == tileTypes[col][row]) {
					round1 = false;
				}
			}

			// only tiles of a target type get a multiplier
			if (round1) {
				return;
			}

			singleTileSprite.setName("COUNTXIAO");
			singleTileSprite.autoRelease();

			// Both children sit at (60, 20) relative to the tile.
			Texture2D countTextrue = Texture2D.make("longdaojunbxbk.png");
			countTextrue.autoRelease();
			Sprite countBkSprite = Sprite.make(countTextrue);

			countBkSprite.setName("DAOJUBK");
			countBkSprite.autoRelease();
			countBkSprite.setPosition(60, 20);
			tileSprite.addChild(countBkSprite);

			// Digits and x for the multiplier label in longdaojunbx1.png.
			CharMap triggerTextrueAtlases = CharMap.make();
			triggerTextrueAtlases.autoRelease();

			triggerTextrueAtlases.mapChar(WYRect.make(0, 0,
					ResolutionIndependent.resolveDp(16),
					ResolutionIndependent.resolveDp(20)), '0');
			triggerTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(18), 0,
					ResolutionIndependent.resolveDp(11),
					ResolutionIndependent.resolveDp(20)), '1');
			triggerTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(32), 0,
					ResolutionIndependent.resolveDp(16),
					ResolutionIndependent.resolveDp(20)), '2');
			triggerTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(48), 0,
					ResolutionIndependent.resolveDp(15),
					ResolutionIndependent.resolveDp(20)), '3');
			triggerTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(63), 0,
					ResolutionIndependent.resolveDp(16),
					ResolutionIndependent.resolveDp(20)), '4');
			triggerTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(81), 0,
					ResolutionIndependent.resolveDp(14),
					ResolutionIndependent.resolveDp(20)), '5');
			triggerTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(96), 0,
					ResolutionIndependent.resolveDp(16),
					ResolutionIndependent.resolveDp(20)), '6');
			triggerTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(112), 0,
					ResolutionIndependent.resolveDp(16),
					ResolutionIndependent.resolveDp(20)), '7');
			triggerTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(128), 0,
					ResolutionIndependent.resolveDp(16),
					ResolutionIndependent.resolveDp(20)), '8');
			triggerTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(144), 0,
					ResolutionIndependent.resolveDp(16),
					ResolutionIndependent.resolveDp(20)), '9');
			triggerTextrueAtlases.mapChar(WYRect.make(
					ResolutionIndependent.resolveDp(160), 0,
					ResolutionIndependent.resolveDp(14),
					ResolutionIndependent.resolveDp(20)), 'x');

			Texture2D triggerTextrueAtlasesTexturq = Texture2D
					.make("longdaojunbx1.png");

			// the factor shown is the factor counted
			int factor = random.nextInt(4) + 2;
			AtlasLabel triggerAtlasLabel = AtlasLabel.make(
					"x"
							+ String.valueOf(factor),
					triggerTextrueAtlasesTexturq, triggerTextrueAtlases);
			triggerAtlasLabel.setAnchor(0.5f, 0.5f);
			triggerAtlasLabel.setPosition(60, 20);
			// resolveMatches reads the factor from this tag, finding the label by the name FEN
			// among the tile's children.
			triggerAtlasLabel.setTag(factor);
			triggerAtlasLabel.setName("FEN");
			tileSprite.addChild(triggerAtlasLabel);

		}

	}

	/**
	 * Back key: toggles pause unless the win or failed layer is showing; the key is consumed in
	 * every case.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// Once a result layer is up, the back key no longer changes the pause state.
			if (!winLayer.isVisible() && !failedLayer.isVisible()) {
				if (paused) {
					paused = false;

					pauseLayer.setVisible(false);

					Activity gameActivity = (Activity) Director.getInstance()
							.getContext();
					gameActivity.runOnUiThread(new ResumeGameRunnable(this));

				} else {
					paused = true;

					pauseLayer.setVisible(true);

					// On the third pause KeyPauseAdRunnable runs instead of MoveCountPauseTask and
					// the count resets; e.g. pauses 1 and 2 use MoveCountPauseTask, pause 3 the
					// other.
					pauseCount = pauseCount + 1;

					if (pauseCount > 2) {

						Activity gameActivity = (Activity) Director.getInstance()
								.getContext();
						gameActivity.runOnUiThread(new KeyPauseAdRunnable(this));

						pauseCount = 0;

					} else {

						Activity gameActivity = (Activity) Director.getInstance()
								.getContext();
						gameActivity.runOnUiThread(new MoveCountPauseTask(this));
					}

				}
			}

		}

		return true;
	}

	/**
	 * Pause button handler named in Button.make; it does nothing if already paused, and the back
	 * key unpauses.
	 */
	public void onPause() {
		if (paused) {
		} else {

			AudioManager.playEffect(R.raw.button);

			pauseLayer.setVisible(true);

			paused = true;

			pauseCount = pauseCount + 1;

			// Same every-third rule as the back key, with PauseAdRunnable on the third pause.
			if (pauseCount > 2) {

				Activity gameActivity = (Activity) Director.getInstance().getContext();
				gameActivity.runOnUiThread(new PauseAdRunnable(this));

				pauseCount = 0;

			} else {

				Activity gameActivity = (Activity) Director.getInstance().getContext();
				gameActivity.runOnUiThread(new MoveCountPauseTask(this));
			}

		}
	}

	/**
	 * Hint search: for each column and then each row, tries every wrap shift of that line on a
	 * snapshot and highlights the first group of three or more found. Does nothing while drops run
	 * or when paused.
	 */
	public void onSearch() {
		if (pendingAnimations > 0) {
			return;
		}

		if (paused)
			return;

		backupBoard();

		// For column a, each pass of b shifts the snapshot column by one more row, so the 8 passes
		// cover every shift, the last returning to the start.
		for (int a = 0; a < columns; a++) {
			for (int b = 0; b < rows; b++) {
				// Each entry takes the one above it; row 0 wraps to the top.
				int sType = snapshotTypes[a][0];
				int sSprite = snapshotSprites[a][0];

				for (int p = 0; p < rows; p++) {
					if (p < rows - 1) {
						snapshotTypes[a][p] = snapshotTypes[a][p + 1];
						snapshotSprites[a][p] = snapshotSprites[a][p + 1];
					} else {
						snapshotTypes[a][p] = sType;
						snapshotSprites[a][p] = sSprite;
					}
				}

				// Every cell of the shifted column is tried as a group start until a group is
				// found.
				for (int i = 0; i < rows; i++)
					if (!searchFound)
						markSearchGroup(new Point(a, i), snapshotTypes[a][i]);
			}

			// Restores the snapshot before the next column.
			backupBoard();
		}

		backupBoard();

		// Rows are tried the same way, each entry taking the one to its right and column 0
		// wrapping to the end.
		for (int b = 0; b < rows; b++) {
			for (int a = 0; a < columns; a++) {
				int sType = snapshotTypes[0][b];
				int sSprite = snapshotSprites[0][b];

				for (int p = 0; p < columns; p++) {
					if (p < columns - 1) {
						snapshotTypes[p][b] = snapshotTypes[p + 1][b];
						snapshotSprites[p][b] = snapshotSprites[p + 1][b];
					} else {
						snapshotTypes[p][b] = sType;
						snapshotSprites[p][b] = sSprite;
					}
				}

				for (int i = 0; i < columns; i++)
					if (!searchFound)
						markSearchGroup(new Point(i, b), snapshotTypes[i][b]);
			}

			backupBoard();
		}

		// Cleared so the next search can mark again; the highlight stays until markMatches resets
		// tagged tiles.
		searchFound = false;

	}

	/**
	 * Sound button handler: flips the stored value between 0 (sound at volume 1) and 1 (muted) and
	 * shows the matching button.
	 */
	public void onSound() {

		if (PrefUtil.getIntPref("JewelsBlastSound", 0) < 1) {

			PrefUtil.setIntPref("JewelsBlastSound", 1);

			soundOnButton.setVisible(false);
			soundOffButton.setVisible(true);

			AudioManager.setBackgroundVolume(0f);
			AudioManager.setEffectVolume(0f);

		} else {

			PrefUtil.setIntPref("JewelsBlastSound", 0);

			soundOnButton.setVisible(true);
			soundOffButton.setVisible(false);

			AudioManager.setBackgroundVolume(1f);
			AudioManager.setEffectVolume(1f);

		}

	}

	/**
	 * Accepts a touch only when not paused, with at most one effect animation running and no drops
	 * pending; a touch-down inside the board records its point and sets touchActive.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {

		// The only path that returns false.
		if (paused)
			return false;

		if (animatingCount > 1) {
			return true;
		}

		if (pendingAnimations > 0) {
			return true;
		}

		WYPoint touchGLPoint = Director.getInstance().convertToGL(event.getX(),
				event.getY());

		// The cast truncates toward zero, so points up to one cell left of or below the board
		// still map to 0; e.g. x = 0 gives (0 - 17) / 75 = -0.23, cast to 0.
		int touchCol = (int) ((touchGLPoint.x - boardOriginX) / cellWidth);
		int touchRow = (int) ((touchGLPoint.y - boardOriginY) / cellHeight);

		if (touchCol > -1 && touchCol < columns && touchRow > -1
				&& touchRow < rows) {

			touchDownX = touchGLPoint.x;

			touchDownY = touchGLPoint.y;

			touchActive = true;
		}

		// The scan returns as soon as it meets an empty cell; the handler returns true in every
		// case.
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {

				if (tileTypes[i][j] < 0) {

					return true;
				}

				int x = boardOriginX + cellWidth * i;
				int y = boardOriginY + cellHeight * j;

				Sprite tileSprite = Sprite.from(tileSprites[i][j]);

				tileSprite.isRunning();

				if (x == tileSprite.getPositionX())
					tileSprite.getPositionY();
			}

		}

		return true;
	}

	/**
	 * Ends a drag: with no group on the board the dragged line goes back to where it was,
	 * otherwise the tiles snap to the grid in their new order; resolveMatches then removes any
	 * group and spends a step.
	 */
	@Override
	public boolean wyTouchesEnded(MotionEvent event) {

		if (animatingCount > 1) {
			return true;
		}

		if (pendingAnimations > 0) {
			return true;
		}

		// Only a touch that moved a line does anything here; a tap just clears touchActive and
		// dragState.
		if (dragState > 0) {
			for (int i = 0; i < columns; i++) {
				for (int j = 0; j < rows; j++) {

					// If any cell is empty the handler returns here, leaving dragState and
					// touchActive as they were.
					if (tileTypes[i][j] < 0) {

						return true;
					}

					int x = boardOriginX + cellWidth * i;
					int y = boardOriginY + cellHeight * j;

					Sprite tileSprite = Sprite.from(tileSprites[i][j]);

					tileSprite.isRunning();

					if (x == tileSprite.getPositionX())
						tileSprite.getPositionY();
				}

			}

			// matchCells holds 0 or at least 3 cells, since only groups of 3 or more are added, so
			// this tests for no group at all.
			if (matchCells.size() < 2)
				commitSwap();
			else
				snapBackTiles();

			// Removes the group and spends a step while touchActive is still set; with no group
			// nothing is removed.
			resolveMatches();
		}

		touchActive = false;
		dragState = 0;

		return true;
	}

	/**
	 * Drags a row or column by the distance since the last event, wraps tiles across its ends, and
	 * re-highlights groups after each step.
	 */
	@Override
	public boolean wyTouchesMoved(MotionEvent event) {

		// Only touches that began inside the board drag.
		if (!touchActive)
			return true;

		WYPoint touchGLPoint = Director.getInstance().convertToGL(event.getX(),
				event.getY());

		int touchCol = (int) ((touchGLPoint.x - boardOriginX) / cellWidth);
		int touchRow = (int) ((touchGLPoint.y - boardOriginY) / cellHeight);

		// Dragging is refused while any cell is still empty.
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {

				if (tileTypes[i][j] < 0) {

					return true;
				}

				int x = boardOriginX + cellWidth * i;
				int y = boardOriginY + cellHeight * j;

				Sprite tileSprite = Sprite.from(tileSprites[i][j]);

				tileSprite.isRunning();

				if (x == tileSprite.getPositionX())
					tileSprite.getPositionY();
			}

		}

		if (animatingCount > 1) {
			return true;
		}

		if (pendingAnimations > 0) {
			return true;
		}

		// The line is taken from the first move event's position and kept until touch end.
		if (dragState == 0) {

			dragStartCol = (int) ((touchGLPoint.x - boardOriginX) / cellWidth);
			dragStartRow = (int) ((touchGLPoint.y - boardOriginY) / cellHeight);

		}

		// A start outside the board moves nothing and leaves the stored touch point as it was.
		if (dragStartCol > -1 && dragStartCol < columns && dragStartRow > -1
				&& dragStartRow < rows) {

			// Positive xxx means the finger moved left and positive yyy that it moved down, since
			// GL y grows upward; tiles move by the negated values.
			float xxx = touchDownX - touchGLPoint.x;
			float yyy = touchDownY - touchGLPoint.y;

			// the first movement decides whether a row (1) or a column (2) is dragged
			if (java.lang.Math.abs(xxx) > java.lang.Math.abs(yyy) && dragState == 0) {

				// Records every cell of the row so commitSwap can restore it; all other cells get
				// -1 in dragBackupTypes.
				dragState = 1;

				swapCells.clear();

				for (int i = 0; i < columns; i++) {

					for (int j = 0; j < rows; j++) {
						if (j == dragStartRow) {

							dragBackupTypes[i][j] = tileTypes[i][j];
							Sprite vanishingSprite = Sprite.from(tileSprites[i][j]);

							CellSnapshot cs = new CellSnapshot();
							cs.pointer = vanishingSprite.getPointer();
							cs.x = vanishingSprite.getPositionX();
							cs.y = vanishingSprite.getPositionY();
							cs.column = i;
							cs.row = j;
							cs.jewelType = tileTypes[i][j];

							swapCells.add(cs);
							vanishingSprite.autoRelease();
						} else {
							dragBackupTypes[i][j] = -1;
						}
					}
				}

			} else {

				// A move with equal x and y distance sets neither mode, so a later event decides.
				if (java.lang.Math.abs(xxx) < java.lang.Math.abs(yyy) && dragState == 0) {

					dragState = 2;
					

					swapCells.clear();

					for (int i = 0; i < columns; i++) {

						for (int j = 0; j < rows; j++) {
							if (i == dragStartCol) {

								dragBackupTypes[i][j] = tileTypes[i][j];
								Sprite vanishingSprite = Sprite.from(tileSprites[i][j]);

								CellSnapshot cs = new CellSnapshot();
								cs.pointer = vanishingSprite.getPointer();
								cs.x = vanishingSprite.getPositionX();
								cs.y = vanishingSprite.getPositionY();
								cs.column = i;
								cs.row = j;
								cs.jewelType = tileTypes[i][j];

								swapCells.add(cs);
								vanishingSprite.autoRelease();
							} else {
								dragBackupTypes[i][j] = -1;
							}
						}
					}

				}
			}

			if (dragState == 1) {
				for (int i = 0; i < columns; i++) {
					Sprite tileSprite = Sprite.from(tileSprites[i][dragStartRow]);

					tileSprite.setPosition(tileSprite.getPositionX() - xxx,
							tileSprite.getPositionY());
					tileSprite.autoRelease();
				}

				// The ghost moves with the row.
				dragGhostSprite.setPosition(dragGhostSprite.getPositionX()
						- xxx, dragGhostSprite.getPositionY());

				// First, second, last and second-to-last tiles of the row, used by the wrap
				// checks.
				Sprite sprite0_0 = Sprite.from(tileSprites[0][dragStartRow]);
				sprite0_0.autoRelease();

				Sprite sprite0_1 = Sprite.from(tileSprites[1][dragStartRow]);
				sprite0_1.autoRelease();

				Sprite sprite0_e = Sprite.from(tileSprites[columns - 1][dragStartRow]);
				sprite0_e.autoRelease();
				Sprite sprite0_e_1 = Sprite.from(tileSprites[columns - 2][dragStartRow]);
				sprite0_e_1.autoRelease();

				// the row wraps around: the tile leaving one edge reappears at the other
				if (sprite0_0.getPositionX() < cellWidth * 0 + edgeX && xxx > 0) {

					dragGhostSprite.setTexture(sprite0_0.getTexture());
					dragGhostSprite.setAnchor(0, 0);
					dragGhostSprite.setName("");
					dragGhostSprite.setPosition(sprite0_e.getPositionX()
							+ cellWidth, sprite0_e.getPositionY());

					// Threshold x = 75 + 10 - 37 = 48: once the second tile passes it, the row's
					// arrays rotate left by one.
					float x = cellWidth * 1 + edgeX - (cellWidth / 2);

					if (sprite0_1.getPositionX() < x) {

						Sprite sprite = Sprite.from(tileSprites[0][dragStartRow]);
						int cellog = tileTypes[0][dragStartRow];
						// Rotates pointers and types left; the old first tile goes to the last
						// slot, one cell right of the tile now in column columns - 2, and the
						// ghost moves one cell left of the new first tile.
						for (int i = 0; i < columns; i++) {
							if (i < columns - 1) {

								tileSprites[i][dragStartRow] = tileSprites[i + 1][dragStartRow];
								tileTypes[i][dragStartRow] = tileTypes[i + 1][dragStartRow];
							}

							else {

								Sprite sprite0_00 = Sprite.from(tileSprites[0][dragStartRow]);

								sprite0_00.autoRelease();
								Sprite sprite0_e_10 = Sprite.from(tileSprites[columns - 2][dragStartRow]);
								sprite0_e_10.autoRelease();

								tileSprites[i][dragStartRow] = sprite.getPointer();
								tileTypes[i][dragStartRow] = cellog;
								sprite.setPosition(sprite0_e_10.getPositionX()
										+ cellWidth,
										sprite0_e_10.getPositionY());
								dragGhostSprite.setPosition(
										sprite0_00.getPositionX()
												- cellWidth,
										sprite0_00.getPositionY());
							}
						}
					}

				} else if (sprite0_e.getPositionX() > (columns - 1) * cellWidth
						+ edgeX && xxx < 0) {

					// Moving right with the last tile past x = 385: the last tile's copy is drawn
					// one cell left of the first tile.
					dragGhostSprite.setTexture(sprite0_e.getTexture());
					dragGhostSprite.setAnchor(0, 0);
					dragGhostSprite.setName("");
					dragGhostSprite.setPosition(sprite0_0.getPositionX()
							- cellWidth, sprite0_0.getPositionY());

					// Threshold (6 - 2) * 75 + 10 + 37 = 347 for the second-to-last tile; passing
					// it rotates the row right by one.
					float x = (columns - 2) * cellWidth + edgeX
							+ (cellWidth / 2);

					if (sprite0_e_1.getPositionX() > x) {

						Sprite sprite = Sprite.from(tileSprites[columns - 1][dragStartRow]);
						int cellog = tileTypes[columns - 1][dragStartRow];
						// Rotates right; the old last tile goes to column 0, one cell left of the
						// tile now in column 1.
						for (int i = columns - 1; i >= 0; i--) {
							if (i > 0) {

								tileSprites[i][dragStartRow] = tileSprites[i - 1][dragStartRow];
								tileTypes[i][dragStartRow] = tileTypes[i - 1][dragStartRow];
							}

							else {

								Sprite sprite0_00 = Sprite.from(tileSprites[columns - 1][dragStartRow]);

								sprite0_00.autoRelease();
								Sprite sprite0_e_10 = Sprite.from(tileSprites[1][dragStartRow]);
								sprite0_e_10.autoRelease();

								tileSprites[i][dragStartRow] = sprite.getPointer();
								tileTypes[i][dragStartRow] = cellog;
								sprite.setPosition(sprite0_e_10
										.getPositionX()
										- cellWidth, sprite0_e_10
										.getPositionY());
								dragGhostSprite.setPosition(
										sprite0_00.getPositionX()
												+ cellWidth,
										sprite0_00.getPositionY());
							}
						}
					}

				}

			} else {
				// Vertical drag mirrors the row case: sprite0_0 is the top tile and sprite0_e the
				// bottom one.
				if (dragState == 2) {
					for (int i = 0; i < rows; i++) {
						Sprite tileSprite = Sprite.from(tileSprites[dragStartCol][i]);

						tileSprite.setPosition(tileSprite.getPositionX(),
								tileSprite.getPositionY() - yyy);
					}

					dragGhostSprite.setPosition(dragGhostSprite.getPositionX(),
							dragGhostSprite.getPositionY() - yyy);

					Sprite sprite0_0 = Sprite.from(tileSprites[dragStartCol][rows - 1]);
					sprite0_0.autoRelease();

					Sprite sprite0_1 = Sprite.from(tileSprites[dragStartCol][rows - 2]);
					sprite0_1.autoRelease();

					Sprite sprite0_e = Sprite.from(tileSprites[dragStartCol][0]);
					sprite0_e.autoRelease();
					Sprite sprite0_e_1 = Sprite.from(tileSprites[dragStartCol][1]);
					sprite0_e_1.autoRelease();

					// Moving down with the bottom tile below y = 72: the bottom tile's copy is
					// drawn one cell above the top tile.
					if (sprite0_e.getPositionY() < cellHeight * 0 + edgeY && yyy > 0) {

						dragGhostSprite.setTexture(sprite0_e.getTexture());
						dragGhostSprite.setAnchor(0, 0);
						dragGhostSprite.setName("");
						dragGhostSprite.setPosition(sprite0_0.getPositionX(),
								sprite0_0.getPositionY() + cellHeight);

						// Threshold 74 + 72 - 37 = 109 for row 1; passing it rotates the column
						// down by one, and the old bottom tile moves to the top.
						float y = cellHeight * 1 + edgeY - (cellHeight / 2);

						if (sprite0_e_1.getPositionY() < y) {

							Sprite sprite = Sprite.from(tileSprites[dragStartCol][0]);
							int cellog = tileTypes[dragStartCol][0];
							for (int i = 0; i < rows; i++) {
								if (i < rows - 1) {

									tileSprites[dragStartCol][i] = tileSprites[dragStartCol][i + 1];
									tileTypes[dragStartCol][i] = tileTypes[dragStartCol][i + 1];
								}

								else {

									Sprite sprite0_00 = Sprite.from(tileSprites[dragStartCol][0]);

									sprite0_00.autoRelease();
									Sprite sprite0_e_10 = Sprite.from(tileSprites[dragStartCol][rows - 2]);
									sprite0_e_10.autoRelease();

									tileSprites[dragStartCol][i] = sprite.getPointer();
									tileTypes[dragStartCol][i] = cellog;
									sprite.setPosition(
											sprite0_e_10.getPositionX(),
											sprite0_e_10.getPositionY()
													+ cellHeight);
									dragGhostSprite.setPosition(
											sprite0_00.getPositionX(),
											sprite0_00.getPositionY()
													- cellHeight);
								}
							}
						}

					} else if (sprite0_0.getPositionY() > (rows - 1) * cellHeight
							+ edgeY && yyy < 0) {

						// Moving up with the top tile above y = 590: the top tile's copy is drawn
						// one cell below the bottom tile.
						dragGhostSprite.setTexture(sprite0_0.getTexture());
						dragGhostSprite.setAnchor(0, 0);
						dragGhostSprite.setName("");
						dragGhostSprite.setPosition(sprite0_e.getPositionX(),
								sprite0_e.getPositionY() - cellHeight);

						// Threshold 6 * 74 + 72 + 37 = 553 for the second-from-top tile; passing
						// it rotates the column up, and the old top tile takes the ghost's place
						// at the bottom.
						float y = (rows - 2) * cellHeight + edgeY
								+ (cellHeight / 2);

						if (sprite0_1.getPositionY() > y) {

							Sprite sprite = Sprite.from(tileSprites[dragStartCol][rows - 1]);
							int cellog = tileTypes[dragStartCol][rows - 1];
							for (int i = rows - 1; i >= 0; i--) {
								if (i > 0) {

									tileSprites[dragStartCol][i] = tileSprites[dragStartCol][i - 1];
									tileTypes[dragStartCol][i] = tileTypes[dragStartCol][i - 1];
								}

								else {

									Sprite sprite0_00 = Sprite.from(tileSprites[dragStartCol][rows - 1]);

									sprite0_00.autoRelease();

									tileSprites[dragStartCol][i] = sprite.getPointer();
									tileTypes[dragStartCol][i] = cellog;
									sprite.setPosition(
											dragGhostSprite.getPositionX(),
											dragGhostSprite.getPositionY());
									dragGhostSprite
											.setPosition(sprite0_00
													.getPositionX(),
													sprite0_00.getPositionY()
															+ cellHeight);
								}
							}
						}

					}

				}
			}

			// Highlights the groups formed by the line's current order during the drag;
			// wyTouchesEnded tests the resulting matchCells.
			markMatches();

			// Stored only after a step is applied, so each event moves tiles by its own distance.
			touchDownX = touchGLPoint.x;
			touchDownY = touchGLPoint.y;
		}
		return true;
	}

}
