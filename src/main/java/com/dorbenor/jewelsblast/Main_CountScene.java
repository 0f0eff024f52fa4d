/*
 * Runs one timed level of a sliding jewel puzzle: the player drags a whole row or column, which
 * wraps around at the edges, and every four-connected group of three or more same-type jewels is
 * cleared for 10 points a cell. The touch handlers rotate gridTypes and gridSpriteIds live and
 * call updateGridHighlights to mark groups; on release resolveMatches clears them, the clear
 * animations count animatingCount down in onAnimationEnded, and dropAndRefill then starts falling
 * MoveTo actions counted in pendingMoves. Each landing reports to onStop, and the last one
 * matches, clears and refills again, so cascades repeat until a pass finds no group, after which
 * the win checks run. A one-second timer drives updateLabel, which counts stepsLeft down while
 * nothing falls and ends the level in a win or a failure at zero. Props placed on random jewels
 * widen a clear, and the static isPaused flag gates input, the countdown and the end checks.
 */
package com.dorbenor.jewelsblast;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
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
import unnamed.SpritePair;
import unnamed.GameAdTask;
import unnamed.PauseMenuResetTask;
import unnamed.PauseMenuShowTask;
import unnamed.ResumeMenuHideTask;
import unnamed.PauseMenuResetKeyTask;
import unnamed.PauseMenuShowKeyTask;

/**
 * Registers itself as the callback of its own MoveTo and Animate actions: onStop drives the
 * falling cascade and the win checks, and onAnimationEnded removes finished effect sprites and
 * starts refills.
 */
public class Main_CountScene extends Scene implements Action.Callback, Animation.IAnimationCallback {

	private static float jewelSpriteWidth = 107;
	private static float jewelSpriteHeight = 107;

	/**
	 * Frame sizes in pixels of the effect sprite sheets; each frame helper multiplies the column
	 * index by the width, so frame n starts at n × width on row 0.
	 */
	private static float clearFrameWidth = 280;
	private static float clearFrameHeight = 280;

	private static float lockFrameWidth = 144;
	private static float lockFrameHeight = 144;

	private static float zadanFrameWidth = 128;
	private static float zadanFrameHeight = 128;

	private static float stripeFrameWidth = 200;
	private static float stripeFrameHeight = 200;

	private static float lightningFrameWidth = 120;
	private static float lightningFrameHeight = 480;

	private static float bombFrameWidth = 300;
	private static float bombFrameHeight = 300;

	/**
	 * Level within the current group, shared statically with other scenes. It indexes
	 * levelPatterns as currentLevel - 1, so it must stay in 1..40, and together with
	 * Big_GuanKa.currentLevel it forms the star-record keys.
	 */
	public static int currentLevel = 1;

	/**
	 * Static pause flag, also set when the level ends; while it is true, touches are refused, the
	 * countdown stops and no further win is recorded. Being static, it outlives this scene.
	 */
	public static Boolean isPaused = false;

	Button soundOnButton = null;
	Button soundOffButton = null;

	/**
	 * SpritePair entries linking a jewel sprite (pressedSprite) to the prop overlay drawn over it
	 * (normalSprite); updateSprite repositions the overlays each frame and resolveMatches drops
	 * pairs whose jewel is cleared.
	 */
	ArrayList propPairs = new ArrayList();

	/**
	 * Last touch point in GL coordinates; each move event takes its delta from here and then
	 * overwrites it, so a drag advances in small increments.
	 */
	float touchX = 0;
	float touchY = 0;

	/**
	 * Bottom-left of cell (0,0); cell (c,r) has its bottom-left at (17 + 75c, 70 + 74r), so row 0
	 * is the bottom row and higher rows sit higher on screen.
	 */
	int gridOriginX = 17;
	int gridOriginY = 70;

	/**
	 * Edge limits for wrapping a dragged line: once the first or last jewel of the line crosses
	 * them, the ghost overlay appears on the opposite side.
	 */
	int edgeMarginX = 10;
	int edgeMarginY = 72;

	/**
	 * Cell pitch in pixels; the grid spans 6 × 75 = 450 by 8 × 74 = 592.
	 */
	int cellWidth = 75;
	int cellHeight = 74;
	/**
	 * Cell whose line the drag controls, taken from the first move event while dragDirection is 0;
	 * its row is used for horizontal drags and its column for vertical ones.
	 */
	int dragStartCol = 0;
	int dragStartRow = 0;
	/**
	 * Effect animations still playing: each play* method adds one and onAnimationEnded subtracts
	 * one, its last decrement starting dropAndRefill. Touches are ignored while it exceeds 1.
	 */
	int animatingCount = 0;
	/**
	 * Size of the matched list when resolveMatches last ran, before props add cells; dropAndRefill
	 * spawns a random prop when it is above 3 and then resets it to 0.
	 */
	int matchCount = 0;
	/**
	 * Jewel type per [column][row], 0..7, or -1 for a cell that has been cleared and not yet
	 * refilled.
	 */
	int[][] gridTypes = null;
	/**
	 * Engine pointer of the sprite in each cell, turned back into a Sprite with Sprite.from; it is
	 * kept in step with gridTypes on every rotation, shift and refill.
	 */
	int[][] gridSpriteIds = null;
	/**
	 * Types of the dragged line saved when a drag picks its axis, with -1 in every other cell;
	 * revertSwipe copies back only cells that are not -1.
	 */
	int[][] swipeBackupTypes = null;
	/**
	 * Scratch copy of the grid that onSearch rotates to try moves without touching the live board;
	 * saveGridState refreshes it from gridTypes and gridSpriteIds.
	 */
	int[][] savedTypes = null;
	int[][] savedSpriteIds = null;
	/**
	 * Pattern indexes of the three goal types chosen by refillBoard; spawnCountdownProp places a
	 * multiplier only on jewels of these types.
	 */
	int[] lockedTypes = null;

	/**
	 * Grid of 6 columns by 8 rows, 48 cells in all.
	 */
	int gridCols = 6;
	int gridRows = 8;
	/**
	 * Number of jewel types drawn from; the constructor raises it to 8 after the goal arrays below
	 * have been sized with this initial 7, so they have length 10.
	 */
	int typeCount = 7;
	/**
	 * 0 before a drag picks an axis, 1 for a horizontal row drag, 2 for a vertical column drag;
	 * wyTouchesEnded sets it back to 0.
	 */
	int dragDirection = 0;
	/**
	 * Falling moves in flight: each drop MoveTo adds 1 when it starts and its onStop subtracts 1.
	 * Touches, the countdown and the hint search wait for 0, and reaching 0 in onStop runs the
	 * next cascade pass.
	 */
	int pendingMoves = 0;

	AtlasLabel scoreLabel = null;
	AtlasLabel stepLabel = null;
	AtlasLabel targetLabel = null;
	AtlasLabel comboLabel = null;

	int score = 0;
	/**
	 * Seconds left: updateLabel subtracts 1 per timer tick, so 120 is two minutes of play counted
	 * only while nothing falls.
	 */
	int stepsLeft = 120;
	int initialSteps = 120;
	/**
	 * Replaced in the constructor by 200 × currentLevel + 10000, so level 3 needs 10600.
	 */
	int targetScore = 8429;
	/**
	 * Counts pauses; on the third one the Reset task runs instead of the Show task and the count
	 * restarts at 0.
	 */
	int pauseCount = 0;

	Boolean touchActive = false;
	/**
	 * Set by highlightGroup once a hint group is found, so onSearch stops testing more cells;
	 * cleared when the search ends.
	 */
	Boolean hintActive = false;

	/**
	 * Ghost jewel drawn on the opposite edge while a dragged line wraps; parked at (-100,-100)
	 * when not in use.
	 */
	Sprite dragOverlay = null;
	Sprite comboSprite = null;

	Random random = new Random();
	/**
	 * Static so stopUpdateTimer can unschedule it from other classes; it fires updateLabel once
	 * per second.
	 */
	static Timer updateTimer;

	/**
	 * CellSnapshot of each sprite in the dragged line (pointer, position, cell and type), taken
	 * when the axis is chosen and used by revertSwipe to undo a move that made no group.
	 */
	ArrayList swipeMoves = new ArrayList();
	/**
	 * Cells of every group of three or more found by updateGridHighlights; resolveMatches extends
	 * it with the cells props reach and clears them all.
	 */
	ArrayList matchedCells = new ArrayList();
	ArrayList goalSprites = new ArrayList();

	/**
	 * Normal texture per jewel type 0..7; selectedTextureNames holds the highlighted look at the
	 * same index.
	 */
	String[] jewelTextureNames = {"longjewels01.png", "longjewels02.png", "longjewels03.png", "longjewels04.png", "longjewels05.png", "longjewels06.png", "longjewels07.png", "longjewels08.png"};
	String[] selectedTextureNames = {"longjewelssel01.png", "longjewelssel02.png", "longjewelssel03.png", "longjewelssel04.png", "longjewelssel05.png", "longjewelssel06.png", "longjewelssel07.png", "longjewelssel08.png"};
	String[] clearTextureNames = {"longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png"};

	/**
	 * Per-type goal size, progress and counter-label pointer, indexed by jewel type; only the
	 * three goal types get a non-zero goal.
	 */
	int[] goalCounts = new int[typeCount + 3];
	int[] collectedCounts = new int[typeCount + 3];
	int[] goalLabelIds = new int[typeCount + 3];

	// jewel types available on each level
	int[][] levelPatterns = {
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
			{0, 1, 2, 3, 4, 5, 6, 7}
	};

	/**
	 * Overlay layers for pause, win and failure, added at z 100 and shown or hidden by visibility
	 * alone.
	 */
	ZhanTingLayer pauseLayer;
	WinLayer winLayer;
	Failed failLayer;
	/**
	 * Selector that calls updateLabel with (0.0f, 1); the 1 is the count subtracted per tick.
	 */
	TargetSelector countdownSelector;
	/**
	 * Builds a 4-frame animation at 0.2 s per frame from row 0 of the bomb-prop sheet;
	 * spawnBombProp wraps it in RepeatForever.
	 */
	private Animate makeZadanAnimation() {
		Animation zadanAnimation = new Animation(0, 0);
		zadanAnimation.addFrame(0.2f, zadanFrame(0,0), zadanFrame(1,0), zadanFrame(2,0),zadanFrame(3,0));
		zadanAnimation.autoRelease();
		return (Animate) Animate.make(zadanAnimation).autoRelease();
	}

	/**
	 * Frame rectangle at column col of a sheet of 128-pixel frames; col 2 gives (256, 0, 128,
	 * 128).
	 */
	private WYRect zadanFrame(int col,int row) {
		return WYRect.make(col * zadanFrameWidth, row * zadanFrameHeight, zadanFrameWidth, zadanFrameHeight);
	}

	/**
	 * Eleven 144-pixel frames at 0.1 s each, looped by spawnColorBomb on its overlay.
	 */
	private Animate makeLockAnimation() {
		Animation lockAnimation = new Animation(0, 0);
		lockAnimation.addFrame(0.1f, lockFrame(0,0), lockFrame(1,0), lockFrame(2,0),lockFrame(3,0),lockFrame(4,0),lockFrame(5,0),lockFrame(6,0),lockFrame(7,0),lockFrame(8,0),lockFrame(9,0),lockFrame(10,0));
		lockAnimation.autoRelease();
		return (Animate) Animate.make(lockAnimation).autoRelease();
	}

	private WYRect lockFrame(int col,int row) {
		return WYRect.make(col * lockFrameWidth, row * lockFrameHeight, lockFrameWidth, lockFrameHeight);
	}

	/**
	 * Five 200-pixel frames at 0.1 s, used for both row and column prop overlays, the row one
	 * rotated 90 degrees.
	 */
	private Animate makeStripeAnimation() {
		Animation stripeAnimation = new Animation(0, 0);
		stripeAnimation.addFrame(0.1f, stripeFrame(0,0), stripeFrame(1,0), stripeFrame(2,0),stripeFrame(3,0),stripeFrame(4,0));
		stripeAnimation.autoRelease();
		return (Animate) Animate.make(stripeAnimation).autoRelease();
	}

	private WYRect stripeFrame(int col,int row) {
		return WYRect.make(col * stripeFrameWidth, row * stripeFrameHeight, stripeFrameWidth, stripeFrameHeight);
	}

	/**
	 * 120 × 480 frames of the lightning strip played by playLightningStrike.
	 */
	private WYRect lightningFrame(int col,int row) {
		return WYRect.make(col * lightningFrameWidth, row * lightningFrameHeight, lightningFrameWidth, lightningFrameHeight);
	}

	/**
	 * 280-pixel frames of the per-cell clear effect played by playClearEffect.
	 */
	private WYRect clearFrame(int col,int row) {
		return WYRect.make(col * clearFrameWidth, row * clearFrameHeight, clearFrameWidth, clearFrameHeight);
	}

	/**
	 * 300-pixel frames of the explosion played by playExplosion.
	 */
	private WYRect bombFrame(int col,int row) {
		return WYRect.make(col * bombFrameWidth, row * bombFrameHeight, bombFrameWidth, bombFrameHeight);
	}

	@Override
	public void onStart(int actionId) {
	}

	/**
	 * Called when any action with this callback stops; the id is read back as a MoveTo whose name
	 * selects the case. Drop moves are named "DanB"; the other names carry in their tag the
	 * pointer of a sprite or label to remove or hide.
	 */
	@Override
	public void onStop(int actionId) {
		MoveTo tagAction = MoveTo.from(actionId);
		String actionTag = tagAction.getName();

		// Only the first MoveTo of each drop sequence is named "DanB". That way each falling
		// sprite counts down pendingMoves exactly once. Drops that a scene change stops (the scene
		// no longer runs) play no further pass, so a left game cannot end after a restart and
		// pause the new one through the static flag.
		if (actionTag.contains("DanB") && isRunning()) {
			pendingMoves -= 1;
			// The last landing runs one cascade pass: mark groups on the settled board, clear them
			// and start refill drops, which come back here. A pass that finds no group clears
			// nothing and starts no drop, so pendingMoves stays 0 and the cascade ends.
			if (pendingMoves < 1) {
				// Besides finding groups, this stops all actions on the grid sprites, which cuts
				// off the stationary second step of each drop sequence.
				updateGridHighlights();
				resolveMatches();
				dropAndRefill();
				// Score win, possible only while the level is still running (isPaused false).
				Boolean successWin = false;
				if((score >= targetScore) && (isPaused == false)){
					successWin = true;
				}

				if((successWin) && (pendingMoves < 1)){
					// Marks the level ended so touches, later passes and updateLabel leave it
					// alone; updateLabel does nothing while isPaused is true.
					isPaused = true;
					// Star bands above targetScore: below +500 gives 1 star, below +1000 gives 2,
					// and +1000 or more gives 3. With target 10200 and score 10750, the score is
					// at least 10700 and below 11200, so 2 stars.
					int oneStar = targetScore + 200;
					int twoStars = targetScore + 500;
					int threeStars = targetScore + 1000;
					int starRate = 0;
					if ((score >= targetScore) && (score < oneStar)) {
						starRate = 1;
					}
					if ((score >= oneStar) && (score < twoStars)) {
						starRate = 1;
					}
					if ((score >= twoStars) && (score < threeStars)) {
						starRate = 2;
					}
					if (score >= threeStars) {
						starRate = 3;
					}
					// Finishing level 36 unlocks the next group: its key uses (group + 1) × 100,
					// so group 2 sets JewelsBlastBigLev300 to 1 if it still reads 0.
					if (Main_CountScene.currentLevel == 36) {
						String keyName = "JewelsBlastBigLev"
								+ String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
						if (PrefUtil.getIntPref(keyName, 0) == 0) {
							PrefUtil.setIntPref(keyName, 1);
						}
					}
					int earnedStars1 = starRate;
					// Star key is group × 100 + level, so group 2 level 5 uses JewelsBlastXing205;
					// the stored value only rises, so replaying for fewer stars keeps the best.
					int levelCode = Big_GuanKa.currentLevel * 100;
					levelCode += currentLevel;
					// 当前关卡星级
					String keyName = "JewelsBlastXing"
							+ String.valueOf(levelCode);

					if (PrefUtil.getIntPref(keyName, 0) == 0) {
						PrefUtil.setIntPref(keyName, earnedStars1);

					} else {
						if (PrefUtil.getIntPref(keyName, 0) < earnedStars1) {

							PrefUtil.setIntPref(keyName, earnedStars1);
						}
					}
					// Writes a 0 entry under the next level's key (205 becomes 206) when that key
					// reads 0, leaving stars already earned there untouched.
					int nextLevel = Big_GuanKa.currentLevel * 100;
					int targetLevel = currentLevel + 1;
					nextLevel = nextLevel + targetLevel;
					keyName = "JewelsBlastXing"
							+ String.valueOf(nextLevel);
					if (PrefUtil.getIntPref(keyName, 0) == 0) {

						PrefUtil.setIntPref(keyName, 0);
					}
				if (Main_CountScene.currentLevel == 36) {
					String keyName1 = "JewelsBlastBigLev"
							+ String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
					if (PrefUtil.getIntPref(keyName1, 0) == 0) {

						PrefUtil.setIntPref(keyName1, 1);
					}
				}
					// Plays the win sound, shows the win layer with stars and score, and posts a
					// GameAdTask to the Android UI thread through runOnUiThread.
					AudioManager.playEffect(R.raw.congratilation);
					winLayer.setResult(starRate, score);
					winLayer.setVisible(true);
					((Activity) Director.getInstance().getContext()).runOnUiThread(new GameAdTask(this));
				} else {
					// If the score has not won, the level is still won once every goal type
					// reaches its count, unless the game has already ended or is paused. This path always
					// awards 3 stars.
					if (pendingMoves < 1 && isPaused == false) {
						Boolean goalReached = true;
						// Loops over all 8 types; types without a goal keep goal 0 and always
						// pass, so only the goal counters can block this win.
						for (int gt = 0; gt < typeCount; gt++) {
							if (collectedCounts[gt] < goalCounts[gt]) {
								goalReached = false;
							}
						}

						if (goalReached == true) {
							// Stops the countdown timer as well as setting isPaused.
							Scheduler.getInstance().unschedule(updateTimer);
							isPaused = true;
							int starRate = 3;
							AudioManager.playEffect(R.raw.congratilation);
							winLayer.setResult(starRate, score);
							winLayer.setVisible(true);
							if (Main_CountScene.currentLevel == 36) {
								String keyName = "JewelsBlastBigLev"
										+ String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
								if (PrefUtil.getIntPref(keyName, 0) == 0) {
									PrefUtil.setIntPref(keyName, 1);
								}
							}
							//星级
							int earnedStars1 = starRate;
							// Records the level under the same keys as the score path; with
							// starRate fixed at 3 it replaces any lower stored value.
							int levelCode = Big_GuanKa.currentLevel * 100;
							levelCode += currentLevel;
							// 当前关卡星级
							String keyName = "JewelsBlastXing"
									+ String.valueOf(levelCode);

							if (PrefUtil.getIntPref(keyName, 0) == 0) {
								PrefUtil.setIntPref(keyName, earnedStars1);

							} else {
								if (PrefUtil.getIntPref(keyName, 0) < earnedStars1) {

									PrefUtil.setIntPref(keyName, earnedStars1);
								}
							}
							int nextLevel = Big_GuanKa.currentLevel * 100;
							nextLevel = nextLevel + currentLevel + 1;
							keyName = "JewelsBlastXing"
									+ String.valueOf(nextLevel);
							if (PrefUtil.getIntPref(keyName, 0) == 0) {

								PrefUtil.setIntPref(keyName, 0);
							}
							if (Main_CountScene.currentLevel == 36) {
								String keyName1 = "JewelsBlastBigLev"
										+ String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
								if (PrefUtil.getIntPref(keyName1, 0) == 0) {

									PrefUtil.setIntPref(keyName1, 1);
								}
							}
						}
					}
				}
			}
		}
		// These named MoveTo actions hold a pointer in their tag: "FenDongHua" removes the sprite
		// from the scene, while "Fen-DongHuaCom" and "Fen-DongHuaLb" only hide a sprite or an
		// AtlasLabel. The hyphen keeps the three names from matching one another.
		if (actionTag.contains("FenDongHua")) {
			Sprite removeSprite = Sprite.from(tagAction.getTag());
			this.removeChild(removeSprite, true);
		}

		if (actionTag.contains("Fen-DongHuaCom")) {
			Sprite removeSprite = Sprite.from(tagAction.getTag());
			removeSprite.setVisible(false);
		}

		if (actionTag.contains("Fen-DongHuaLb")) {
			AtlasLabel removeSprite = AtlasLabel.from(tagAction.getTag());
			removeSprite.setVisible(false);
		}

	}

	@Override
	public void onUpdate(int actionId, float time) {
	}

	/**
	 * Timer callback, once per second with interval 1. It counts down only while the level runs
	 * and nothing falls, shows the new value, and at zero ends the level: a win if the score
	 * reached the target, otherwise a failure. The outer test already needs isPaused false and
	 * pendingMoves ≤ 0, so one of the two outcomes always fires at zero.
	 */
	public void updateLabel(float time, int interval) {

		if ((isPaused == false) && (pendingMoves <= 0)) {
			if (stepsLeft > 0) {
				stepsLeft -= interval;
			}

			stepLabel.setText(String.valueOf(stepsLeft));
			if (stepsLeft < 1) {
				Boolean successWin = false;
				if((score >= targetScore) && (isPaused == false)){
					successWin = true;
				}
				if((successWin) && (pendingMoves < 1)){

					// Unscheduling the timer and setting isPaused keeps this from running again on
					// the next tick.
					Scheduler.getInstance().unschedule(updateTimer);
					isPaused = true;
					int starRate = 0;
					int oneStar = targetScore + 200;
					int twoStars = targetScore + 500;
					int threeStars = targetScore + 1000;
					// As in onStop, a score exactly on a threshold counts for that band.
					if ((score >= targetScore) && (score < oneStar)) {
						starRate = 1;
					}
					if ((score >= oneStar) && (score < twoStars)) {
						starRate = 1;
					}
					if ((score >= twoStars) && (score < threeStars)) {
						starRate = 2;
					}
					if (score >= threeStars) {
						starRate = 3;
					}
					if (Main_CountScene.currentLevel == 36) {
						String keyName = "JewelsBlastBigLev"
								+ String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
						if (PrefUtil.getIntPref(keyName, 0) == 0) {
							PrefUtil.setIntPref(keyName, 1);
						}
					}
					int earnedStars = starRate;
					int levelCode = Big_GuanKa.currentLevel * 100;
					levelCode += currentLevel;
					// 当前关卡星级
					String keyName = "JewelsBlastXing"
							+ String.valueOf(levelCode);

					if (PrefUtil.getIntPref(keyName, 0) == 0) {

						PrefUtil.setIntPref(keyName, earnedStars);

					} else {
						if (PrefUtil.getIntPref(keyName, 0) < earnedStars) {

							PrefUtil.setIntPref(keyName, earnedStars);
						}
					}
					int nextLevel = Big_GuanKa.currentLevel * 100;
					int targetLevel1 = currentLevel + 1;
					nextLevel = nextLevel + targetLevel1;
					keyName = "JewelsBlastXing"
							+ String.valueOf(nextLevel);
					if (PrefUtil.getIntPref(keyName, 0) == 0) {

						PrefUtil.setIntPref(keyName, 0);
					}
					if (Main_CountScene.currentLevel == 36) {
						String keyName1 = "JewelsBlastBigLev"
								+ String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
						if (PrefUtil.getIntPref(keyName1, 0) == 0) {

							PrefUtil.setIntPref(keyName1, 1);
						}
					}
					AudioManager.playEffect(R.raw.congratilation);
					winLayer.setResult(starRate, score);
					winLayer.setVisible(true);

					((Activity) Director.getInstance().getContext()).runOnUiThread(new GameAdTask(this));


				} else {

					// Failure: stop the timer, play the failure sound and show the failure layer
					// with the target and the score reached.
					if ((score < targetScore) && (pendingMoves < 1)) {
						Scheduler.getInstance().unschedule(updateTimer);
						isPaused = true;
						AudioManager.playEffect(R.raw.sorry);
						failLayer.setScores(targetScore, score);
						failLayer.setVisible(true);

					}
				}

			}
		}
	}

	/**
	 * Runs every frame through the constructor's schedule. Jewel sprites have anchor (0,0), so
	 * adding half their width and height finds their centre; each overlay sits there, 2 pixels
	 * left and 5 up, and so follows its jewel through drags and falls.
	 */
	public void updateSprite(float dt) {
		for (int pp = 0; pp < propPairs.size(); pp++) {
			SpritePair workPair = (SpritePair) propPairs.get(pp);
			Sprite pressedProp = workPair.pressedSprite;
			Sprite normalProp = workPair.normalSprite;

			float targetX = pressedProp.getPositionX()
					+ pressedProp.getWidth() / 2 - 2;
			float targetY = pressedProp.getPositionY()+ pressedProp.getHeight() / 2 + 5;
			normalProp.setPosition(targetX,targetY);
		}
	}

	/**
	 * Back toggles pause unless the win or failure layer is showing. Resuming hides the pause
	 * layer and posts ResumeMenuHideTask; pausing counts toward the third-pause reset as onPause
	 * does but posts the Key variants. Every key event is reported handled.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&&(winLayer.isVisible() == false)&&(failLayer.isVisible() == false)){

			if(isPaused){
				isPaused = false;
				pauseLayer.setVisible(false);
				((Activity) Director.getInstance().getContext()).runOnUiThread(new ResumeMenuHideTask(this));
			}else{
				isPaused = true;
				pauseLayer.setVisible(true);
				pauseCount++;
				if(pauseCount > 2){
					((Activity) Director.getInstance().getContext()).runOnUiThread(new PauseMenuResetKeyTask(this));
					pauseCount = 0;
				}else{
					((Activity) Director.getInstance().getContext()).runOnUiThread(new PauseMenuShowKeyTask(this));
				}

			}
		}
		return true;
	}

	/**
	 * Builds the scene in order: records the play mode, allocates the 6 × 8 grids, sets the
	 * target, adds background, buttons and number labels, fills the board, then adds the overlay
	 * layers and starts the per-frame and one-second schedules. The board must exist before
	 * spawnColorBomb and spawnCountdownProp, which read gridSpriteIds.
	 */
	public Main_CountScene() {

		PrefUtil.setStringPref("JewelsBlastMode", "CountMode");
		gridTypes = new int[gridCols][gridRows];
		gridSpriteIds = new int[gridCols][gridRows];
		swipeBackupTypes = new int[gridCols][gridRows];
		savedTypes = new int[gridCols][gridRows];
		savedSpriteIds = new int[gridCols][gridRows];
		lockedTypes = new int[3];

		// Target becomes 200 × level + 10000, so level 1 needs 10200; either parity of the group
		// number sets 8 types.
		targetScore = 200*currentLevel;
		if((Big_GuanKa.currentLevel%2) == 0){
			typeCount = 8;
		}else{
			typeCount = 8;
		}
		targetScore +=10000;

		setTouchEnabled(true);
		WYSize winSize = Director.getInstance().getWindowSize();
		// This background goes in at z 15 and the frame at z 7; jewels use z 10, the HUD z 51 and
		// the layers z 100.
		Sprite bgSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longgamebk.png"));
		bgSprite.setPosition(winSize.width / 2, winSize.height / 2);
		addChild(bgSprite, 15);

		bgSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longkuangbian.png"));
		bgSprite.setPosition(winSize.width / 2, winSize.height / 2);
		addChild(bgSprite, 7);
		bgSprite.autoRelease();

		bgSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longlevsp.png"));
		bgSprite.setPosition(100, winSize.height - 24);
		addChild(bgSprite, 16);

		bgSprite.setVisible(false);

		bgSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longtimesp.png"));
		bgSprite.setPosition(winSize.width / 2, winSize.height - 24);
		addChild(bgSprite, 51);

		bgSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longstepsp.png"));
		bgSprite.setPosition(300, winSize.height - 80);
		addChild(bgSprite, 51);

		bgSprite.setVisible(false);

		comboSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longcombo.png"));
		comboSprite.setPosition(winSize.width / 2 - 20, winSize.height / 2 - 100);
		addChild(comboSprite, 16);

		comboSprite.setVisible(false);

		Sprite soundOnSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longmusic1.png"));
		Sprite soundOnSelSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longmusic2.png"));
		Sprite soundOnSelSprite2 = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longmusic1.png"));
		Sprite soundOnSelSprite3 = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longmusic1.png"));
		// Both sound buttons call onSound and start hidden here; onSound makes one of them
		// visible.
		this.soundOnButton = Button.make(soundOnSprite, soundOnSelSprite, soundOnSelSprite2, soundOnSelSprite3, this, "onSound");
		this.soundOnButton.setPosition(40, winSize.height - 50);
		addChild(this.soundOnButton, 51);
		this.soundOnButton.setVisible(false);

		soundOnSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longmusic3.png"));
		soundOnSelSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longmusic3.png"));
		soundOnSelSprite2 = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longmusic3.png"));
		soundOnSelSprite3 = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longmusic3.png"));
		this.soundOffButton = Button.make(soundOnSprite, soundOnSelSprite, soundOnSelSprite2, soundOnSelSprite3, this, "onSound");
		this.soundOffButton.setPosition(40, winSize.height - 50);
		addChild(this.soundOffButton, 51);
		this.soundOffButton.setVisible(false);

		soundOnSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longpause1.png"));
		soundOnSelSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longpause2.png"));
		soundOnSelSprite2 = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longpause1.png"));
		soundOnSelSprite3 = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longpause1.png"));
		// Pause button at the top-right corner, scaled to 1.2 while pressed; it calls onPause.
		Button pauseButton = Button.make(soundOnSprite, soundOnSelSprite, soundOnSelSprite2, soundOnSelSprite3, this, "onPause");
		pauseButton.setClickScale(1.2f);
		pauseButton.setPosition(winSize.width - 25, winSize.height - 28);
		addChild(pauseButton, 51);

		soundOnSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longsearch1.png"));
		soundOnSelSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longsearch2.png"));
		soundOnSelSprite2 = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longsearch1.png"));
		soundOnSelSprite3 = Sprite.make(com.wiyun.engine.opengl.Texture2D
				.make("longsearch1.png"));
		// Button for the onSearch hint, created hidden.
		Button searchButton = Button.make(soundOnSprite, soundOnSelSprite, soundOnSelSprite2, soundOnSelSprite3, this, "onSearch");
		searchButton.setPosition(winSize.width - 50, winSize.height - 80);
		addChild(searchButton, 51);
		searchButton.setVisible(false);


		// Glyph map for the score: each rectangle of longscorenumber.png is bound to a character
		// code, 48 to 57 being '0' to '9', so AtlasLabel can draw any number string. Rectangles go
		// through resolveDp so they scale with screen density.
		CharMap charMap = CharMap.make();
		charMap.autoRelease();
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(2), 0,
				ResolutionIndependent.resolveDp(8), ResolutionIndependent.resolveDp(20)),
				+ 49);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(16), 0,
				ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				+ 50);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(31), 0,
				ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				+ 51);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(46), 0,
				ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				+ 52);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(61), 0,
				ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				+ 53);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(76), 0,
				ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				+ 54);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(91), 0,
				ResolutionIndependent.resolveDp(12), ResolutionIndependent.resolveDp(20)),
				+ 55);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(106), 0,
				ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				+ 56);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(121), 0,
				ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				+ 57);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(136), 0,
				ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(20)),
				+ 48);

		com.wiyun.engine.opengl.Texture2D scoreNumberTexture = com.wiyun.engine.opengl.Texture2D
				.make("longscorenumber.png");
		String startString = String.valueOf(0);
		scoreLabel = AtlasLabel.make(startString, scoreNumberTexture, charMap);
		scoreLabel.setAnchor(0.5f, 1f);
		scoreLabel.setPosition(winSize.width - 100,
				winSize.height - 57);
		addChild(scoreLabel, 51);

		// Digit map that also binds '-' (45), used for the target label.
		charMap = CharMap.make();
		charMap.autoRelease();
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(5), 0,
				ResolutionIndependent.resolveDp(17), ResolutionIndependent.resolveDp(25)),
				+ 45);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(25), 0,
				ResolutionIndependent.resolveDp(24), ResolutionIndependent.resolveDp(25)),
				+ 48);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(54), 0,
				ResolutionIndependent.resolveDp(15), ResolutionIndependent.resolveDp(25)),
				+ 49);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(76), 0,
				ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(25)),
				+ 50);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(103), 0,
				ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(25)),
				+ 51);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(126), 0,
				ResolutionIndependent.resolveDp(23), ResolutionIndependent.resolveDp(25)),
				+ 52);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(152), 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				+ 53);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(177), 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				+ 54);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(202), 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				+ 55);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(226), 0,
				ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(25)),
				+ 56);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(252), 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				+ 57);

		com.wiyun.engine.opengl.Texture2D targetNumberTexture = com.wiyun.engine.opengl.Texture2D
				.make("longtargenumber.png");

		startString = String.valueOf(targetScore);
		targetLabel = AtlasLabel.make(startString, targetNumberTexture, charMap);
		targetLabel.setAnchor(0f, 0.f);
		targetLabel.setPosition(40, winSize.height - 90);
		addChild(targetLabel, 51);

		targetLabel.setVisible(false);

		// Same map rebuilt for the level label, whose text "group-level" needs the '-'.
		charMap = CharMap.make();
		charMap.autoRelease();
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(5), 0,
				ResolutionIndependent.resolveDp(17), ResolutionIndependent.resolveDp(25)),
				+ 45);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(25), 0,
				ResolutionIndependent.resolveDp(24), ResolutionIndependent.resolveDp(25)),
				+ 48);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(54), 0,
				ResolutionIndependent.resolveDp(15), ResolutionIndependent.resolveDp(25)),
				+ 49);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(76), 0,
				ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(25)),
				+ 50);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(103), 0,
				ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(25)),
				+ 51);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(126), 0,
				ResolutionIndependent.resolveDp(23), ResolutionIndependent.resolveDp(25)),
				+ 52);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(152), 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				+ 53);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(177), 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				+ 54);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(202), 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				+ 55);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(226), 0,
				ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(25)),
				+ 56);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(252), 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)),
				+ 57);

		com.wiyun.engine.opengl.Texture2D gameLevelTexture = com.wiyun.engine.opengl.Texture2D
				.make("longgamelevnumber.png");

		String levelString = String.valueOf(Big_GuanKa.currentLevel) + "-"
				+ String.valueOf(Main_CountScene.currentLevel);
		AtlasLabel levelLabel = AtlasLabel.make(levelString,
				gameLevelTexture, charMap);
		levelLabel.setAnchor(0f, 0.f);
		levelLabel.setPosition(130, winSize.height - 38);
		addChild(levelLabel, 51);

		levelLabel.setVisible(false);

		// Large glyphs for the countdown label; the map also binds ':' (58).
		charMap = CharMap.make();
		charMap.autoRelease();
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(5), 0,
				ResolutionIndependent.resolveDp(16), ResolutionIndependent.resolveDp(44)),
				+ 58);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(33), 0,
				ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(44)),
				+ 49);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(61), 0,
				ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)),
				+ 50);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(91), 0,
				ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)),
				+ 51);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(121), 0,
				ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)),
				+ 52);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(150), 0,
				ResolutionIndependent.resolveDp(28), ResolutionIndependent.resolveDp(44)),
				+ 53);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(181), 0,
				ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)),
				+ 54);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(212), 0,
				ResolutionIndependent.resolveDp(25), ResolutionIndependent.resolveDp(44)),
				+ 55);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(240), 0,
				ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)),
				+ 56);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(271), 0,
				ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(44)),
				+ 57);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(301), 0,
				ResolutionIndependent.resolveDp(28), ResolutionIndependent.resolveDp(44)),
				+ 48);

		com.wiyun.engine.opengl.Texture2D stepNumberTexture = com.wiyun.engine.opengl.Texture2D
				.make("longstepnumber.png");
		startString = String.valueOf(stepsLeft);
		stepLabel = AtlasLabel.make(startString, stepNumberTexture, charMap);
		stepLabel.setAnchor(0.5f, 0.5f);
		stepLabel.setPosition(winSize.width / 2,
				winSize.height - 70);
		addChild(stepLabel, 51);

		charMap = CharMap.make();
		charMap.autoRelease();
		charMap.mapChar(WYRect.make(0, 0,
				ResolutionIndependent.resolveDp(34), ResolutionIndependent.resolveDp(50)),
				+ 48);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(38), 0,
				ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(50)),
				+ 49);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(70), 0,
				ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(50)),
				+ 50);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(104), 0,
				ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(50)),
				+ 51);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(138), 0,
				ResolutionIndependent.resolveDp(33), ResolutionIndependent.resolveDp(50)),
				+ 52);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(173), 0,
				ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(50)),
				+ 53);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(207), 0,
				ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(50)),
				+ 54);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(241), 0,
				ResolutionIndependent.resolveDp(33), ResolutionIndependent.resolveDp(50)),
				+ 55);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(276), 0,
				ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(50)),
				+ 56);
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(310), 0,
				ResolutionIndependent.resolveDp(33), ResolutionIndependent.resolveDp(50)),
				+ 57);

		com.wiyun.engine.opengl.Texture2D comboNumberTexture = com.wiyun.engine.opengl.Texture2D
				.make("longcombonumber.png");
		startString = String.valueOf(1);
		comboLabel = AtlasLabel.make(startString, comboNumberTexture, charMap);
		comboLabel.setAnchor(0, 0);
		comboLabel.setPosition(comboSprite.getPositionX()
						+ comboSprite.getWidth() / 2 + 10,
				comboSprite.getPositionY() - comboSprite.getHeight() / 2);
		addChild(comboLabel, 52);

		comboLabel.setVisible(false);

		// Ghost sprite for wrapping drags, starting with a jewel texture off-screen; drags swap in
		// the texture of whichever jewel wraps.
		this.dragOverlay = Sprite
				.make(com.wiyun.engine.opengl.Texture2D
						.make("longjewels01.png"));
		dragOverlay.setPosition(-100, -100);
		addChild(dragOverlay, 10);

		// The preset tutorial board is used only on group 1 level 1 when JewelsBlastXueXi reads 0
		// (default 1); otherwise a random board drops in and gets one same-type-clear prop.
		if ((PrefUtil.getIntPref("JewelsBlastXueXi", 1) == 0)
				&& (Big_GuanKa.currentLevel == 1)
				&& (Main_CountScene.currentLevel == 1)) {

			initGrid(0);
		} else {

			refillBoard();
			spawnColorBomb();
		}

		// Tries to add a multiplier prop; it appears only if the random cell holds a goal type and
		// has no prop yet.
		spawnCountdownProp();

		pauseLayer = new ZhanTingLayer();
		addChild(pauseLayer, 100);
		pauseLayer.setVisible(false);

		winLayer = new WinLayer();
		addChild(winLayer, 100);
		winLayer.setVisible(false);

		failLayer = new Failed();
		addChild(failLayer, 100);
		failLayer.setVisible(false);

		// updateSprite runs every frame; updateLabel runs every 1.0 s through updateTimer.
		schedule(new TargetSelector(this, "updateSprite(float)",
				new Object[]{0.0f}));
		countdownSelector = new TargetSelector(
				this,
				"updateLabel(float,int)", new Object[]{0.0f, 1});
		updateTimer = new Timer(
				countdownSelector, 1.0f);
		updateTimer.autoRelease();
		Scheduler.getInstance().unschedule(updateTimer);
		Scheduler.getInstance().schedule(updateTimer);

		// JewelsBlastSound below 1 means sound on, with background at 0.4 and effects at full;
		// otherwise both are muted. Both sound buttons stay hidden either way.
		if (PrefUtil.getIntPref("JewelsBlastSound", 0) < 1) {

			soundOnButton.setVisible(false);
			soundOffButton.setVisible(false);
			AudioManager.setBackgroundVolume(0.4f);
			AudioManager.setEffectVolume(1.0f);
		} else {

			soundOnButton.setVisible(false);
			soundOffButton.setVisible(false);
			AudioManager.setBackgroundVolume(0);
			AudioManager.setEffectVolume(0);
		}

	}

	/**
	 * Lets other classes stop the countdown through the static timer.
	 */
	public static void stopUpdateTimer() {
		Scheduler.getInstance().unschedule(updateTimer);
	}

	/**
	 * Lays out the fixed tutorial board with no drop animation, so pendingMoves stays 0 and the
	 * first move can start at once. presetBoard is written [row][col] with values 1..8, so its
	 * first printed line is the bottom row and the 7 at column 0, row 0 becomes type 6.
	 * refillBoard does not run on this path, so lockedTypes and goalCounts keep their zero
	 * defaults.
	 */
	private void initGrid(int difficulty) {
		int[][] presetBoard = {
				{7, 1, 7, 8, 5, 1},
				{6, 8, 2, 6, 1, 3},
				{2, 5, 2, 4, 2, 7},
				{6, 4, 5, 7, 6, 3},
				{4, 5, 1, 7, 8, 8},
				{4, 6, 7, 5, 6, 6},
				{1, 6, 2, 7, 5, 4},
				{7, 2, 7, 6, 2, 6}
		};

		for (int col = 0; col < gridCols; col++) {
			for (int row = 0; row < gridRows; row++) {
				int cellX = cellWidth * col + gridOriginX;
				int cellY = cellHeight * row + gridOriginY;

				int jewelType = presetBoard[row][col] - 1;
				Sprite jewelSprite = Sprite
						.make(com.wiyun.engine.opengl.Texture2D
								.make(jewelTextureNames[jewelType]));
				jewelSprite.setAnchor(0,0);
				jewelSprite.setName("");
				jewelSprite.setPosition(cellWidth * col + gridOriginX,
						cellHeight * row + gridOriginY);
				jewelSprite.autoRelease();
				addChild(jewelSprite, 10);
				gridTypes[col][row] = jewelType;
				gridSpriteIds[col][row] = jewelSprite.getPointer();
			}
		}
	}

	// picks three goal types, shows their counters and drops a random board in from above
	private void refillBoard() {
		goalSprites.clear();
		// Copies this level's type list (level n uses row n - 1), then 100 random swaps shuffle
		// it; swaps keep it a permutation, so its first three entries give three distinct goal
		// types.
		int[] shuffledIndexes = new int[levelPatterns[currentLevel - 1].length];
		for (int idx = 0; idx < levelPatterns[currentLevel - 1].length; idx++) {
			shuffledIndexes[idx] = levelPatterns[currentLevel - 1][idx];
		}
		int patternLength = levelPatterns[currentLevel - 1].length;
		for (int idx = 0; idx < 100; idx++) {
			int firstIndex = random.nextInt(patternLength);
			int secondIndex = random.nextInt(patternLength);
			int swapValue = shuffledIndexes[secondIndex];
			shuffledIndexes[secondIndex] = shuffledIndexes[firstIndex];
			shuffledIndexes[firstIndex] = swapValue;
		}
		int[] goalBases = {16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};
		// Goal size is group × 2 plus a random base from 16 to 30; group 3 with base 20 needs 26
		// jewels of each goal type.
		int goalBase = goalBases[random.nextInt(goalBases.length)];
		int goalCount = Big_GuanKa.currentLevel * 2 + goalBase;
		for (int goal = 0; goal < 3; goal++) {
			int patternIndex = shuffledIndexes[goal];
			// lockedTypes keeps the shuffled pattern index while goals and labels use the type at
			// that index; the two agree because every pattern row lists 0..7 in order.
			lockedTypes[goal] = patternIndex;
			int jewelType = levelPatterns[currentLevel - 1][patternIndex];
			Sprite goalSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
					.make(jewelTextureNames[jewelType]));
			goalSprite.setScale(0.4f);
			goalSprite.setAnchor(0, 0);
			goalSprite.setName("");
			addChild(goalSprite, 20);
			// Goal icons at 40% scale along the top, at x = 18, 60.5 and 103 and y = 730.
			goalSprite.setPosition(18 + goal * 85 * 0.5f, 730);
			goalCounts[jewelType] = goalCount;

			// Small glyph map that adds '/' (47) for the "/N" goal label.
			CharMap charMap = CharMap.make();
			charMap.autoRelease();
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(2), 0,
					ResolutionIndependent.resolveDp(6), ResolutionIndependent.resolveDp(15)),
					47);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(10), 0,
					ResolutionIndependent.resolveDp(3), ResolutionIndependent.resolveDp(15)),
					49);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(17), 0,
					ResolutionIndependent.resolveDp(6), ResolutionIndependent.resolveDp(15)),
					50);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(25), 0,
					ResolutionIndependent.resolveDp(6), ResolutionIndependent.resolveDp(15)),
					51);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(32), 0,
					ResolutionIndependent.resolveDp(7), ResolutionIndependent.resolveDp(15)),
					52);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(41), 0,
					ResolutionIndependent.resolveDp(6), ResolutionIndependent.resolveDp(15)),
					53);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(48), 0,
					ResolutionIndependent.resolveDp(7), ResolutionIndependent.resolveDp(15)),
					54);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(57), 0,
					ResolutionIndependent.resolveDp(6), ResolutionIndependent.resolveDp(15)),
					55);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(64), 0,
					ResolutionIndependent.resolveDp(7), ResolutionIndependent.resolveDp(15)),
					56);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(72), 0,
					ResolutionIndependent.resolveDp(7), ResolutionIndependent.resolveDp(15)),
					57);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(80), 0,
					ResolutionIndependent.resolveDp(7), ResolutionIndependent.resolveDp(15)),
					48);

			com.wiyun.engine.opengl.Texture2D goalNumberTexture = com.wiyun.engine.opengl.Texture2D
					.make("longgetnumber2.png");
			AtlasLabel goalLabel = AtlasLabel.make("/" + String.valueOf(goalCounts[jewelType]),
					goalNumberTexture, charMap);
			goalLabel.setAnchor(0, 1);
			goalLabel.setPosition(goalSprite.getPositionX() + 15, goalSprite.getPositionY() - 3);
			addChild(goalLabel, 51);

			charMap = CharMap.make();
			charMap.autoRelease();
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(2), 0,
					ResolutionIndependent.resolveDp(3), ResolutionIndependent.resolveDp(15)),
					49);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(9), 0,
					ResolutionIndependent.resolveDp(6), ResolutionIndependent.resolveDp(15)),
					50);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(17), 0,
					ResolutionIndependent.resolveDp(6), ResolutionIndependent.resolveDp(15)),
					51);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(24), 0,
					ResolutionIndependent.resolveDp(8), ResolutionIndependent.resolveDp(15)),
					52);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(33), 0,
					ResolutionIndependent.resolveDp(6), ResolutionIndependent.resolveDp(15)),
					53);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(40), 0,
					ResolutionIndependent.resolveDp(7), ResolutionIndependent.resolveDp(15)),
					54);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(49), 0,
					ResolutionIndependent.resolveDp(6), ResolutionIndependent.resolveDp(15)),
					55);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(56), 0,
					ResolutionIndependent.resolveDp(7), ResolutionIndependent.resolveDp(15)),
					56);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(64), 0,
					ResolutionIndependent.resolveDp(7), ResolutionIndependent.resolveDp(15)),
					57);
			charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(72), 0,
					ResolutionIndependent.resolveDp(7), ResolutionIndependent.resolveDp(15)),
					48);

			com.wiyun.engine.opengl.Texture2D collectedNumberTexture = com.wiyun.engine.opengl.Texture2D
					.make("longgetnumber1.png");
			AtlasLabel collectedLabel = AtlasLabel.make(String.valueOf(0),
					collectedNumberTexture, charMap);
			collectedLabel.setAnchor(1, 1);
			collectedLabel.setPosition(goalSprite.getPositionX() + 12, goalSprite.getPositionY() - 3);
			addChild(collectedLabel, 51);
			// The collected counter's pointer is stored by jewel type so resolveMatches can update
			// it through AtlasLabel.from.
			goalLabelIds[jewelType] = collectedLabel.getPointer();
			goalSprites.add(goalSprite);
		}

		// Fills every cell at random; each sprite starts 600 pixels above its cell and falls into
		// place, counted in pendingMoves, so onStop runs the first cascade check after all 48 land
		// and any groups on the new board are cleared by themselves.
		for (int col = 0; col < gridCols; col++) {
			for (int row = 0; row < gridRows; row++) {
				int offsetX = cellWidth * col;
				int cellX = gridOriginX + offsetX;
				int offsetY = cellHeight * row;
				int cellY = gridOriginY + offsetY;
				int newType = Math.abs(random.nextInt(typeCount));
				int spawnType = levelPatterns[currentLevel - 1][newType];
				Sprite newSprite = Sprite
						.make(com.wiyun.engine.opengl.Texture2D
								.make(jewelTextureNames[spawnType]));
				newSprite.setAnchor(0, 0);
				newSprite.setName("");
				pendingMoves += 1;
				newSprite.setPosition(cellWidth * col + gridOriginX,
						cellHeight * row + gridOriginY + 600);
				newSprite.autoRelease();
				addChild(newSprite, 10);
				gridTypes[col][row] = spawnType;
				gridSpriteIds[col][row] = newSprite.getPointer();
				// A 1 s eased drop followed by a 1 s stationary MoveTo, which keeps the sprite in
				// place before the sequence ends.
				IntervalAction spawnMoveAction = (MoveTo) MoveTo.make(1.0f,
						newSprite.getPositionX(), newSprite.getPositionY(),
						cellX, cellY).autoRelease();
				MoveTo settleAction = (MoveTo) MoveTo.make(1.0f, cellX, cellY,
						cellX, cellY).autoRelease();
				IntervalAction spawnSequence = (IntervalAction) Sequence.make(
						EaseBounceIn.make(spawnMoveAction),
						EaseBounceIn.make(settleAction)).autoRelease();
				spawnMoveAction.setName("DanB");
				spawnMoveAction.setCallback(this);
				newSprite.runAction(spawnSequence);
			}
		}
	}

	/**
	 * Flood fill from startCell over four-connected cells of jewelType in gridTypes: matchCells
	 * grows while the index loop walks it, so each added cell is expanded in turn, and Point
	 * equality by coordinates lets contains skip cells already taken. Groups of three or more go
	 * into matchedCells and smaller ones are dropped. An L of five cells joins whole, since
	 * matching is by connection, not straight lines.
	 */
	private void collectMatches(Point startCell, int jewelType) {
		ArrayList matchCells = new ArrayList();
		matchCells.clear();
		matchCells.add(startCell);
		ArrayList newNeighbors = new ArrayList();
		ArrayList neighborCells = new ArrayList();

		for (int idx = 0; idx < matchCells.size(); idx++) {
			Point currentItem = (Point) matchCells.get(idx);
			newNeighbors.clear();
			neighborCells.clear();
			Point rightCell = new Point(currentItem.x + 1, currentItem.y);
			Point leftCell = new Point(currentItem.x - 1, currentItem.y);
			Point topCell = new Point(currentItem.x, currentItem.y + 1);
			Point bottomCell = new Point(currentItem.x, currentItem.y - 1);
			neighborCells.add(rightCell);
			neighborCells.add(leftCell);
			neighborCells.add(topCell);
			neighborCells.add(bottomCell);

			Iterator cellIterator = neighborCells.iterator();
			while (cellIterator.hasNext()) {
				Point neighbor = (Point) cellIterator.next();
				if ((neighbor.x > -1) && (neighbor.x < gridCols)
						&& (neighbor.y > -1) && (neighbor.y < gridRows)
						&& (gridTypes[neighbor.x][neighbor.y] == jewelType)
						&& (!matchCells.contains(neighbor))) {

					newNeighbors.add(neighbor);
				}
			}

			if (newNeighbors.size() > 0) {
				matchCells.addAll(newNeighbors);
			}
		}

		if (matchCells.size() > 2) {
			matchedCells.addAll(matchCells);
		}
	}

	/**
	 * Same flood fill as collectMatches but over the hint copy savedTypes; a group of three or
	 * more gets the selected texture, 95% scale and tag 999 on its sprites from savedSpriteIds,
	 * and hintActive is set so onSearch stops.
	 */
	private void highlightGroup(Point startCell, int jewelType) {
		ArrayList matchCells = new ArrayList();
		matchCells.clear();
		matchCells.add(startCell);
		ArrayList newNeighbors = new ArrayList();
		ArrayList neighborCells = new ArrayList();
		for (int idx = 0; idx < matchCells.size(); idx++) {
			Point currentItem = (Point) matchCells.get(idx);
			newNeighbors.clear();
			neighborCells.clear();
			Point rightCell = new Point(currentItem.x + 1, currentItem.y);
			Point leftCell = new Point(currentItem.x - 1, currentItem.y);
			Point topCell = new Point(currentItem.x, currentItem.y + 1);
			Point bottomCell = new Point(currentItem.x, currentItem.y - 1);
			neighborCells.add(rightCell);
			neighborCells.add(leftCell);
			neighborCells.add(topCell);
			neighborCells.add(bottomCell);
			Iterator neighborIterator = neighborCells.iterator();
			while (neighborIterator.hasNext()) {
				Point neighbor = (Point) neighborIterator.next();
				if ((neighbor.x > -1) && (neighbor.x < gridCols)
						&& (neighbor.y > -1) && (neighbor.y < gridRows)
						&& (savedTypes[neighbor.x][neighbor.y] == jewelType)
						&& (!matchCells.contains(neighbor))) {

					newNeighbors.add(neighbor);
				}
			}
			if (newNeighbors.size() > 0) {
				matchCells.addAll(newNeighbors);
			}
		}

		if (matchCells.size() > 2) {
			hintActive = true;
			Iterator matchIter = matchCells.iterator();
			while (matchIter.hasNext()) {
				Point matchPoint = (Point) matchIter.next();
				Sprite cellSprite = Sprite
						.from(savedSpriteIds[matchPoint.x][matchPoint.y]);
				Texture2D selectedTexture = com.wiyun.engine.opengl.Texture2D
						.make(selectedTextureNames[jewelType]);
				cellSprite.setTexture(selectedTexture);
				cellSprite.setScale(0.95f);
				cellSprite.setTag(999);
			}
		}
	}

	/**
	 * Plays a 4-frame, 0.11 s explosion centred on cell (col,row); the Animation's name holds the
	 * sprite pointer so onAnimationEnded can find and remove the sprite, and animatingCount stays
	 * raised until then.
	 */
	private void playExplosion(int col, int row) {
		animatingCount += 1;
		WYSize winSize = Director.getInstance().getWindowSize();
		com.wiyun.engine.opengl.Texture2D bombTexture = com.wiyun.engine.opengl.Texture2D
				.make("longbaozadonghua.png");
		bombTexture.autoRelease();
		Sprite explosionSprite = Sprite.make(bombTexture, WYRect
				.make(0, 0, bombFrameWidth, bombFrameHeight));
		explosionSprite.autoRelease();
		explosionSprite.setPosition(
				gridOriginX + cellWidth * col + cellWidth / 2,
				gridOriginY + cellHeight * row + cellHeight / 2);
		addChild(explosionSprite, 11);

		Animation bombAnimation = new Animation(0, 0);
		bombAnimation.addFrame(0.11f, bombFrame(0,0), bombFrame(1,0), bombFrame(2,0),bombFrame(3,0));
		bombAnimation.setName(String.valueOf(explosionSprite.getPointer()));
		bombAnimation.setCallback(this);
		bombAnimation.autoRelease();
		IntervalAction bombAction = (Animate) Animate.make(bombAnimation).autoRelease();
		explosionSprite.runAction(bombAction);
	}

	/**
	 * horizontal true lays the strip across row index, rotated 90 degrees at the screen's centre
	 * minus 15; false stands it over column index, centred 25 below mid-height. z 99 puts it above
	 * jewels and HUD.
	 */
	private void playLightningStrike(int index, Boolean horizontal) {
		animatingCount += 1;
		WYSize winSize = Director.getInstance().getWindowSize();
		com.wiyun.engine.opengl.Texture2D lightningTexture = com.wiyun.engine.opengl.Texture2D
				.make("longshandiantexiao.png");
		lightningTexture.autoRelease();
		Sprite lightningSprite = Sprite.make(lightningTexture, WYRect
				.make(0, 0, lightningFrameWidth, lightningFrameHeight));
		lightningSprite.autoRelease();

		if (horizontal == false) {
			lightningSprite.setPosition(
					gridOriginX + cellWidth * index + cellWidth / 2,
					winSize.height / 2 - 25);
		} else {
			lightningSprite.setPosition(winSize.width / 2 - 15,
					gridOriginY + cellHeight * index + cellHeight / 2);
			lightningSprite.setRotation(90);
		}
		addChild(lightningSprite, 99);
		Animation lightningAnimation = new Animation(0, 0);
		lightningAnimation
				.addFrame(0.1f, lightningFrame(0,0), lightningFrame(1,0), lightningFrame(2,0));
		lightningAnimation.setName(String.valueOf(lightningSprite.getPointer()));
		lightningAnimation.setCallback(this);
		lightningAnimation.autoRelease();
		IntervalAction lightningAction = (Animate) Animate
				.make(lightningAnimation).autoRelease();
		lightningSprite.runAction(lightningAction);
	}

	/**
	 * Per-cell clear effect centred near the cell (38 is about half of 75 and 74) at z 55; every
	 * entry of clearTextureNames names the same sheet, indexed by type.
	 */
	private void playClearEffect(int col, int row, int jewelType) {
		animatingCount += 1;
		com.wiyun.engine.opengl.Texture2D clearTexture = com.wiyun.engine.opengl.Texture2D.make(clearTextureNames[jewelType]);
		clearTexture.autoRelease();
		Sprite clearSprite = Sprite.make(clearTexture, WYRect
				.make(0, 0, clearFrameWidth, clearFrameHeight));
		clearSprite.setPosition(
				cellWidth * col + gridOriginX + 38,
				cellHeight * row + gridOriginY + 38);
		clearSprite.autoRelease();
		addChild(clearSprite, 55);

		Animation clearAnimation = new Animation(0, 0);
		clearAnimation
				.addFrame(0.1f, clearFrame(0,0), clearFrame(1,0), clearFrame(2,0),clearFrame(3,0),clearFrame(4,0));
		clearAnimation.setName(String.valueOf(clearSprite.getPointer()));
		clearAnimation.setCallback(this);
		clearAnimation.autoRelease();
		IntervalAction clearAction = (Animate) Animate.make(clearAnimation).autoRelease();
		clearSprite.runAction(clearAction);
	}

	/**
	 * Recomputes every group on the live board and redraws the highlights: it stops actions on all
	 * grid sprites, rebuilds matchedCells by flood-filling from cells not yet in a group, gives
	 * grouped cells the selected texture, 95% scale and tag 999, and restores cells tagged 999
	 * that have left a group. Running on each drag move gives feedback before release.
	 */
	private void updateGridHighlights() {
		matchedCells.clear();
		for (int col = 0; col < gridCols; col++) {
			for (int row = 0; row < gridRows; row++) {
				Sprite cellSprite = Sprite.from(gridSpriteIds[col][row]);
				cellSprite.stopAllActions();

			}
		}

		for (int col2 = 0; col2 < gridCols; col2++) {

			for (int row2 = 0; row2 < gridRows; row2++) {
				int jewelType = gridTypes[col2][row2];
				// Skipping cells already in a group keeps the same group from being filled and
				// added twice.
				if (!matchedCells.contains(new Point(col2, row2))) {
					collectMatches(new Point(col2, row2), jewelType);
				}
			}
		}
		for (int col = 0; col < gridCols; col++) {

			for (int row = 0; row < gridRows; row++) {
				if (!matchedCells.contains(new Point(col, row))) {

					Sprite cellSprite = Sprite.from(gridSpriteIds[col][row]);

					if (cellSprite.getTag() == 999) {
						Texture2D originalTexture = com.wiyun.engine.opengl.Texture2D
								.make(jewelTextureNames[gridTypes[col][row]]);
						cellSprite.setTexture(originalTexture);
						cellSprite.setScale(1f);
					}
				} else {
					Texture2D selectedTexture = com.wiyun.engine.opengl.Texture2D
							.make(selectedTextureNames[gridTypes[col][row]]);
					Sprite cellSprite = Sprite.from(gridSpriteIds[col][row]);
					cellSprite.setTexture(selectedTexture);
					cellSprite.setScale(0.95f);
					cellSprite.setTag(999);
				}
			}
		}
	}

	/**
	 * Undoes a drag that made no group: the line's types come back from swipeBackupTypes, then
	 * each snapshot puts its sprite back at its saved position and cell, which also undoes any
	 * rotation of gridSpriteIds, and the ghost is parked.
	 */
	private void revertSwipe() {

		for (int col = 0; col < gridCols; col++) {
			for (int row = 0; row < gridRows; row++) {
				if (swipeBackupTypes[col][row] >= 0) {
					gridTypes[col][row] = swipeBackupTypes[col][row];
				}
			}
		}

		Iterator swipeIterator = swipeMoves.iterator();
		while (swipeIterator.hasNext()) {
			CellSnapshot savedMove = (CellSnapshot) swipeIterator.next();
			Sprite movedSprite = Sprite.from(savedMove.pointer);
			movedSprite.setPosition(savedMove.x, savedMove.y);
			gridTypes[savedMove.column][savedMove.row] = savedMove.jewelType;
			gridSpriteIds[savedMove.column][savedMove.row] = movedSprite.getPointer();
			movedSprite.autoRelease();
		}
		dragOverlay.setPosition(-100, -100);
	}

	/**
	 * Keeps the rotated line and snaps every sprite onto its cell's position, removing the partial
	 * offset the drag left.
	 */
	private void resetGridPositions() {
		for (int col = 0; col < gridCols; col++) {
			for (int row = 0; row < gridRows; row++) {
				int cellX = cellWidth * col + gridOriginX;
				int cellY = cellHeight * row + gridOriginY;
				Sprite cellSprite = Sprite.from(gridSpriteIds[col][row]);
				cellSprite.setPosition(cellX, cellY);
			}
		}
		dragOverlay.setPosition(-100, -100);
	}

	/**
	 * Fills every -1 cell. Scanning each column from the top row down, an empty row r slides every
	 * jewel above it down one row, types and pointers included, and a new random jewel enters the
	 * top row. With rows 2 and 3 empty, row 3 goes first: rows 4..7 move to 3..6 and a new jewel
	 * enters row 7; then rows 3..7 shift down again, so the jewel from row 4 ends in row 2.
	 */
	private void dropAndRefill() {

		for (int columnIndex = gridCols - 1; columnIndex > -1; columnIndex--) {

			for (int rowIndex = gridRows - 1; rowIndex > -1; rowIndex--) {
				if (gridTypes[columnIndex][rowIndex] < 0) {

					// shiftIndex runs one past the top row; that last step (shiftIndex ==
					// gridRows) spawns the new jewel instead of moving one.
					for (int shiftIndex = rowIndex + 1; shiftIndex < gridRows
							+ 1; shiftIndex++) {
						int sourceX = gridOriginX + cellWidth * columnIndex;
						int sourceY = gridOriginY + (shiftIndex - 1)
								* cellHeight;
						int destinationY = gridOriginY + cellWidth * shiftIndex;
						if (shiftIndex < gridRows) {
							Sprite movingSprite = Sprite
									.from(gridSpriteIds[columnIndex][shiftIndex]);
							gridTypes[columnIndex][shiftIndex - 1] = gridTypes[columnIndex][shiftIndex];
							gridTypes[columnIndex][shiftIndex] = -1;
							gridSpriteIds[columnIndex][shiftIndex - 1] = gridSpriteIds[columnIndex][shiftIndex];
							gridSpriteIds[columnIndex][shiftIndex] = 0;
							// Each move, even a second move of the same sprite in this pass, adds
							// one to pendingMoves and reports back through its DanB step.
							pendingMoves += 1;
							IntervalAction moveAction = (MoveTo) MoveTo.make(
									1.0f, movingSprite.getPositionX(),
									movingSprite.getPositionY(), sourceX,
									sourceY).autoRelease();
							MoveTo bounceAction = (MoveTo) MoveTo.make(1.0f,
									sourceX, sourceY, sourceX, sourceY).autoRelease();

							IntervalAction sequenceAction = (IntervalAction) Sequence
									.make(EaseBounceIn.make(moveAction),
											EaseBounceIn.make(bounceAction)).autoRelease();
							moveAction.setName("DanB");
							moveAction.setCallback(this);
							movingSprite.runAction(sequenceAction);

						} else {
							int newType = Math.abs(random.nextInt(typeCount));
							int spawnType = levelPatterns[currentLevel - 1][newType];
							Sprite newSprite = Sprite
									.make(com.wiyun.engine.opengl.Texture2D
											.make(jewelTextureNames[spawnType]));
							newSprite.setAnchor(0, 0);
							newSprite.setName("");
							// New jewels start at y = 850, above the top row at 588, and fall to
							// the vacated top cell.
							newSprite.setPosition(sourceX, 850);
							newSprite.autoRelease();
							addChild(newSprite, 10);
							pendingMoves += 1;
							gridTypes[columnIndex][shiftIndex - 1] = spawnType;
							gridSpriteIds[columnIndex][shiftIndex - 1] = newSprite
									.getPointer();

							IntervalAction spawnMoveAction = (MoveTo) MoveTo
									.make(1.0f, newSprite.getPositionX(),
											newSprite.getPositionY(), sourceX,
											sourceY).autoRelease();

							MoveTo immediateAction = (MoveTo) MoveTo.make(1.0f,
									sourceX, sourceY, sourceX, sourceY).autoRelease();
							IntervalAction spawnSequence = (IntervalAction) Sequence
									.make(EaseBounceIn.make(spawnMoveAction),
											EaseBounceIn.make(immediateAction)).autoRelease();

							spawnMoveAction.setName("DanB");
							spawnMoveAction.setCallback(this);
							newSprite.runAction(spawnSequence);
						}
					}
				}
			}
		}
		// Clearing four or more cells, counted before props widened the clear, rewards one random
		// prop of five kinds; none appears if the chosen cell already has one. matchCount is then
		// reset so the reward is given once.
		if (matchCount > 3) {
			int propType = random.nextInt(5);
			if (propType == 0) {
				spawnColorBomb();
			}
			if (propType == 1) {
				spawnRowProp();
			}
			if (propType == 2) {
				spawnColumnProp();
			}
			if (propType == 3) {
				spawnBombProp();
			}
			if (propType == 4) {
				spawnCountdownProp();
			}
			matchCount = 0;
		}
	}

	/**
	 * Copies the live grid into the hint copy; onSearch calls it to undo its trial rotations.
	 */
	private void saveGridState() {

		for (int col = 0; col < gridCols; col++) {
			for (int row = 0; row < gridRows; row++) {
				savedTypes[col][row] = gridTypes[col][row];
				savedSpriteIds[col][row] = gridSpriteIds[col][row];
			}
		}
	}

	/**
	 * Puts a same-type-clear prop on a random cell. The sprite name doubles as prop marker, so
	 * only an unnamed jewel takes it and a taken cell means no prop this time. The overlay loops
	 * its animation at z 9 and is paired with the jewel in propPairs; resolveMatches acts on the
	 * name ZHOUWEI.
	 */
	private void spawnColorBomb() {
		int randomCol = random.nextInt(gridCols);
		int randomRow = random.nextInt(gridRows);
		Sprite targetSprite = Sprite.from(gridSpriteIds[randomCol][randomRow]);
		Sprite propSprite = Sprite
				.from(gridSpriteIds[randomCol][randomRow]);
		if (propSprite.getName().length() <= 0) {
			propSprite.setName("ZHOUWEI");
			propSprite.autoRelease();
			com.wiyun.engine.opengl.Texture2D bombTexture = com.wiyun.engine.opengl.Texture2D
					.make("longtongsexiaochu.png");
			bombTexture.autoRelease();

			Sprite bombSprite = Sprite.make(bombTexture, WYRect.make(0, 0,
					lockFrameWidth, lockFrameHeight));
			bombSprite.autoRelease();
			bombSprite.setPosition(
					gridOriginX + randomCol * cellWidth + cellWidth / 2,

					gridOriginY + randomRow * cellHeight + cellHeight / 2);
			addChild(bombSprite, 9);

			bombSprite.runAction((Action) RepeatForever.make(makeLockAnimation()).autoRelease());

			SpritePair propPair = new SpritePair();
			propPair.pressedSprite = targetSprite;
			propPair.normalSprite = bombSprite;
			propPairs.add(propPair);
		}
	}

	/**
	 * Bomb prop: the name ZADAN makes resolveMatches also clear the eight cells around the jewel.
	 */
	private void spawnBombProp() {
		int randomCol = random.nextInt(gridCols);
		int randomRow = random.nextInt(gridRows);
		Sprite targetSprite = Sprite.from(gridSpriteIds[randomCol][randomRow]);
		Sprite propSprite = Sprite
				.from(gridSpriteIds[randomCol][randomRow]);
		if (propSprite.getName().length() <= 0) {
			propSprite.setName("ZADAN");
			propSprite.autoRelease();

			Sprite bombSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
					.make("longzhadandaoju.png"));
			bombSprite.autoRelease();
			bombSprite.setPosition(
					gridOriginX + randomCol * cellWidth + cellWidth / 2,

					gridOriginY + randomRow * cellHeight + cellHeight / 2);
			addChild(bombSprite, 11);

			bombSprite.runAction((Action) RepeatForever.make(makeZadanAnimation()).autoRelease());

			SpritePair propPair = new SpritePair();
			propPair.pressedSprite = targetSprite;
			propPair.normalSprite = bombSprite;
			propPairs.add(propPair);
		}
	}

	/**
	 * Column prop: the name SHUXIAO makes resolveMatches clear the jewel's whole column.
	 */
	private void spawnColumnProp() {
		int randomCol = random.nextInt(gridCols);
		int randomRow = random.nextInt(gridRows);
		Sprite targetSprite = Sprite.from(gridSpriteIds[randomCol][randomRow]);
		Sprite propSprite = Sprite
				.from(gridSpriteIds[randomCol][randomRow]);
		if (propSprite.getName().length() <= 0) {
			propSprite.setName("SHUXIAO");
			propSprite.autoRelease();

			com.wiyun.engine.opengl.Texture2D bombTexture = com.wiyun.engine.opengl.Texture2D
					.make("longshandiandaoju.png");
			bombTexture.autoRelease();

			Sprite bombSprite = Sprite.make(bombTexture, WYRect.make(0, 0,
					stripeFrameWidth, stripeFrameHeight));
			bombSprite.autoRelease();
			bombSprite.setPosition(
					gridOriginX + randomCol * cellWidth + cellWidth / 2,
					gridOriginY + randomRow * cellHeight + cellHeight / 2);
			addChild(bombSprite, 11);

			bombSprite.runAction((Action) RepeatForever.make(makeStripeAnimation()).autoRelease());

			SpritePair propPair = new SpritePair();
			propPair.pressedSprite = targetSprite;
			propPair.normalSprite = bombSprite;
			propPairs.add(propPair);
		}
	}

	/**
	 * Row prop: the name HENGXIAO clears the jewel's whole row; it uses the column art rotated 90
	 * degrees.
	 */
	private void spawnRowProp() {
		int randomCol = random.nextInt(gridCols);
		int randomRow = random.nextInt(gridRows);
		Sprite targetSprite = Sprite.from(gridSpriteIds[randomCol][randomRow]);
		Sprite propSprite = Sprite
				.from(gridSpriteIds[randomCol][randomRow]);
		if (propSprite.getName().length() <= 0) {
			propSprite.setName("HENGXIAO");
			propSprite.autoRelease();

			com.wiyun.engine.opengl.Texture2D bombTexture = com.wiyun.engine.opengl.Texture2D
					.make("longshandiandaoju.png");
			bombTexture.autoRelease();
			Sprite bombSprite = Sprite.make(bombTexture, WYRect.make(0, 0,
					stripeFrameWidth, stripeFrameHeight));
			bombSprite.autoRelease();
			bombSprite.setPosition(
					gridOriginX + randomCol * cellWidth + cellWidth / 2,
					gridOriginY + randomRow * cellHeight + cellHeight / 2);
			bombSprite.setRotation(90);
			addChild(bombSprite, 11);

			bombSprite.runAction((Action) RepeatForever.make(makeStripeAnimation()).autoRelease());

			SpritePair propPair = new SpritePair();
			propPair.pressedSprite = targetSprite;
			propPair.normalSprite = bombSprite;
			propPairs.add(propPair);
		}
	}

	/**
	 * Puts a goal multiplier on a random unnamed jewel, only if its type is one of lockedTypes.
	 * Unlike the other props, the badge and the "xN" label become children of the jewel, so they
	 * move and are removed with it and need no propPairs entry.
	 */
	private void spawnCountdownProp() {
		int randomCol = random.nextInt(gridCols);
		int randomRow = random.nextInt(gridRows);

		Sprite targetSprite = Sprite.from(gridSpriteIds[randomCol][randomRow]);
		Sprite propSprite = Sprite
				.from(gridSpriteIds[randomCol][randomRow]);
		if (propSprite.getName().length() <= 0) {

			Boolean isLocked = false;

			// Checks all three goal types; a match with any one sets isLocked.
			int[] goalTypes = lockedTypes;
			int goalTypeCount = goalTypes.length;
			for (int idx = 0; idx < goalTypeCount; idx++) {
				int goalType = goalTypes[idx];
				if (goalType == gridTypes[randomCol][randomRow]) {
					isLocked = true;
				}
			}
			if (isLocked) {
				propSprite.setName("COUNTXIAO");
				propSprite.autoRelease();

				com.wiyun.engine.opengl.Texture2D bombTexture = com.wiyun.engine.opengl.Texture2D
						.make("longdaojunbxbk.png");
				bombTexture.autoRelease();

				Sprite bombSprite = Sprite.make(bombTexture);
				bombSprite.setName("DAOJUBK");
				bombSprite.autoRelease();
				bombSprite.setPosition(60, 20);
				targetSprite.addChild(bombSprite);

				// Digits plus 'x' (120) for the "x2" to "x5" label.
				CharMap charMap = CharMap.make();
				charMap.autoRelease();
				charMap
						.mapChar(
								WYRect.make(0, 0, ResolutionIndependent.resolveDp(16), ResolutionIndependent.resolveDp(20)),
								+ 48);
				charMap
						.mapChar(
								WYRect.make(ResolutionIndependent.resolveDp(18), 0, ResolutionIndependent.resolveDp(11),
										ResolutionIndependent
												.resolveDp(20)),
								+ 49);
				charMap
						.mapChar(
								WYRect.make(ResolutionIndependent.resolveDp(32), 0, ResolutionIndependent.resolveDp(16), ResolutionIndependent.resolveDp(20)),
								50);
				charMap
						.mapChar(
								WYRect.make(ResolutionIndependent.resolveDp(48), 0, ResolutionIndependent.resolveDp(15),
										ResolutionIndependent
												.resolveDp(20)),
								51);
				charMap
						.mapChar(
								WYRect.make(ResolutionIndependent.resolveDp(63), 0, ResolutionIndependent.resolveDp(16), ResolutionIndependent.resolveDp(20)),
								52);
				charMap
						.mapChar(
								WYRect.make(ResolutionIndependent.resolveDp(81), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent
												.resolveDp(20)),
								53);
				charMap
						.mapChar(
								WYRect.make(ResolutionIndependent.resolveDp(96), 0, ResolutionIndependent.resolveDp(16), ResolutionIndependent.resolveDp(20)),
								54);
				charMap
						.mapChar(
								WYRect.make(ResolutionIndependent.resolveDp(112), 0, ResolutionIndependent.resolveDp(16), ResolutionIndependent.resolveDp(20)),
								55);
				charMap
						.mapChar(
								WYRect.make(ResolutionIndependent.resolveDp(128), 0, ResolutionIndependent.resolveDp(16), ResolutionIndependent.resolveDp(20)),
								56);
				charMap
						.mapChar(
								WYRect.make(ResolutionIndependent.resolveDp(144), 0, ResolutionIndependent.resolveDp(16), ResolutionIndependent.resolveDp(20)),
								57);
				charMap
						.mapChar(
								WYRect.make(ResolutionIndependent.resolveDp(160), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent
												.resolveDp(20)),
								120);

				com.wiyun.engine.opengl.Texture2D countBombNumberTexture = com.wiyun.engine.opengl.Texture2D
						.make("longdaojunbx1.png");
				// Shows "x2" to "x5". The multiplier applied on clear is read from this label's
				// tag, which holds the same factor.
				int factor = random.nextInt(4) + 2;
				AtlasLabel addLabel = AtlasLabel.make("x"
						+ String.valueOf(factor),
						countBombNumberTexture, charMap);

				addLabel.setAnchor(0.5f, 0.5f);
				addLabel.setPosition(60, 20);
				addLabel.setTag(factor);
				addLabel.setName("FEN");
				targetSprite.addChild(addLabel);
			}
		}
	}

	/**
	 * Toggles JewelsBlastSound between 0 (sound on, full volume) and 1 (muted) and swaps which
	 * sound button is visible.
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
			AudioManager.setEffectVolume(1.0f);

		}
	}

	/**
	 * Does nothing if already paused. Every third pause posts PauseMenuResetTask to the UI thread
	 * and resets the count; other pauses post PauseMenuShowTask.
	 */
	public void onPause() {

		if (isPaused == false) {
			AudioManager.playEffect(R.raw.button);
			pauseLayer.setVisible(true);
			isPaused = true;
			pauseCount++;
			if(pauseCount > 2){
				((Activity) Director.getInstance().getContext()).runOnUiThread(new PauseMenuResetTask(this));
				pauseCount = 0;
			}else{
				((Activity) Director.getInstance().getContext()).runOnUiThread(new PauseMenuShowTask(this));
			}
		}
	}

	/**
	 * Hint search, allowed only when nothing falls and the level runs. For each column it rotates
	 * that column in savedTypes one row at a time, gridRows times, testing every cell of the
	 * column with highlightGroup after each step; it then restores the copy and does the same for
	 * each row. The first group found is highlighted on the real sprites and stops further tests
	 * through hintActive, which is cleared at the end for the next search.
	 */
	public void onSearch() {

		if ((pendingMoves <= 0) && (isPaused == false)) {
			saveGridState();
			for (int col = 0; col < gridCols; col++) {
				for (int xx = 0; xx < gridRows; xx++) {
					// One step moves each entry down one row and the bottom entry to the top:
					// [a,b,c,...,h] becomes [b,c,...,h,a]. Eight steps bring the column back to
					// its start.
					int movingType = savedTypes[col][0];
					int movingSpriteId = savedSpriteIds[col][0];
					for (int row = 0; row < gridRows; row++) {
						if (row < gridRows - 1) {
							savedTypes[col][row] = savedTypes[col][row + 1];
							savedSpriteIds[col][row] = savedSpriteIds[col][row + 1];
						} else {
							savedTypes[col][row] = movingType;
							savedSpriteIds[col][row] = movingSpriteId;
						}
					}
					for (int row = 0; row < gridRows; row++) {

						if (!hintActive) {
							Point cellLabel = new Point(col, row);

							highlightGroup(cellLabel, savedTypes[col][row]);

						}
					}

				}
				// Restores the hint copy before the next column is tried.
				saveGridState();
			}
			saveGridState();

			for (int row = 0; row < gridRows; row++) {
				for (int xx = 0; xx < gridCols; xx++) {
					int movingType = savedTypes[0][row];
					int movingSpriteId = savedSpriteIds[0][row];
					for (int col = 0; col < gridCols; col++) {
						if (col < gridCols - 1) {
							savedTypes[col][row] = savedTypes[col + 1][row];
							savedSpriteIds[col][row] = savedSpriteIds[col + 1][row];
						} else {
							savedTypes[col][row] = movingType;
							savedSpriteIds[col][row] = movingSpriteId;
						}
					}

					for (int col = 0; col < gridCols; col++) {

						if (!hintActive) {
							Point cellLabel = new Point(col, row);

							highlightGroup(cellLabel, savedTypes[col][row]);

						}
					}
				}
				saveGridState();
			}
			hintActive = false;
		}
	}

	/**
	 * Starts a drag only when the level runs, at most one effect animation plays and nothing
	 * falls; otherwise the touch is taken and ignored. While paused it returns false, so the touch
	 * is not claimed here. Touch points are converted to GL coordinates, where y grows upward like
	 * the grid rows.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {

		if ((isPaused == false)) {

			if (animatingCount > 1) {
				return true;
			} else {
				if (pendingMoves > 0) {
					return true;
				} else {

					WYPoint glPoint = Director.getInstance().convertToGL(
							event.getX(), event.getY());
					// Cell by integer division: (100, 200) gives column (100 - 17) / 75 = 1 and
					// row (200 - 70) / 74 = 1. The cast truncates toward zero, so a point less
					// than one cell left of or below the grid also gives 0.
					int touchCol = (int) ((glPoint.x - gridOriginX) / cellWidth);
					int touchRow = (int) ((glPoint.y - gridOriginY) / cellHeight);
					if ((touchCol > -1) && (touchCol < gridCols)
							&& (touchRow > -1) && (touchRow < gridRows)) {
						touchX = glPoint.x;
						touchY = glPoint.y;
						// touchActive lets wyTouchesMoved act; it stays false for touches starting
						// outside the grid.
						touchActive = true;
					}
					for (int col = 0; col < gridCols; col++) {
						for (int row = 0; row < gridRows; row++) {
							// Returns while any cell is still empty after a clear.
							if (gridTypes[col][row] < 0) {
								return true;
							}
							int cellX = cellWidth * col + gridOriginX;
							int cellY = cellHeight * row + gridOriginY;
							Sprite cellSprite = Sprite
									.from(gridSpriteIds[col][row]);
							cellSprite.isRunning();

							if (cellX == cellSprite.getPositionX()) {
								cellSprite.getPositionY();
							}
						}
					}
					return true;
				}
			}
		} else {

			return false;
		}
	}

	/**
	 * Drags the touched row or column with the finger and wraps it at the edges. The first move
	 * picks the axis from the larger delta and snapshots the line for revertSwipe; later moves
	 * shift every sprite of the line by the delta. Crossing a threshold rotates the line's entries
	 * in gridTypes and gridSpriteIds by one cell so the model follows the sprites, and
	 * updateGridHighlights then shows the groups the current arrangement makes.
	 */
	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		if (touchActive) {

			WYPoint glPoint = Director.getInstance().convertToGL(event.getX(),
					event.getY());

			int touchCol = (int) ((glPoint.x - gridOriginX) / cellWidth);
			int touchRow = (int) ((glPoint.y - gridOriginY) / cellHeight);

			for (int col = 0; col < gridCols; col++) {
				for (int row = 0; row < gridRows; row++) {
					// Ignores the move while any cell is still empty after a clear.
					if (gridTypes[col][row] < 0) {
						return true;
					}
					int cellX = cellWidth * col + gridOriginX;
					int cellY = cellHeight * row + gridOriginY;
					Sprite cellSprite = Sprite.from(gridSpriteIds[col][row]);
					cellSprite.isRunning();

					if (cellX == cellSprite.getPositionX()) {
						cellSprite.getPositionY();
					}
				}
			}

			if (animatingCount > 1) {
				return true;
			} else {
				if (pendingMoves > 0) {
					return true;
				} else {

					// The controlled line comes from this move's point, not the touch-down point,
					// and stays fixed once dragDirection is set.
					if (dragDirection == 0) {
						dragStartCol = (int) ((glPoint.x - gridOriginX) / cellWidth);
						dragStartRow = (int) ((glPoint.y - gridOriginY) / cellHeight);
					}
					if (!((dragStartCol > -1) && (dragStartCol < gridCols)
							&& (dragStartRow > -1) && (dragStartRow < gridRows))) {

						return true;
					}
				}
			}

			// Deltas are previous minus current, so a positive deltaX means the finger moved left
			// and a positive deltaY that it moved down; sprites are shifted by minus the delta to
			// follow the finger.
			float deltaX = touchX - glPoint.x;
			float deltaY = touchY - glPoint.y;

			// Equal deltas pick no axis; the next move tries again.
			if ((Math.abs(deltaX) > Math.abs(deltaY))
					&& (dragDirection == 0)) {
				dragDirection = 1;
				swipeMoves.clear();

				for (int col = 0; col < gridCols; col++) {

					for (int row = 0; row < gridRows; row++) {
						// Backs up only the dragged row; every other cell gets -1 so revertSwipe
						// leaves it alone.
						if (row == dragStartRow) {
							swipeBackupTypes[col][row] = gridTypes[col][row];
							Sprite movingSprite = Sprite
									.from(gridSpriteIds[col][row]);
							CellSnapshot snapshot = new CellSnapshot();
							snapshot.pointer = movingSprite.getPointer();
							snapshot.x = movingSprite.getPositionX();
							snapshot.y = movingSprite
									.getPositionY();
							snapshot.column = col;
							snapshot.row = row;
							snapshot.jewelType = gridTypes[col][row];

							swipeMoves.add(snapshot);
							movingSprite.autoRelease();
						} else {
							swipeBackupTypes[col][row] = -1;
						}
					}
				}
			} else if ((Math.abs(deltaX) < Math.abs(deltaY))
					&& (dragDirection == 0)) {
				dragDirection = 2;
				swipeMoves.clear();
				for (int col = 0; col < gridCols; col++) {

					for (int row = 0; row < gridRows; row++) {
						if (col == dragStartCol) {
							swipeBackupTypes[col][row] = gridTypes[col][row];
							Sprite movingSprite = Sprite
									.from(gridSpriteIds[col][row]);
							CellSnapshot snapshot = new CellSnapshot();
							snapshot.pointer = movingSprite.getPointer();
							snapshot.x = movingSprite.getPositionX();
							snapshot.y = movingSprite
									.getPositionY();
							snapshot.column = col;
							snapshot.row = row;
							snapshot.jewelType = gridTypes[col][row];
							swipeMoves.add(snapshot);
							movingSprite.autoRelease();
						} else {
							swipeBackupTypes[col][row] = -1;
						}
					}
				}
			}
			// Horizontal drag: the row and the ghost move together.
			if (dragDirection == 1) {

				for (int col = 0; col < gridCols; col++) {

					Sprite movingSprite = Sprite
							.from(gridSpriteIds[col][dragStartRow]);
					movingSprite.setPosition(movingSprite.getPositionX()
									- deltaX, movingSprite.getPositionY());
					movingSprite.autoRelease();
				}
				dragOverlay.setPosition(dragOverlay.getPositionX() - deltaX,
						dragOverlay.getPositionY());
				Sprite firstColumnSprite = Sprite
						.from(gridSpriteIds[0][dragStartRow]);
				firstColumnSprite.autoRelease();
				Sprite secondColumnSprite = Sprite
						.from(gridSpriteIds[1][dragStartRow]);
				secondColumnSprite.autoRelease();
				Sprite lastColumnSprite = Sprite
						.from(gridSpriteIds[gridCols - 1][dragStartRow]);
				lastColumnSprite.autoRelease();
				Sprite secondLastColumnSprite = Sprite
						.from(gridSpriteIds[gridCols - 2][dragStartRow]);
				secondLastColumnSprite.autoRelease();

				// Left wrap: once column 0 passes x = 10 while moving left (it rests at 17, so 7
				// pixels suffice), the ghost shows its texture one cell right of the last column.
				if ((firstColumnSprite.getPositionX() < cellWidth * 0
						+ edgeMarginX) && (deltaX > 0)) {
					dragOverlay.setTexture(firstColumnSprite.getTexture());
					dragOverlay.setAnchor(0, 0);
					dragOverlay.setName("");
					dragOverlay.setPosition(lastColumnSprite.getPositionX()
									+ cellWidth, lastColumnSprite.getPositionY());
					// Threshold 75 + 10 - 37 = 48, and column 1 rests at x = 92, so the row
					// rotates after about 44 pixels. Entries then shift left by one, the old first
					// jewel moves to the right end where the ghost was, and the ghost moves one
					// cell left of the new first jewel.
					float threshold = cellWidth * 1 + edgeMarginX - cellWidth
							/ 2;
					if (secondColumnSprite.getPositionX() < threshold) {
						{
							Sprite tempSprite = Sprite
									.from(gridSpriteIds[0][dragStartRow]);
							int tempType = gridTypes[0][dragStartRow];
							for (int col = 0; col < gridCols; col++) {
								if (col < gridCols - 1) {

									gridSpriteIds[col][dragStartRow] = gridSpriteIds[col + 1][dragStartRow];
									gridTypes[col][dragStartRow] = gridTypes[col + 1][dragStartRow];
								} else {
									Sprite tempFirstColumnSprite = Sprite
											.from(gridSpriteIds[0][dragStartRow]);

									tempFirstColumnSprite.autoRelease();
									Sprite tempSecondLastColumnSprite = Sprite
											.from(gridSpriteIds[gridCols - 2][dragStartRow]);
									tempSecondLastColumnSprite.autoRelease();
									gridSpriteIds[col][dragStartRow] = tempSprite
											.getPointer();
									gridTypes[col][dragStartRow] = tempType;
									tempSprite.setPosition(
											tempSecondLastColumnSprite.getPositionX()
											+ cellWidth,
											tempSecondLastColumnSprite.getPositionY());
									dragOverlay.setPosition(
											tempFirstColumnSprite.getPositionX()
											- cellWidth,
											tempFirstColumnSprite.getPositionY());
								}
							}
						}
					}
				} else if ((lastColumnSprite.getPositionX() > (gridCols - 1)
						* cellWidth + edgeMarginX) && (deltaX < 0)) {

					// Right wrap: the last column rests at x = 392, already past the limit 5 × 75
					// + 10 = 385, so any rightward move shows the ghost with the last jewel's
					// texture one cell left of column 0.
					dragOverlay.setTexture(lastColumnSprite.getTexture());

					dragOverlay.setAnchor(0, 0);
					dragOverlay.setName("");
					dragOverlay
							.setPosition(firstColumnSprite.getPositionX()
									- cellWidth,
									firstColumnSprite.getPositionY());
					// Threshold 4 × 75 + 10 + 37 = 347 and column 4 rests at 317, so after 30
					// pixels the entries shift right by one, the old last jewel goes one cell left
					// of the new column 1 jewel, and the ghost moves one cell right of the new
					// last jewel.
					float threshold = (gridCols - 2) * cellWidth + edgeMarginX
							+ cellWidth / 2;

					if (secondLastColumnSprite.getPositionX() > threshold) {

						{
							Sprite tempSprite = Sprite
									.from(gridSpriteIds[gridCols - 1][dragStartRow]);
							int tempType = gridTypes[gridCols - 1][dragStartRow];
							for (int col = gridCols - 1; col >= 0; col--) {
								if (col > 0) {

									gridSpriteIds[col][dragStartRow] = gridSpriteIds[col - 1][dragStartRow];
									gridTypes[col][dragStartRow] = gridTypes[col - 1][dragStartRow];
								} else {

									Sprite tempFirstColumnSprite = Sprite
											.from(gridSpriteIds[gridCols - 1][dragStartRow]);

									tempFirstColumnSprite.autoRelease();
									Sprite tempSecondLastColumnSprite = Sprite
											.from(gridSpriteIds[1][dragStartRow]);
									tempSecondLastColumnSprite.autoRelease();

									gridSpriteIds[col][dragStartRow] = tempSprite
											.getPointer();
									gridTypes[col][dragStartRow] = tempType;
									tempSprite
											.setPosition(
													tempSecondLastColumnSprite
													.getPositionX()
													- cellWidth,
													tempSecondLastColumnSprite
													.getPositionY());

									dragOverlay
											.setPosition(
													tempFirstColumnSprite
													.getPositionX()
													+ cellWidth,
													tempFirstColumnSprite
													.getPositionY());
								}

							}
						}
					}
				}
			} else if (dragDirection == 2) {
				// Vertical drag: every jewel of the column and the ghost move by the y delta.
				for (int row = 0; row < gridRows; row++) {
					Sprite movingSprite = Sprite
							.from(gridSpriteIds[dragStartCol][row]);
					movingSprite.setPosition(movingSprite.getPositionX(),
							movingSprite.getPositionY() - deltaY);
				}
				dragOverlay.setPosition(dragOverlay.getPositionX(),
						dragOverlay.getPositionY() - deltaY);
				Sprite lastRowSprite = Sprite
						.from(gridSpriteIds[dragStartCol][gridRows - 1]);
				lastRowSprite.autoRelease();
				Sprite secondLastRowSprite = Sprite
						.from(gridSpriteIds[dragStartCol][gridRows - 2]);
				secondLastRowSprite.autoRelease();
				Sprite firstRowSprite = Sprite
						.from(gridSpriteIds[dragStartCol][0]);
				firstRowSprite.autoRelease();
				Sprite secondRowSprite = Sprite
						.from(gridSpriteIds[dragStartCol][1]);
				secondRowSprite.autoRelease();
				// Downward wrap: row 0 rests at y = 70, below the limit 72, so any downward move
				// shows the ghost one cell above the top row.
				if ((firstRowSprite.getPositionY() < cellHeight * 0 + edgeMarginY)
						&& (deltaY > 0)) {
					dragOverlay.setTexture(firstRowSprite.getTexture());
					dragOverlay.setAnchor(0, 0);
					dragOverlay.setName("");
					dragOverlay.setPosition(lastRowSprite.getPositionX(),
							lastRowSprite.getPositionY() + cellHeight);

					// Threshold 74 + 72 - 37 = 109 and row 1 rests at 144, so 35 pixels down
					// rotate the column by one, the old bottom jewel going one cell above the old
					// top one.
					float threshold = cellHeight * 1 + edgeMarginY
							- cellHeight / 2;
					if (secondRowSprite.getPositionY() < threshold) {

						{
							Sprite tempSprite = Sprite
									.from(gridSpriteIds[dragStartCol][0]);
							int tempType = gridTypes[dragStartCol][0];
							for (int row = 0; row < gridRows; row++) {
								if (row < gridRows - 1) {

									gridSpriteIds[dragStartCol][row] = gridSpriteIds[dragStartCol][row + 1];
									gridTypes[dragStartCol][row] = gridTypes[dragStartCol][row + 1];
								} else {
									Sprite tempFirstRowSprite = Sprite
											.from(gridSpriteIds[dragStartCol][0]);
									tempFirstRowSprite.autoRelease();
									Sprite tempSecondLastRowSprite = Sprite
											.from(gridSpriteIds[dragStartCol][gridRows - 2]);
									tempSecondLastRowSprite.autoRelease();
									gridSpriteIds[dragStartCol][row] = tempSprite
											.getPointer();
									gridTypes[dragStartCol][row] = tempType;
									tempSprite.setPosition(
											tempSecondLastRowSprite
											.getPositionX(),
											tempSecondLastRowSprite
											.getPositionY()
											+ cellHeight);
									dragOverlay.setPosition(
											tempFirstRowSprite.getPositionX(),
											tempFirstRowSprite.getPositionY()
											- cellHeight);
								}
							}
						}
					}
				} else if ((lastRowSprite.getPositionY() > (gridRows - 1)
						* cellHeight + edgeMarginY) && (deltaY < 0)) {

					// Upward wrap: the top row rests at 588 and the limit is 7 × 74 + 72 = 590, so
					// 2 pixels up show the ghost below row 0.
					dragOverlay.setTexture(lastRowSprite.getTexture());
					dragOverlay.setAnchor(0, 0);
					dragOverlay.setName("");
					dragOverlay.setPosition(firstRowSprite.getPositionX(),
							firstRowSprite.getPositionY()
									- cellHeight);

					// Threshold 6 × 74 + 72 + 37 = 553 and row 6 rests at 514, so after 39 pixels
					// the column rotates up by one and the old top jewel takes the ghost's place
					// below the column.
					float threshold = (gridRows - 2) * cellHeight
							+ edgeMarginY + cellHeight / 2;

					if (secondLastRowSprite.getPositionY() > threshold) {

						{
							Sprite tempSprite = Sprite
									.from(gridSpriteIds[dragStartCol][gridRows - 1]);
							int tempType = gridTypes[dragStartCol][gridRows - 1];
							for (int row = gridRows - 1; row >= 0; row--) {
								if (row > 0) {

									gridSpriteIds[dragStartCol][row] = gridSpriteIds[dragStartCol][row - 1];
									gridTypes[dragStartCol][row] = gridTypes[dragStartCol][row - 1];
								} else {
									Sprite tempFirstRowSprite = Sprite
											.from(gridSpriteIds[dragStartCol][gridRows - 1]);
									tempFirstRowSprite.autoRelease();

									gridSpriteIds[dragStartCol][row] = tempSprite
											.getPointer();
									gridTypes[dragStartCol][row] = tempType;
									tempSprite.setPosition(
											dragOverlay.getPositionX(),
											dragOverlay.getPositionY());
									dragOverlay
											.setPosition(
													tempFirstRowSprite
													.getPositionX(),
													tempFirstRowSprite
													.getPositionY()
													+ cellHeight);
								}

							}
						}
					}
				}
			}

			// Re-marks groups after every move so the player sees what releasing now would clear.
			updateGridHighlights();

			touchX = glPoint.x;
			touchY = glPoint.y;
		}

		return true;
	}

	/**
	 * Finishes a drag when nothing animates or falls: with no group the line goes back, otherwise
	 * the sprites snap onto the rotated cells and resolveMatches clears the groups, whose clear
	 * animations later start dropAndRefill through onAnimationEnded. A release while the board is
	 * busy leaves touchActive and dragDirection as they are.
	 */
	@Override
	public boolean wyTouchesEnded(MotionEvent event) {

		if ((animatingCount <= 1) && (pendingMoves <= 0)) {
			if (dragDirection > 0) {

				for (int col = 0; col < gridCols; col++) {

					for (int row = 0; row < gridRows; row++) {
						if (gridTypes[col][row] < 0) {
							return true;
						}
						int cellX = cellWidth * col + gridOriginX;
						int cellY = cellHeight * row + gridOriginY;
						Sprite cellSprite = Sprite
								.from(gridSpriteIds[col][row]);
						cellSprite.isRunning();

						if (cellX == cellSprite.getPositionX()) {
							cellSprite.getPositionY();
						}
					}
				}

				// collectMatches adds only groups of three or more, so the list is empty or holds
				// at least three cells, and this is the no-group test.
				if (matchedCells.size() < 2) {

					revertSwipe();
				} else {

					resetGridPositions();
				}

				// After a revert matchedCells is empty, so this clears nothing.
				resolveMatches();
			}

			touchActive = false;
			dragDirection = 0;
		}

		return true;
	}

	/**
	 * Clears matchedCells in three passes: first props on the matched cells widen the set, then
	 * every cell's sprite is renamed DEL and prop overlays on marked jewels are dropped, and last
	 * each cell is emptied, its sprite removed, 10 points added, a clear effect started and its
	 * goal counter advanced. An empty list leaves the board unchanged.
	 */
	private void resolveMatches() {
		Boolean matchedOne = false;
		int addScore = 1;
		int screenPosMulti = 0;
		// The bound is fixed here, so cells that props append are cleared but their own props do
		// not fire.
		int matchedCount = matchedCells.size();
		matchCount = matchedCount;
		for (int idx = 0; idx < matchedCount; idx++) {

			Point currentItem = (Point) matchedCells.get(idx);

			Sprite checkSprite = Sprite
					.from(gridSpriteIds[currentItem.x][currentItem.y]);

			// A multiplier anywhere in the match sets addScore from its "FEN" label's tag, 2 to 5,
			// for every cell cleared in this call; with two such jewels the one visited last wins.
			if (checkSprite.getName().contains("COUNTXIAO")) {

				ArrayList arr = checkSprite.getChildren();

				Iterator it1 = arr.iterator();
				while (it1.hasNext()) {
					Node node = (Node) it1.next();

					Log.e("Touch", "FFFFF1:" + node.getName());

					node.getName().contains("DAOJUBK");

					if (node.getName().contains("FEN")) {
						addScore = node.getTag();
					}
				}
			}

			// Same-type clear adds every cell holding this jewel's type.
			if (checkSprite.getName().contains("ZHOUWEI")) {

				AudioManager.playEffect(R.raw.leida);

				for (int col = 0; col < gridCols; col++) {
					for (int row = 0; row < gridRows; row++) {
						int CXY = gridTypes[currentItem.x][currentItem.y];
						int colXY = gridTypes[col][row];
						if (CXY == colXY) {
							Point clearPoint = new Point(col, row);
							Sprite finSprite = Sprite
									.from(gridSpriteIds[col][row]);

							if (!matchedCells.contains(clearPoint)) {

								matchedCells.add(new Point(col, row));
							}
						}
					}
				}
			}

			// Row prop adds all six cells of its row and plays the horizontal strip.
			if (checkSprite.getName().contains("HENGXIAO")) {

				AudioManager.playEffect(R.raw.zhalian);

				screenPosMulti = currentItem.y;
				playLightningStrike(screenPosMulti, true);
				for (int col = 0; col < gridCols; col++) {
					Point clearPoint = new Point(col, currentItem.y);

					Sprite finSprite = Sprite
							.from(gridSpriteIds[col][currentItem.y]);

					if (!matchedCells.contains(clearPoint)) {

						matchedCells.add(new Point(col, currentItem.y));
					}
				}
			}

			// Column prop adds all eight cells of its column and plays the vertical strip.
			if (checkSprite.getName().contains("SHUXIAO")) {

				AudioManager.playEffect(R.raw.zhalian);
				screenPosMulti = currentItem.x;

				playLightningStrike(screenPosMulti, false);
				for (int row = 0; row < gridRows; row++) {
					Point clearPoint = new Point(currentItem.x, row);

					Sprite finSprite = Sprite
							.from(gridSpriteIds[currentItem.x][row]);

					if (!matchedCells.contains(clearPoint)) {

						matchedCells.add(new Point(currentItem.x, row));
					}
				}
			}

			// Bomb adds the in-grid cells of the 3 × 3 square around it; at a corner only three
			// neighbours exist.
			if (checkSprite.getName().contains("ZADAN")) {

				AudioManager.playEffect(R.raw.zhadan);
				playExplosion(currentItem.x, currentItem.y);
				ArrayList newArray = new ArrayList();
				newArray.add(new Point(currentItem.x - 1, currentItem.y));
				newArray.add(new Point(currentItem.x + 1, currentItem.y));
				newArray.add(new Point(currentItem.x, currentItem.y - 1));
				newArray.add(new Point(currentItem.x, currentItem.y + 1));
				newArray.add(new Point(currentItem.x + 1, currentItem.y + 1));
				newArray.add(new Point(currentItem.x - 1, currentItem.y + 1));
				newArray.add(new Point(currentItem.x + 1, currentItem.y - 1));
				newArray.add(new Point(currentItem.x - 1, currentItem.y - 1));

				Iterator cellIterator = newArray.iterator();

				while (cellIterator.hasNext()) {
					Point neighbor = (Point) cellIterator.next();

					if ((neighbor.x > -1) && (neighbor.y > -1)
							&& (neighbor.x < gridCols)
							&& (neighbor.y < gridRows)) {
						Point clearPoint = new Point(neighbor.x, neighbor.y);
						Sprite finSprite = Sprite
								.from(gridSpriteIds[neighbor.x][neighbor.y]);

						if (!matchedCells.contains(clearPoint)) {
							matchedCells.add(new Point(neighbor.x,
									neighbor.y));
						}
					}
				}

			}
		}

		// isClear stays true only if no cleared jewel carried a name, that is no prop was
		// involved, and the sound then plays for a plain clear of three or more. Every cleared
		// sprite is renamed DEL for the next step.
		Boolean isClear = true;

		Iterator firstIterator = matchedCells.iterator();
		while (firstIterator.hasNext()) {
			Point matchPoint = (Point) firstIterator.next();
			Sprite finSprite = Sprite.from(gridSpriteIds[matchPoint.x][matchPoint.y]);
			if(finSprite.getName().length() > 0){
				isClear = false;
			}
			finSprite.setName("DEL");


		}
		if((isClear == true) && (matchedCells.size() > 2)){

			AudioManager.playEffect(R.raw.dixiaoba);

		}


		// Drops overlays whose jewel is marked DEL. Indexes are collected first and removed
		// afterwards minus the number already removed: indexes 1 and 3 remove entry 1 and then
		// entry 2.
		ArrayList clearPropPairs = new ArrayList();
		int pp = -1;

		Iterator settingIterator = propPairs.iterator();
		while (settingIterator.hasNext()) {

			SpritePair workPair = (SpritePair) settingIterator.next();
			pp += 1;
			if (workPair.pressedSprite.getName().contains("DEL")) {

				Sprite xSprite = workPair.normalSprite;
				this.removeChild(xSprite, true);
				clearPropPairs.add(pp);
			}
		}

		int addTimes = 0;

		Iterator deleteProp = clearPropPairs.iterator();
		while (deleteProp.hasNext()) {
			int ff = (Integer) deleteProp.next();
			propPairs.remove(ff - addTimes);
			addTimes += 1;
		}
		clearPropPairs.clear();

		Iterator secondIterator = matchedCells.iterator();
		while (secondIterator.hasNext()) {
			Point matchPoint = (Point) secondIterator.next();

			// The type is read before the cell becomes -1, for the effect and the goal counter.
			int jewelType = gridTypes[matchPoint.x][matchPoint.y];

			gridTypes[matchPoint.x][matchPoint.y] = -1;

			Sprite finSprite = Sprite
					.from(gridSpriteIds[matchPoint.x][matchPoint.y]);
			removeChild(finSprite, true);

			// Each cleared cell is worth 10 points, prop cells included: a vertical three-match
			// whose middle jewel holds a row prop clears 3 + 5 = 8 cells for 80 points.
			score += 10;
			scoreLabel.setText(String.valueOf(score));

			matchedOne = true;
			playClearEffect(matchPoint.x,matchPoint.y,jewelType);
			
			// Goal progress counts only while below the goal and is capped: with goal 26, 24
			// collected and a ×3 multiplier, the next cell brings it to 27, capped to 26, and
			// later cells of that type add nothing, so the check mark is added once per goal.
			if (collectedCounts[jewelType] < goalCounts[jewelType]) {

				collectedCounts[jewelType] += addScore;
				if(collectedCounts[jewelType] > goalCounts[jewelType]){
					collectedCounts[jewelType] = goalCounts[jewelType];
				}
				AtlasLabel collectedLabel = AtlasLabel
						.from(goalLabelIds[jewelType]);
				collectedLabel
						.setText(String.valueOf(collectedCounts[jewelType]));


				if (collectedCounts[jewelType] >= goalCounts[jewelType]) {

					Sprite checkSprite = Sprite.make(com.wiyun.engine.opengl.Texture2D
							.make("longget.png"));
					checkSprite.setPosition(collectedLabel.getPositionX()+20, collectedLabel.getPositionY()+20);
					this.addChild(checkSprite,51);

				}
			}
		}
	}

	@Override
	public void onAnimationFrameChanged(int actionId, int frame) {
	}

	/**
	 * Called when any effect animation ends; its name is the effect sprite's pointer, so the
	 * sprite is found, stopped and removed. The last effect to finish (animatingCount below 1)
	 * starts dropAndRefill, which is how a player's clear gets refilled.
	 */
	@Override
	public void onAnimationEnded(int actionId) {
		Animation doneAnimation = Animation.from(actionId);
		String sourceTag = doneAnimation.getName();
		Sprite animSprite = Sprite.from(Integer.valueOf(sourceTag));
		animSprite.stopAllActions();
		animatingCount -= 1;
		if (animatingCount < 1) {
			dropAndRefill();
		}
		removeChild(animSprite, true);
	}


}
