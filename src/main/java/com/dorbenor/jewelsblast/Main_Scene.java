/*
 * Runs one level of a jewel-matching game on a grid 6 cells across and 8 cells high, where the
 * player drags a whole row or column so that jewels slide and wrap around the board edge.
 * Connected groups of three or more same-type jewels are highlighted while dragging, then removed
 * for points when the finger lifts, and the columns refill from above. The board lives in two
 * index-aligned arrays, jewelTypes and jewelSprites, which every method reads and rewrites. Two
 * counters gate input and sequence the cascade: runningAnimations for clear effects and
 * pendingAnimations for falling jewels. When an effect ends, onAnimationEnded calls dropColumns;
 * when the last fall stops, onStop rescans and clears again and then checks for a win or a loss.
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
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.ProgressTimer;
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

import unnamed.ResumeGameTask;
import unnamed.CellSnapshot;
import unnamed.SpritePair;
import unnamed.AdOrPauseTask;
import unnamed.ShowGameAdTask;
import unnamed.GamePauseTask;

public class Main_Scene extends Scene implements Action.Callback,
		Animation.IAnimationCallback {

	private static float pieceSpriteWidth = 107.0f; // 宝石大小

	private static float pieceSpriteHeight = 107.0f;
	/**
	 * Each width and height pair below is the size of one frame in a horizontal strip texture; the
	 * matching frame helper cuts frame k as the rectangle starting at k times the width.
	 */
	private static float flashFrameWidth = 280.0f; // 三消图片大小

	private static float flashFrameHeight = 280.0f;

	private static float zhouweiFrameWidth = 144.0f;

	private static float zhouweiFrameHeight = 144.0f;

	private static float bombFrameWidth = 128.0f;

	private static float bombFrameHeight = 128.0f;

	private static float verticalBoltFrameWidth = 200.0f;

	private static float verticalBoltFrameHeight = 200.0f;

	private static float lineBoltFrameWidth = 120.0f;

	private static float lineBoltFrameHeight = 480.0f;

	private static float explosionFrameWidth = 300.0f;

	private static float explosionFrameHeight = 300.0f;

	/**
	 * Static and public, so it must be set before the scene is built; it is read as level - 1 into
	 * each 39-entry row of stepsPerStage, the 40-entry levelBaseTargetScores and a row of
	 * levelTypeTable, so it must be at least 1.
	 */
	public static int level = 1;// 当前关卡
	
	/**
	 * Static, so it is shared by every instance and outlives this one; touches, onSearch and
	 * onPause check it, and a win, a loss, the help layer, the back key and onPause set it.
	 */
	public static Boolean paused = false;;// 是否暂停

	/**
	 * 音乐的开启和关闭
	 */
	com.wiyun.engine.nodes.Button soundOnButton = null;
	/**
	 * 音乐的开启和关闭
	 */
	com.wiyun.engine.nodes.Button soundOffButton =null;
	/**
	 * 道具特效集合
	 */
	ArrayList effects= new ArrayList();

	/**
	 * Reset to the current point at the end of every move event, so the differences computed in
	 * wyTouchesMoved are per-event steps, not the distance from the original press.
	 */
	float touchStartX = 0;// 滑动起始点
	float touchStartY = 0;

	/**
	 * The bottom-left corner of cell (i, j) is (boardOriginX + cellWidth * i, boardOriginY +
	 * cellHeight * j); for example cell (2, 3) sits at (17 + 150, 70 + 222) = (167, 292).
	 */
	int boardOriginX = 17; // 棋盘的起始坐标
	int boardOriginY = 70;

	/**
	 * Thresholds in wyTouchesMoved that decide when the end jewel of a dragged line has crossed
	 * the board edge and the line must wrap by one cell.
	 */
	int edgeMarginX = 10; // 允许缝隙
	int edgeMarginY = 72;

	int cellWidth = 75; // 方格大小
	int cellHeight = 74;

	/**
	 * Fixed from the touch point on the first move event of a drag, while swipeMode is still 0,
	 * and kept for the rest of that gesture.
	 */
	int swipeColumn = 0;// 选中的列
	int swipeRow = 0;// 选中的行
	
	/**
	 * Raised by each of the three play methods for clear, bomb and lightning effects and lowered
	 * in onAnimationEnded; dropColumns runs when it drops below 1.
	 */
	int runningAnimations = 0;  // 正在播放的消除动画数
	/**
	 * Set in clearMatches to the size of matchedCells before special items widen it; dropColumns
	 * spawns an item when it is above 3 and then resets it to 0.
	 */
	int matchCount = 0;// 当前可消元素数量
	
	/**
	 * Holds a type id from 0 to 7 per cell, or -1 for a cell cleared and not yet refilled;
	 * dropColumns looks for -1 and the touch handlers stop early when they meet it.
	 */
	int[][] jewelTypes = null; // 保存宝石id
	/**
	 * Native pointers, one per cell and aligned with jewelTypes, turned back into Sprite objects
	 * with Sprite.from; dropColumns briefly writes 0 into a slot it has just emptied.
	 */
	int[][] jewelSprites = null; // 保存宝石精灵
	/**
	 * Copy of jewelTypes for the dragged line only, with -1 in every other cell; revertSwap writes
	 * back only the non-negative entries.
	 */
	int[][] swapTypes = null; // 临时保存宝石id

	/**
	 * Scratch pair filled by saveBoardState, which onSearch rotates and scans with markMatchGroup
	 * so the live arrays stay unchanged.
	 */
	int[][] savedTypes = null;// 保存状态
	int[][] savedSprites = null; // 保存状态

	/**
	 * rowCount (6) bounds the first array index, which maps to the x position, and columnCount (8)
	 * bounds the second, which maps to y.
	 */
	int rowCount = 6; // 行
	int columnCount = 8;// 列
	/**
	 * Exclusive bound for the random pick of an index into a levelTypeTable row, which holds 8
	 * entries, so the value must stay between 1 and 8.
	 */
	int jewelTypeCount = 7;// 总类型
	/**
	 * 0 until a drag direction is chosen, 1 for a row drag along x, 2 for a column drag along y;
	 * wyTouchesEnded resets it to 0.
	 */
	int swipeMode = 0;
	/**
	 * 坠落动画个数
	 */
	int pendingAnimations = 0;
	/**
	 * The labels hold AtlasLabel glyph text; score, step and target text is rewritten with
	 * String.valueOf as the values change.
	 */
	AtlasLabel scoreLabel = null;// 分数显示
	AtlasLabel stepLabel = null;// 步数显示
	AtlasLabel targetLabel = null;// 目标分数显示
	AtlasLabel comboLabel = null;// 连接次数显示
	ProgressTimer progressBar = null;// 进度条

	/**
	 * Gains 10 per removed cell in clearMatches, plus 100 per unused step on a win.
	 */
	int score = 0;
	/**
	 * Replaced in the constructor from stepsPerStage; lowered by clearMatches during a touch and
	 * by each onSearch call.
	 */
	int stepsLeft = 20;// 玩游戏限制步数
	int targetScore = 8429;// 拿到该分数
	/**
	 * Counts presses that pause; on the third it resets to 0 and a different UI task is posted.
	 */
	int pauseCount=0;//暂停次数
	/**
	 * True only after a press that lands on the board; clearMatches charges a step only while it
	 * is true, so cascades that run after the finger lifts cost nothing.
	 */
	Boolean touching = false;// 是否触摸
	/**
	 * Set by markMatchGroup when it finds a group; while true, onSearch skips further
	 * markMatchGroup calls, so a single group is highlighted per search, and onSearch clears it at
	 * the end.
	 */
	Boolean comboFlag = false;;
	/**
	 * Ghost jewel drawn at the far end of a dragged line so the wrap looks continuous; parked
	 * off-screen at (-100, -100) when idle.
	 */
	Sprite dragSprite = null;// 拖动
	Sprite comboSprite = null;

	Random random = new Random();
	/**
	 * CellSnapshot entries for every sprite of the dragged line, taken when the drag direction is
	 * chosen and used by revertSwap.
	 */
	ArrayList swapStates = new ArrayList();
	/**
	 * Points of cells in groups of three or more; refreshHighlights rebuilds it, and clearMatches
	 * widens it with item areas before removing those cells.
	 */
	ArrayList matchedCells = new ArrayList();// 匹配列表

	/**
	 * Indexed by type id, so ids 0 to 7 must stay within these 8 names; jewelSelectedImageNames
	 * holds the highlighted image for the same id.
	 */
	String[] jewelImageNames = // 宝石
	{ "longjewels01.png", "longjewels02.png", "longjewels03.png",
			"longjewels04.png", "longjewels05.png", "longjewels06.png",
			"longjewels07.png", "longjewels08.png" };
	String[] jewelSelectedImageNames = // 高亮宝石
	{ "longjewelssel01.png", "longjewelssel02.png", "longjewelssel03.png",
			"longjewelssel04.png", "longjewelssel05.png", "longjewelssel06.png",
			"longjewelssel07.png", "longjewelssel08.png", };
	//分数线
	int[] levelBaseTargetScores = { 2100, 2300, 2500, 2700, 2900, 3100, 3400,
			3600, 3800, 4000, 4100, 4200, 4300, 4400, 4500, 4600, 4700, 4800,
			4900, 5000, 5100, 5200, 5300, 5400, 5500, 5600, 5700, 5800, 5900,
			6000, 6100, 6200, 6300, 6400, 6500, 6600, 6700, 6800, 6900, 7000 };
	
	// 消除特效图片
	String[] effectImageNames = { 
			"longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png",
			"longputongxiaochu.png", "longputongxiaochu.png", "longputongxiaochu.png",
			"longputongxiaochu.png", "longputongxiaochu.png" };
	
	/**
	 * 每关步数
	 */
	int[][] stepsPerStage ={
			{30,35,30,25,31,27,30,32,40,31,34,40,45,30,35,30,25,31,26,30,32,40,31,34,40,45,30,35,30,25,27,28,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
			{30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45,30,35,30,25,23,24,30,32,40,31,34,40,45},
	};
	
	/**
	 * Row level - 1 maps a random index to a type id; every row here is 0 to 7 in order, so the
	 * ids come out evenly spread over the first jewelTypeCount types.
	 */
	int[][] levelTypeTable = { { 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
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
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7 }, };

	/**
	 * Overlays added at z 100 and hidden until needed; wyKeyDown ignores the back key while
	 * winLayer or failLayer is visible.
	 */
	ZhanTingLayer pauseLayer;
	WinLayer winLayer;
	Failed failLayer;

	/**
	 * Reads the static level and Big_GuanKa.currentLevel, so both must be set before construction
	 * and both start at 1.
	 */
	public Main_Scene() {
		jewelTypes = new int[rowCount][columnCount];
		jewelSprites = new int[rowCount][columnCount];
		swapTypes = new int[rowCount][columnCount];
		savedTypes = new int[rowCount][columnCount];
		savedSprites = new int[rowCount][columnCount];

		// 根据关卡计算步数和目标分数
		stepsLeft = stepsPerStage[Big_GuanKa.currentLevel - 1][level - 1];
		// Each stage past the first adds 3 steps, and the target is 10 per step plus the level
		// base plus 400 per extra stage; for stage 2, level 1: steps 30 + 3 = 33, target 330 +
		// 2100 + 400 = 2830.
		stepsLeft += (Big_GuanKa.currentLevel - 1) * 3;
		targetScore = stepsLeft * 10 + levelBaseTargetScores[level - 1]
				+ (Big_GuanKa.currentLevel - 1) * 400;
		// Both branches set 8, the full width of a levelTypeTable row.
		if (Big_GuanKa.currentLevel % 2 == 0) {
			jewelTypeCount = 8;
		} else {
			jewelTypeCount = 8;
		}
	
		setTouchEnabled(true);

		PrefUtil.setStringPref("JewelsBlastMode", "MoveMode");
		
		WYSize wyVisibleSize = Director.getInstance().getWindowSize();

		// 背景
		Sprite main_bk = Sprite.make(Texture2D.make("longgamebk.png"));
		main_bk.setPosition(wyVisibleSize.width/2, wyVisibleSize.height/2);
		// The background is added at z 15 and the frame at 7; jewels go in at 10, effects at 9 to
		// 99, the HUD at 51 and 52, and the overlays at 100.
		addChild(main_bk, 15);
		// 游戏边框
		Sprite main_frame = Sprite.make(Texture2D.make("longkuangbian.png"));
		main_frame.setPosition(wyVisibleSize.width/2, wyVisibleSize.height/2);
		addChild(main_frame, 7);
		main_frame.autoRelease();

		/**
		 * 关卡显示
		 */
		Sprite lev_sp = Sprite.make(Texture2D.make("longlevsp.png"));
		lev_sp.setPosition(100,wyVisibleSize.height - 24);
		addChild(lev_sp, 16);
		// The level sprite, step sprite, combo sprite, both sound buttons and the search button
		// are all created hidden.
		lev_sp.setVisible(false);

		Sprite score_sp = Sprite.make(Texture2D.make("longmovesp.png"));
		score_sp.setPosition(wyVisibleSize.width/2 , wyVisibleSize.height - 24 );
		addChild(score_sp, 51);

		/**
		 * 步数
		 */
		Sprite steps_sp = Sprite.make(Texture2D.make("longstepsp.png"));
		steps_sp.setPosition(300,wyVisibleSize.height - 80);
		addChild(steps_sp, 51);
		steps_sp.setVisible(false);

		/**
		 * 连击图片
		 */
		comboSprite= Sprite.make(Texture2D.make("longcombo.png"));
		comboSprite.setPosition(wyVisibleSize.width/2 -20 ,wyVisibleSize.height/2 - 100);
		addChild(comboSprite, 16);
		comboSprite.setVisible(false);

		/**
		 * 音乐开
		 */
		soundOnButton = com.wiyun.engine.nodes.Button.make(Sprite.make( Texture2D.make("longmusic1.png")), Sprite
				.make(Texture2D.make("longmusic2.png")), Sprite.make(Texture2D
				.make("longmusic1.png")),Sprite.make(Texture2D
				.make("longmusic1.png")), this, "onSound");
		// Both sound buttons share one position and the "onSound" selector; onSound makes one of
		// them visible after a toggle.
		soundOnButton.setPosition(40, wyVisibleSize.height - 50);
		addChild(soundOnButton, 51);
		soundOnButton.setVisible(false);
		/**
		 * 音乐关
		 */
		soundOffButton = com.wiyun.engine.nodes.Button.make(Sprite.make( Texture2D.make("longmusic3.png")), Sprite
				.make(Texture2D.make("longmusic3.png")), Sprite.make(Texture2D
				.make("longmusic3.png")),Sprite.make(Texture2D
				.make("longmusic3.png")), this, "onSound");
		soundOffButton.setPosition(40, wyVisibleSize.height - 50);
		addChild(soundOffButton, 51);
		soundOffButton.setVisible(false);
		
		/**
		 * 暂停
		 */
		com.wiyun.engine.nodes.Button pauseButton = com.wiyun.engine.nodes.Button.make(Sprite.make( Texture2D.make("longpause1.png")), Sprite
				.make(Texture2D.make("longpause2.png")), Sprite.make(Texture2D
				.make("longpause1.png")),Sprite.make(Texture2D
				.make("longpause1.png")), this, "onPause");
		// The engine calls onPause by name through the selector string, so renaming the method
		// breaks the button.
		pauseButton.setClickScale(1.2f);
		pauseButton.setPosition(wyVisibleSize.width-25, wyVisibleSize.height - 28);
		addChild(pauseButton, 51);
		

		/**
		 * 重排按钮
		 */
		com.wiyun.engine.nodes.Button searchButton = com.wiyun.engine.nodes.Button.make(Sprite.make( Texture2D.make("longsearch1.png")), Sprite
				.make(Texture2D.make("longsearch2.png")), Sprite.make(Texture2D
				.make("longsearch1.png")),Sprite.make(Texture2D
				.make("longsearch1.png")), this, "onSearch");
		// The search button calls onSearch by name.
		searchButton.setPosition(wyVisibleSize.width-50,  wyVisibleSize.height - 80);
		addChild(searchButton, 51);
		searchButton.setVisible(false);
		
		/**
		 * 进度条
		 */
		Sprite progress = Sprite.make(Texture2D.make("longcomplejindu1.png"));
		// The bar background and the ProgressTimer share anchor (0, 0) and position, so the fill
		// sits exactly over the background one z level higher.
		progress.setAnchor(0, 0);
		progress.setPosition(20,wyVisibleSize.height - 84);
		addChild(progress, 51);
		progress = Sprite.make(Texture2D.make("longcomplejindu2.png"));
		progress.autoRelease();
		progressBar = ProgressTimer.make(progress);

		progressBar.setStyle(3);
		// clearMatches drives the percentage as score over target times 100.
		progressBar.setPercentage(0);
		progressBar.setAnchor(0, 0);
		progressBar.setPosition( 20,wyVisibleSize.height - 84);
		addChild(progressBar, 52);
		

		// 计分显示
		CharMap jewelMap = CharMap.make();
		jewelMap.autoRelease();

		// Each mapChar ties a character to a dp rectangle (x offset, 0, width, height) in the
		// glyph strip; targetMap below repeats the same table for its own texture.
		jewelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(2f), 0, ResolutionIndependent
						.resolveDp(8f), ResolutionIndependent.resolveDp(20f)),
				'1');
		jewelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(16f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'2');
		jewelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(31f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'3');
		jewelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(46f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'4');
		jewelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(61f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'5');
		jewelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(76f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'6');
		jewelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(91f), 0, ResolutionIndependent
						.resolveDp(12f), ResolutionIndependent.resolveDp(20f)),
				'7');
		jewelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(106f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'8');
		jewelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(121f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'9');
		jewelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(136f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'0');
	
		Texture2D scoreTexture = Texture2D.make("longscorenumber.png");
		scoreLabel = AtlasLabel.make(String.valueOf(0), scoreTexture,
				jewelMap);
		// Anchored at the top centre, so the score grows outward from x = width - 100 as digits
		// are added.
		scoreLabel.setAnchor(0.5f, 1);
		scoreLabel.setPosition(wyVisibleSize.width-100,
				wyVisibleSize.height - 57);
		addChild(scoreLabel, 51);

		// 目标显示
		CharMap targetMap = CharMap.make();
		targetMap.autoRelease();

		targetMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(2f), 0, ResolutionIndependent
						.resolveDp(8f), ResolutionIndependent.resolveDp(20f)),
				'1');
		targetMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(16f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'2');
		targetMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(31f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'3');
		targetMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(46f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'4');
		targetMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(61f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'5');
		targetMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(76f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'6');
		targetMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(91f), 0, ResolutionIndependent
						.resolveDp(12f), ResolutionIndependent.resolveDp(20f)),
				'7');
		targetMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(106f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'8');
		targetMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(121f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'9');
		targetMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(136f), 0, ResolutionIndependent
						.resolveDp(13f), ResolutionIndependent.resolveDp(20f)),
				'0');
		
		Texture2D targetTexture = Texture2D.make("longtargenumber.png");
		// Shows the target computed above; it does not change during the level.
		targetLabel = AtlasLabel.make(String.valueOf(targetScore), targetTexture,
				targetMap);
		targetLabel.setAnchor(0, 0);
		targetLabel.setPosition(53, wyVisibleSize.height - 68);
		addChild(targetLabel, 51);
		
		// This glyph map includes '-' because the label text is stage, dash, level, for example
		// "2-5".
		CharMap levelMap = CharMap.make();
		levelMap.autoRelease();

		levelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(5), 0, ResolutionIndependent
						.resolveDp(17f), ResolutionIndependent.resolveDp(25f)),
				'-');
		levelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(25f), 0, ResolutionIndependent
						.resolveDp(24f), ResolutionIndependent.resolveDp(25f)),
				'0');
		levelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(54f), 0, ResolutionIndependent
						.resolveDp(15f), ResolutionIndependent.resolveDp(25f)),
				'1');
		levelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(76f), 0, ResolutionIndependent
						.resolveDp(22f), ResolutionIndependent.resolveDp(25f)),
				'2');
		levelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(103f), 0, ResolutionIndependent
						.resolveDp(20f), ResolutionIndependent.resolveDp(25f)),
				'3');
		levelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(126f), 0, ResolutionIndependent
						.resolveDp(23f), ResolutionIndependent.resolveDp(25f)),
				'4');
		levelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(152f), 0, ResolutionIndependent
						.resolveDp(21f), ResolutionIndependent.resolveDp(25f)),
				'5');
		levelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(177f), 0, ResolutionIndependent
						.resolveDp(21f), ResolutionIndependent.resolveDp(25f)),
				'6');
		levelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(202f), 0, ResolutionIndependent
						.resolveDp(21f), ResolutionIndependent.resolveDp(25f)),
				'7');
		levelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(226f), 0, ResolutionIndependent
						.resolveDp(22f), ResolutionIndependent.resolveDp(25f)),
				'8');
		levelMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(252f), 0, ResolutionIndependent
						.resolveDp(21f), ResolutionIndependent.resolveDp(25f)),
				'9');
		
		Texture2D levelTexture = Texture2D.make("longgamelevnumber.png");
		AtlasLabel levelLabel = AtlasLabel.make((Big_GuanKa.currentLevel + "-" +  level), levelTexture,
				levelMap);
		levelLabel.setAnchor(0, 0);
		levelLabel.setPosition(130, wyVisibleSize.height - 38);
		addChild(levelLabel, 51);
		levelLabel.setVisible(false);
		// 步数显示
		CharMap stepMap = CharMap.make();
		stepMap.autoRelease();

		// The step glyph strip also maps ':' at its start.
		stepMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(5), 0, ResolutionIndependent
						.resolveDp(16f), ResolutionIndependent.resolveDp(44f)),
				':');
		stepMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(33f), 0, ResolutionIndependent
						.resolveDp(20f), ResolutionIndependent.resolveDp(44f)),
				'1');
		stepMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(61f), 0, ResolutionIndependent
						.resolveDp(27f), ResolutionIndependent.resolveDp(44f)),
				'2');
		stepMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(91f), 0, ResolutionIndependent
						.resolveDp(27f), ResolutionIndependent.resolveDp(44f)),
				'3');
		stepMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(121f), 0, ResolutionIndependent
						.resolveDp(27f), ResolutionIndependent.resolveDp(44f)),
				'4');
		stepMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(150f), 0, ResolutionIndependent
						.resolveDp(28f), ResolutionIndependent.resolveDp(44f)),
				'5');
		stepMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(181f), 0, ResolutionIndependent
						.resolveDp(27f), ResolutionIndependent.resolveDp(44f)),
				'6');
		stepMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(212f), 0, ResolutionIndependent
						.resolveDp(25f), ResolutionIndependent.resolveDp(44f)),
				'7');
		stepMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(240f), 0, ResolutionIndependent
						.resolveDp(27f), ResolutionIndependent.resolveDp(44f)),
				'8');
		stepMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(271f), 0, ResolutionIndependent
						.resolveDp(27f), ResolutionIndependent.resolveDp(44f)),
				'9');
		stepMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(301), 0, ResolutionIndependent
						.resolveDp(28f), ResolutionIndependent.resolveDp(44f)),
				'0');
		
		Texture2D stepTexture = Texture2D.make("longstepnumber.png");
		// Centred on the screen width, 70 units below the top; clearMatches and onSearch rewrite
		// it.
		stepLabel = AtlasLabel.make(String.valueOf(stepsLeft), stepTexture,
				stepMap);
		stepLabel.setAnchor(0.5f, 0.5f);
		stepLabel.setPosition(wyVisibleSize.width/2,
				wyVisibleSize.height - 70);
		addChild(stepLabel, 51);

		// The combo glyph map starts at x 0 with '0', unlike the other maps, which start with '1'
		// or a symbol.
		CharMap comboMap = CharMap.make();
		comboMap.autoRelease();

		comboMap.mapChar(WYRect.make(
				0, 0, ResolutionIndependent
						.resolveDp(34f), ResolutionIndependent.resolveDp(50f)),
				'0');
		comboMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(38f), 0, ResolutionIndependent
						.resolveDp(22f), ResolutionIndependent.resolveDp(50f)),
				'1');
		comboMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(70f), 0, ResolutionIndependent
						.resolveDp(32f), ResolutionIndependent.resolveDp(50f)),
				'2');
		comboMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(104f), 0, ResolutionIndependent
						.resolveDp(32f), ResolutionIndependent.resolveDp(50f)),
				'3');
		comboMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(138f), 0, ResolutionIndependent
						.resolveDp(33f), ResolutionIndependent.resolveDp(50f)),
				'4');
		comboMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(173f), 0, ResolutionIndependent
						.resolveDp(32f), ResolutionIndependent.resolveDp(50f)),
				'5');
		comboMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(207f), 0, ResolutionIndependent
						.resolveDp(32f), ResolutionIndependent.resolveDp(50f)),
				'6');
		comboMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(241f), 0, ResolutionIndependent
						.resolveDp(33f), ResolutionIndependent.resolveDp(50f)),
				'7');
		comboMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(276f), 0, ResolutionIndependent
						.resolveDp(32f), ResolutionIndependent.resolveDp(50f)),
				'8');
		comboMap.mapChar(WYRect.make(
				ResolutionIndependent.resolveDp(310f), 0, ResolutionIndependent
						.resolveDp(33f), ResolutionIndependent.resolveDp(50f)),
				'9');
		
		Texture2D comboTexture = Texture2D.make("longcombonumber.png");
		// Starts with the step count as its text and is hidden right after placement.
		comboLabel = AtlasLabel.make(String.valueOf(stepsLeft), comboTexture,
				comboMap);
		comboLabel.setAnchor(0, 0);
		// Placed just right of comboSprite: its x is the sprite's centre plus half its width plus
		// 10, and its y is the sprite's bottom edge.
		comboLabel.setPosition(comboSprite.getPositionX()
				+ comboSprite.getWidth() / 2 + 10, comboSprite.getPositionY()
				- comboSprite.getHeight() / 2);
		addChild(comboLabel, 52);
		comboLabel.setVisible(false);
		// 可拖动棋子
		dragSprite = Sprite.make(Texture2D.make("longjewels01.png"));
		// Kept off-screen until a drag needs the ghost jewel.
		dragSprite.setPosition(-100, -100);
		addChild(dragSprite, 10);

		// The fixed start board is used only on stage 1, level 1 while the "JewelsBlastXueXi"
		// preference is 0; it adds no falls. Every other start drops a random board and then tries
		// to place one "HENGXIAO" item.
		if (PrefUtil.getIntPref("JewelsBlastXueXi", 0) == 0 && Big_GuanKa.currentLevel == 1 && level == 1) {
			loadStartBoard(0);
		} else {
			dropNewJewels();
			spawnHorizontalBoltItem();
		}

		// 暂停菜单
		pauseLayer = new ZhanTingLayer();
		addChild(pauseLayer, 100);
		pauseLayer.setVisible(false);

		winLayer = new WinLayer();
		addChild(winLayer, 100);
		winLayer.setVisible(false);

		failLayer = new Failed();
		addChild(failLayer, 100);
		failLayer.setVisible(false);
		
		// On stage 1, level 1 paused starts true, so touches are ignored until something clears
		// it, such as the back key.
		if(level == 1 && Big_GuanKa.currentLevel == 1)
		{
			
			Help_Layer layer = new Help_Layer();
			addChild(layer, 100);
			paused = true;
		}
		
		// Schedules updateSprite through a named selector, keeping each item overlay on its jewel;
		// the string must match the method's name and parameter type.
		schedule(new TargetSelector(this, "updateSprite(float)", new Object[] { 0.0f }));

		// 按保存的设置恢复音量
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
 * 初始化
 */
	private void dropNewJewels() {
		// Fills every cell with a random jewel that starts 600 units above its slot and falls in.
		// Each jewel adds one to pendingAnimations, and only its first MoveTo is named "DanB" with
		// this scene as callback, so onStop counts each jewel once.
		for (int i = 0; i < rowCount; ++i) {
			for (int j = 0; j < columnCount; ++j) {
				int finalX = boardOriginX + cellWidth * i;
				int finalY = boardOriginY + cellHeight * j;
				// nextInt already returns 0 to jewelTypeCount - 1, so Math.abs leaves the value as
				// it is.
				int randomIndex = Math.abs(random.nextInt(jewelTypeCount));
				int jewelTypeId = levelTypeTable[level - 1][randomIndex];
				Sprite ttt = Sprite.make(Texture2D
						.make(jewelImageNames[jewelTypeId]));

				ttt.setAnchor(0f, 0f);
				// An empty name marks a plain jewel; spawn methods put an item only on plain
				// jewels, and clearMatches treats any non-empty name as special.
				ttt.setName("");
				pendingAnimations++;
				ttt.setPosition(boardOriginX + cellWidth * i, boardOriginY
						+ cellHeight * j + 600);
				ttt.autoRelease();
				addChild(ttt, 10);
				jewelSprites[i][j] = ttt.getPointer();
				jewelTypes[i][j] = jewelTypeId;

				MoveTo a1 = (MoveTo) MoveTo
						.make(1, ttt.getPositionX(), ttt.getPositionY(), finalX, finalY)
						.autoRelease();
				// a2 moves from the final spot to itself, holding the jewel in place for another
				// second after a1, whose stop reports through onStop.
				MoveTo a2 = (MoveTo) MoveTo.make(1, finalX, finalY, finalX,
						finalY).autoRelease();
				IntervalAction seq = (IntervalAction) Sequence.make(
						EaseBounceIn.make(a1),
						EaseBounceIn.make(a2))
						.autoRelease();
				a1.setName("DanB");
				a1.setCallback(this);
				ttt.runAction(seq);
			}
		}
	}

	
	/**
	 * 初始化
	 * @param index
	 */
	private void loadStartBoard(int index) {
		// The preset is stored as [index][y][x] with ids starting at 1, so the loop reads [j][i]
		// and subtracts 1; startBoard[0][0][0] = 7 puts type 6 at cell (0, 0). Sprites go straight
		// to their slots with no fall, so pendingAnimations stays 0.
		int startBoard[][][] = {
				{ { 7, 1, 7, 8, 5, 1 }, { 6, 8, 2, 6, 1, 3 },
						{ 2, 5, 2, 4, 2, 7 }, { 6, 4, 5, 7, 6, 3 },
						{ 4, 5, 1, 7, 8, 8 }, { 4, 6, 7, 5, 6, 6 },
						{ 1, 6, 2, 7, 5, 4 }, { 7, 2, 7, 6, 2, 6 } }, };

		for (int i = 0; i < rowCount; ++i) {
			for (int j = 0; j < columnCount; ++j) {
				int finalX = boardOriginX + cellWidth * i;
				int finalY = boardOriginY + cellHeight * j;
				int jewelTypeId = startBoard[index][j][i] - 1;

				Sprite ttt = Sprite.make(Texture2D
						.make(jewelImageNames[jewelTypeId]));
				ttt.setAnchor(0f, 0f);
				ttt.setName("");
				ttt.setPosition(boardOriginX + cellWidth * i, boardOriginY
						+ cellHeight * j);
				ttt.autoRelease();
				addChild(ttt, 10);
				jewelSprites[i][j] = ttt.getPointer();
				jewelTypes[i][j] = jewelTypeId;
			}
		}

	}

	// 爆炸
	private void playBombAnimation(int x, int y) {
		// Counts toward runningAnimations; the Animation carries the bomb sprite's pointer as its
		// name, which onAnimationEnded parses back to remove the sprite.
		runningAnimations++;
		WYSize wyVisibleSize = Director.getInstance().getWindowSize();
		
		Texture2D bombTexture = Texture2D.make("longbaozadonghua.png");
		bombTexture.autoRelease(); 
		Sprite bomb = Sprite.make(bombTexture, WYRect.make(0, 0, explosionFrameWidth,
				explosionFrameHeight));
		bomb.autoRelease();
		// Centred on the cell; for cell (2, 3) that is (17 + 150 + 37, 70 + 222 + 37) = (204,
		// 329), since the integer halves of 75 and 74 are both 37.
		bomb.setPosition(boardOriginX + cellWidth * x + cellWidth / 2,
				boardOriginY + cellHeight * y + cellHeight / 2);
		addChild(bomb, 11);

		Animation animation = new Animation(0, 0);
		// Four explosion frames at 0.11 s each, cut by explosionFrame from the 300-square strip.
		animation.addFrame(0.11f, explosionFrame(0, 0), explosionFrame(1, 0),
				explosionFrame(2, 0), explosionFrame(3, 0));
		animation.setName(String.valueOf(bomb.getPointer()));
		animation.setCallback(this);
		animation.autoRelease();
		bomb.runAction((Animate) (Animate.make(animation)).autoRelease());
	}



	// 消除动画
	private void playClearEffect(int x, int y, int jewelTypeId) {

		// Started once per removed cell; five 280-square frames at 0.1 s, centred 38 units into
		// the cell, and z 55 draws it over the HUD.
		runningAnimations++;
		Texture2D clearTexture = null;
		// The type id indexes effectImageNames, which lists 8 entries, so ids 0 to 7 are all
		// covered.
		clearTexture = Texture2D.make(effectImageNames[jewelTypeId]);
		clearTexture.autoRelease();
		Sprite clear = Sprite.make(clearTexture, WYRect.make(0, 0,
				flashFrameWidth, flashFrameHeight));
		clear.setPosition(boardOriginX + cellWidth * x + 38,
				boardOriginY + cellHeight * y + 38);
		clear.autoRelease();
		addChild(clear, 55); // 三消特效集合位置
		Animation animation = new Animation(0, 0);
		animation.addFrame(0.1f, flashFrame(0, 0), flashFrame(1, 0),
				flashFrame(2, 0), flashFrame(3, 0), flashFrame(4, 0));
		animation.setName(String.valueOf(clear.getPointer()));
		animation.setCallback(this);
		animation.autoRelease();
		clear.runAction((Animate) (Animate.make(animation)).autoRelease());
	}

	// 闪电动画
	private void playLightningEffect(int position, Boolean isVertical) {
		// Counts toward runningAnimations and, like the other play methods, names the Animation
		// with its sprite pointer for onAnimationEnded.
		runningAnimations++;
		WYSize wyVisibleSize = Director.getInstance().getWindowSize();

		Texture2D tempTexture = Texture2D.make("longshandiantexiao.png");
		tempTexture.autoRelease();
		Sprite lightning = Sprite.make(tempTexture, WYRect.make(0, 0,
				lineBoltFrameWidth, lineBoltFrameHeight));
		lightning.autoRelease();

		// When isVertical is false the 120 by 480 strip stands upright over the cell column at x
		// index position; when true it is rotated 90 degrees to lie across the board at y index
		// position, which is how the "HENGXIAO" item uses it.
		if (!isVertical) {
			lightning.setPosition(boardOriginX + cellWidth * position
					+ cellWidth / 2, wyVisibleSize.height / 2 - 25);
		} else {
			lightning
					.setPosition(
							wyVisibleSize.width / 2 - 15,
							boardOriginY + cellHeight * position + cellHeight
									/ 2);
			lightning.setRotation(90.0f);
		}
		addChild(lightning, 99);

		Animation animation = new Animation(0, 0);
		animation.addFrame(0.1f, lineBoltFrame(0, 0), lineBoltFrame(1, 0),
				lineBoltFrame(2, 0));
		animation.setName(String.valueOf(lightning.getPointer()));
		animation.setCallback(this);
		animation.autoRelease();
		lightning.runAction((Animate) (Animate.make(animation)).autoRelease());
	}


	// 闪电动画
	private Animate createBoltAnimate() {
		// Returns a new five-frame Animate for each call, which the spawn methods wrap in
		// RepeatForever; no callback is set, so these loops never reach onAnimationEnded or touch
		// runningAnimations.
		Animation animation = new Animation(0, 0);
		animation.addFrame(0.1f, verticalBoltFrame(0, 0), verticalBoltFrame(1, 0),
				verticalBoltFrame(2, 0), verticalBoltFrame(3, 0),
				verticalBoltFrame(4, 0));
		animation.autoRelease();

		return (Animate) (Animate.make(animation)).autoRelease();
	}

	// 炸弹动画
	private Animate createBombAnimate() {
		// Four bomb frames at 0.2 s each, also without a callback.
		Animation animation = new Animation(0, 0);
		animation.addFrame(0.2f, bombFrame(0, 0), bombFrame(1, 0),
				bombFrame(2, 0), bombFrame(3, 0));
		animation.autoRelease();

		return (Animate) (Animate.make(animation)).autoRelease();
	}

	// 周围闪光动画
	private Animate createZhouweiAnimate() {
		// Eleven frames at 0.1 s from the 144-square strip, without a callback.
		Animation animation = new Animation(0, 0);
		animation.addFrame(0.1f, zhouweiFrame(0, 0), zhouweiFrame(1, 0),
				zhouweiFrame(2, 0), zhouweiFrame(3, 0), zhouweiFrame(4, 0),
				zhouweiFrame(5, 0), zhouweiFrame(6, 0), zhouweiFrame(7, 0),
				zhouweiFrame(8, 0), zhouweiFrame(9, 0), zhouweiFrame(10, 0));
		animation.autoRelease();

		return (Animate) (Animate.make(animation)).autoRelease();
	}

	/**
	 * 刷新
	 */
	private void refreshHighlights() {
		// Rebuilds matchedCells by flood-filling from every cell not already claimed, then swaps
		// textures: matched cells get the selected image, scale 0.95 and tag 999, and unmatched
		// cells still tagged 999 get the normal image and scale 1.0 back.
		matchedCells.clear();

		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				// 取消原有选中精灵
				Sprite ttt = Sprite.from(jewelSprites[i][j]);
				// Stops all actions on every jewel before the rescan.
				ttt.stopAllActions();
			
				int jewelTypeId = jewelTypes[i][j];
				// Point compares by value, so a cell already taken into a group is skipped; cells
				// of groups under three are not stored, so the fill may pass over them again.
				if (!matchedCells.contains(new Point(i, j))) {
					collectMatchGroup(new Point(i, j), jewelTypeId);
				}
			}
		}

		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (matchedCells.contains(new Point(i, j))) {
					Sprite ttt = Sprite.from(jewelSprites[i][j]);
					ttt.setTexture(Texture2D
							.make(jewelSelectedImageNames[jewelTypes[i][j]]));
					ttt.setScale(0.95f);
					ttt.setTag(999);
				} else {
					Sprite ttt = Sprite.from(jewelSprites[i][j]);
					if (ttt.getTag() == 999) {
						ttt.setTexture(Texture2D
								.make(jewelImageNames[jewelTypes[i][j]]));
						ttt.setScale(1.0f);
					}
				}
			}
		}
	}

	/**
	 * 查找相连的同类宝石，三个以上加入匹配列表
	 */
	private void collectMatchGroup(Point dotCell, int jewelTypeId) {
		// Breadth-first flood fill over the four orthogonal neighbours of the same type, with
		// matchedList serving as both queue and visited set; the loop re-reads size() on each
		// pass, so cells appended during the scan are processed too.
		ArrayList matchedList = new ArrayList();
		matchedList.clear();
		matchedList.add(dotCell);
		ArrayList nearbyList = new ArrayList();
		ArrayList searchList = new ArrayList();

		for (int j = 0; j < matchedList.size(); ++j) {
			Point topCell = (Point) matchedList.get(j);
			nearbyList.clear();
			searchList.clear();
			Point leftCell = new Point(topCell.x + 1, topCell.y);
			Point rightCell = new Point(topCell.x - 1, topCell.y);
			Point aboveCell = new Point(topCell.x, topCell.y + 1);
			Point belowCell = new Point(topCell.x, topCell.y - 1);
			searchList.add(leftCell);
			searchList.add(rightCell);
			searchList.add(aboveCell);
			searchList.add(belowCell);
			for (Iterator it = searchList.iterator(); it.hasNext();) {
				Point tempCell = (Point) it.next();
				// The neighbour must lie inside the grid: first index 0 to rowCount - 1, second
				// index 0 to columnCount - 1.
				if (tempCell.x > -1 && tempCell.x < this.rowCount
						&& tempCell.y > -1 && tempCell.y < this.columnCount) {
					if (this.jewelTypes[tempCell.x][tempCell.y] == jewelTypeId) {
						if (!matchedList.contains(tempCell)) {
							nearbyList.add(tempCell);
						}
					}
				}
			}
			if (nearbyList.size() > 0) {
				matchedList.addAll(nearbyList);
			}
		}

		// Only groups of three or more are kept; a vertical run at (2, 3), (2, 4), (2, 5) has size
		// 3 and is kept, while a pair is dropped.
		if (matchedList.size() > 2) {
			matchedCells.addAll(matchedList);
		}
	}

	/**
	 * 在保存的状态中查找相连的同类宝石并高亮
	 */
	private void markMatchGroup(Point dotCell, int jewelTypeId) {
		// Runs the same flood fill as collectMatchGroup but reads savedTypes, and highlights a
		// found group directly instead of collecting it.
		ArrayList matchedList = new ArrayList(); //保存匹配的
		matchedList.clear();
		matchedList.add(dotCell);
		ArrayList nearbyList = new ArrayList();
		ArrayList searchList = new ArrayList();
		
		for (int j = 0; j < matchedList.size(); ++j) {
			Point topCell = (Point) matchedList.get(j);
			nearbyList.clear();
			searchList.clear();
			Point leftCell = new Point(topCell.x + 1, topCell.y);
			Point rightCell = new Point(topCell.x - 1, topCell.y);
			Point aboveCell = new Point(topCell.x, topCell.y + 1);
			Point belowCell = new Point(topCell.x, topCell.y - 1);
			searchList.add(leftCell);
			searchList.add(rightCell);
			searchList.add(aboveCell);
			searchList.add(belowCell);
			for (Iterator it = searchList.iterator(); it.hasNext();) {
				Point tempCell = (Point) it.next();
				if (tempCell.x > -1 && tempCell.x < this.rowCount
						&& tempCell.y > -1 && tempCell.y < this.columnCount) {
					if (this.savedTypes[tempCell.x][tempCell.y] == jewelTypeId) {
						if (!matchedList.contains(tempCell)) {
							nearbyList.add(tempCell);
						}
					}
				}
			}
			if (nearbyList.size() > 0) {
				matchedList.addAll(nearbyList);
			}
		}

		if (matchedList.size() > 2) {
			this.comboFlag = true;
			
			// 扩展加亮范围
			for (Iterator iterator = matchedList.iterator(); iterator.hasNext();) {
				Point cell = (Point) iterator.next();
				// savedSprites was rotated together with savedTypes, so each pointer names the
				// live sprite that would land in this cell after the shift; the highlight
				// therefore marks, on the real board, the jewels that would form the group.
				Sprite ttt = Sprite.from(savedSprites[cell.x][cell.y]);
				ttt.setTexture(Texture2D.make(jewelSelectedImageNames[jewelTypeId]));
				ttt.setScale(0.95f);
				ttt.setTag(999);
			}
			
		}
		
	}
	/**
	 * 方块的消除
	 */
	private void clearMatches() {

		// Widens matchedCells with item areas, renames and removes every matched sprite, scores 10
		// per cell with one clear effect each, then charges at most one step while a touch is in
		// progress.
		Boolean flag = false;
		// Taken before the item loops widen the list, so only the group itself decides whether
		// dropColumns spawns a new item.
		this.matchCount = matchedCells.size();
		// The bound is the original size, so cells appended by an item are not checked for item
		// names in this pass; an item inside another item's area is removed without firing.
		for (int i = 0; i < matchCount; i++) {
			Point ttt = (Point) matchedCells.get(i);
			Sprite sp = Sprite.from(jewelSprites[ttt.x][ttt.y]);

			// A "ZHOUWEI" jewel adds every cell on the board whose type equals its own.
			if (sp.getName().contains("ZHOUWEI")) {

				AudioManager.playEffect(R.raw.leida);

				for (int m = 0; m < rowCount; m++) {
					for (int n = 0; n < columnCount; n++) {

						if (jewelTypes[ttt.x][ttt.y] == jewelTypes[m][n]) {
							Point pt = new Point(m, n);
							Sprite tempsp = Sprite.from(jewelSprites[m][n]);
							if (!matchedCells.contains(pt)) {
								pt = new Point(m, n);
								matchedCells.add(pt);
							}
						}
					}
				}

			}

			// A "HENGXIAO" jewel adds every cell with the same second index, the whole line across
			// at that height, and plays the rotated bolt over it.
			if (sp.getName().contains("HENGXIAO")) {

				AudioManager.playEffect(R.raw.zhalian);

				playLightningEffect(ttt.y, true);
				for (int m = 0; m < rowCount; m++) {

					Point pt = new Point(m, ttt.y);
					Sprite tempsp = Sprite.from(jewelSprites[m][ttt.y]);

					if (!matchedCells.contains(pt)) {
						pt = new Point(m, ttt.y);
						matchedCells.add(pt);
					}

				}

			}
			// A "SHUXIAO" jewel adds every cell with the same first index, the whole line upright
			// at that x, with the upright bolt.
			if (sp.getName().contains("SHUXIAO")) {

				AudioManager.playEffect(R.raw.zhalian);

				playLightningEffect(ttt.x, false);
				for (int n = 0; n < columnCount; n++) {

					Point pt = new Point(ttt.x, n);
					Sprite tempsp = Sprite.from(jewelSprites[ttt.x][n]);

					if (!matchedCells.contains(pt)) {
						pt = new Point(ttt.x, n);
						matchedCells.add(pt);
					}
				}

			}

			// A "ZADAN" jewel adds the eight cells around it after a bounds check, so a bomb at
			// (0, 0) adds only (1, 0), (0, 1) and (1, 1).
			if (sp.getName().contains("ZADAN")) {

				AudioManager.playEffect(R.raw.zhadan);

				playBombAnimation(ttt.x, ttt.y);
				ArrayList nearbyList = new ArrayList();
				Point temp = new Point(ttt.x - 1, ttt.y);
				nearbyList.add(temp);

				temp = new Point(ttt.x + 1, ttt.y);
				nearbyList.add(temp);

				temp = new Point(ttt.x, ttt.y - 1);
				nearbyList.add(temp);

				temp = new Point(ttt.x, ttt.y + 1);
				nearbyList.add(temp);

				temp = new Point(ttt.x + 1, ttt.y + 1);
				nearbyList.add(temp);
				temp = new Point(ttt.x - 1, ttt.y + 1);
				nearbyList.add(temp);
				temp = new Point(ttt.x + 1, ttt.y - 1);
				nearbyList.add(temp);
				temp = new Point(ttt.x - 1, ttt.y - 1);
				nearbyList.add(temp);
				for (Iterator iterator = nearbyList.iterator(); iterator
						.hasNext();) {
					Point cell = (Point) iterator.next();

					if (cell.x > -1 && cell.y > -1 && cell.x < rowCount
							&& cell.y < columnCount) {
						Point pt = new Point(cell.x, cell.y);
						Sprite tempsp = Sprite
								.from(jewelSprites[cell.x][cell.y]);
						if (!matchedCells.contains(pt)) {
							pt = new Point(cell.x, cell.y);
							matchedCells.add(pt);
						}
					}
				}
			}
		}

		// 标记待删除的宝石
		Boolean plainOnly = true;
		Sprite tempsp = null;
		// Every matched sprite is renamed "DEL"; the effects loop below finds the overlays whose
		// jewel now carries that name.
		for (Iterator iterator = matchedCells.iterator(); iterator.hasNext();) {
			Point ttt = (Point) iterator.next();
			tempsp = Sprite.from(jewelSprites[ttt.x][ttt.y]);
			// Any non-empty name means an item was part of the clear, which suppresses the plain
			// clear sound.
			if (tempsp.getName().length() > 0) {
				plainOnly = false;
			}
			tempsp.setName("DEL");
		}
		
		if (plainOnly && matchedCells.size() > 2) {
			AudioManager.playEffect(R.raw.dixiaoba);
		}
		
		// 删除道具特效
		int ae ;
		int ge=0;
		ae=-1;
		ArrayList list = new ArrayList();
		Sprite ttttemp;
		// Indices to drop are gathered first and removed afterwards, since removing during
		// iteration would break the iterator.
		for (Iterator iterator = effects.iterator(); iterator.hasNext();) {
			ae++;
			SpritePair spairPair = (SpritePair) iterator.next();
			ttttemp = spairPair.pressedSprite;
			if (ttttemp.getName().contains("DEL")) {
				removeChild(spairPair.normalSprite, true);
				list.add(ae);
			}
		}

		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			ae = ((Integer) iterator.next()).intValue();
			// ae is an int, so the index overload of remove is chosen; each removal shifts later
			// entries left, hence minus ge, so indices 1 and 3 become remove(1) then remove(2).
			effects.remove(ae - ge);
			ge++;
		}
		list.clear();
	
		for (Iterator iterator = matchedCells.iterator(); iterator.hasNext();) {
			Point ttt = (Point) iterator.next();
			int jewelTypeId = jewelTypes[ttt.x][ttt.y];
			// -1 marks the cell as empty for dropColumns, and the sprite leaves the scene.
			jewelTypes[ttt.x][ttt.y] = -1;
			removeChild(Sprite.from(jewelSprites[ttt.x][ttt.y]), true);
			score += 10;
			scoreLabel.setText(String.valueOf(score));
			flag = true;
			// Float division, so a score of 1500 against a target of 3000 gives 0.5 and the bar
			// shows 50.
			float perf = (Float.valueOf(score) / targetScore);
			progressBar.setPercentage(perf * 100);
			playClearEffect(ttt.x, ttt.y, jewelTypeId);
		}

		// Charges a single step per call, only while a touch is active and only while steps
		// remain.
		if (flag && touching && this.stepsLeft > 0) {
			stepsLeft--;
			stepLabel.setText(String.valueOf(stepsLeft));
		}
	}


	// 炸弹道具动画
	private WYRect bombFrame(int x1, int y1) {
		// Frame x1 is the rectangle starting at x1 times the frame width; bombFrame(2, 0) is (256,
		// 0, 128, 128).
		return WYRect.make(x1 * bombFrameWidth, y1
				* bombFrameHeight, bombFrameWidth,
				bombFrameHeight);
	}

	// 闪电
	private WYRect lineBoltFrame(int x1, int y1) {
		// lineBoltFrame(1, 0) is (120, 0, 120, 480), the second frame of the tall bolt strip.
		return WYRect.make(x1 * lineBoltFrameWidth,
				y1 * lineBoltFrameHeight, lineBoltFrameWidth,
				lineBoltFrameHeight);
	}

	// 三消效果
	private WYRect flashFrame(int x1, int y1) {
		// flashFrame(4, 0) is (1120, 0, 280, 280), the last frame playClearEffect uses.
		return WYRect.make(x1 * flashFrameWidth, y1
				* flashFrameHeight, flashFrameWidth,
				flashFrameHeight);
	}

	// 爆炸效果
	private WYRect explosionFrame(int x1, int y1) {
		// explosionFrame(3, 0) is (900, 0, 300, 300).
		return WYRect.make(x1 * explosionFrameWidth, y1
				* explosionFrameHeight, explosionFrameWidth,
				explosionFrameHeight);
	}

	// 闪电动画
	private WYRect verticalBoltFrame(int x1, int y1) {
		// verticalBoltFrame(4, 0) is (800, 0, 200, 200).
		return WYRect.make(x1 * verticalBoltFrameWidth, y1
				* verticalBoltFrameHeight, verticalBoltFrameWidth,
				verticalBoltFrameHeight);
	}

	// 周围三消效果
	private WYRect zhouweiFrame(int x1, int y1) {
		// zhouweiFrame(10, 0) is (1440, 0, 144, 144), the last of the eleven frames.
		return WYRect.make(x1 * zhouweiFrameWidth, y1
				* zhouweiFrameHeight, zhouweiFrameWidth,
				zhouweiFrameHeight);
	}

	
	/**
	 * 重新掉落
	 */
	private void dropColumns() {
		// Scans each column from the top cell down; each empty cell pulls everything above it down
		// by one slot and a new random jewel enters the top slot. Scanning downward means upper
		// gaps are filled first, so each empty cell costs exactly one new jewel.
		for (int i = rowCount - 1; i > -1; i--) {
			for (int j = columnCount - 1; j > -1; j--) {
				if (jewelTypes[i][j] < 0) { 
					// For a column with only cell 2 empty, jewels from slots 3 to 7 move to 2 to
					// 6, and m = 8 creates a new jewel for slot 7 that falls from y 850;
					// pendingAnimations rises by 6.
					for (int m = j + 1; m < columnCount + 1; m++) {
						int endX = boardOriginX + cellWidth * i;
						// startY is the target height of slot m - 1, where the moved or new jewel
						// ends up.
						int startY = boardOriginY + cellHeight * (m - 1);
						int endY = boardOriginY + cellWidth * m;
						if (m < columnCount) {
							Sprite spriteToDrop = Sprite
									.from(jewelSprites[i][m]);

							jewelTypes[i][m - 1] = jewelTypes[i][m];
							jewelTypes[i][m] = -1;
							jewelSprites[i][m - 1] = jewelSprites[i][m];
							// The vacated slot holds -1 and 0 until the next pass of this loop, or
							// the new-jewel branch, refills it.
							jewelSprites[i][m] = 0;
							
							pendingAnimations++;

							MoveTo a1 = (MoveTo) MoveTo
									.make(1, spriteToDrop.getPositionX(),
											spriteToDrop.getPositionY(), endX,
											startY).autoRelease();
							MoveTo a2 = (MoveTo) MoveTo.make(1, endX, startY,
									endX, startY).autoRelease();
							IntervalAction seq = (IntervalAction) Sequence
									.make(EaseBounceIn.make(a1),
											EaseBounceIn.make(a2))
									.autoRelease();
							// As in dropNewJewels, only the first move reports to onStop, through
							// the "DanB" name.
							a1.setName("DanB");
							a1.setCallback(this);
							spriteToDrop.runAction(seq);
						} else {
							int randomIndex = Math.abs(random.nextInt(jewelTypeCount));
							int jewelTypeId = levelTypeTable[level - 1][randomIndex];
							Sprite ttt = Sprite.make(Texture2D
									.make(jewelImageNames[jewelTypeId]));
							ttt.setAnchor(0f, 0f);
							ttt.setName("");
							ttt.setPosition(endX, 850);
							ttt.autoRelease();
							addChild(ttt, 10);
							pendingAnimations++;
							jewelTypes[i][m - 1] = jewelTypeId;
							jewelSprites[i][m - 1] = ttt.getPointer();
							MoveTo a1 = (MoveTo) MoveTo
									.make(1, ttt.getPositionX(), ttt
											.getPositionY(), endX, startY)
									.autoRelease();
							MoveTo a2 = (MoveTo) MoveTo.make(1, endX, startY,
									endX, startY).autoRelease();
							IntervalAction seq = (IntervalAction) Sequence.make(
									EaseBounceIn.make(a1),
									EaseBounceIn.make(a2)).autoRelease();
							a1.setName("DanB");
							a1.setCallback(this);
							ttt.runAction(seq);
						}
					}
				}
			}
		}

		// 一次消除超过3个时随机生成一个道具
		if (this.matchCount > 3) { 
			int z = random.nextInt(4);
			if (z == 0)
				this.spawnZhouweiItem();
			if (z == 1)
				spawnHorizontalBoltItem();
			if (z == 2)
				spawnVerticalBoltItem();
			if (z == 3)
				spawnBombItem();
			this.matchCount = 0;
		}
	}

	/**
	 * 重新放置
	 */
	private void resetSpritePositions() {
		// Snaps every sprite to its own slot after a drag that produced a match, and parks
		// dragSprite.
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				int finalX = boardOriginX + cellWidth * i;
				int finalY = boardOriginY + cellHeight * j;
				Sprite ttt = Sprite.from(jewelSprites[i][j]);
				ttt.setPosition(finalX, finalY);
			}
		}
		dragSprite.setPosition(-100, -100);
	}

	
	/**
	 * 还原交换
	 */
	private void revertSwap() {
		// Restores the dragged line in two passes: first the types from swapTypes, then each
		// snapshotted sprite's position, type and pointer in the cell it had when the drag began.
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (swapTypes[i][j] >= 0) {
					jewelTypes[i][j] = swapTypes[i][j];
				}
			}
		}

		for (Iterator iterator = swapStates.iterator(); iterator.hasNext();) {
			CellSnapshot cs = (CellSnapshot) iterator.next();
			Sprite ttt = Sprite.from(cs.pointer);
			ttt.setPosition(cs.x, cs.y);
			jewelTypes[cs.column][cs.row] = cs.jewelType;
			jewelSprites[cs.column][cs.row] = ttt.getPointer();
			ttt.autoRelease();
		}
		dragSprite.setPosition(-100, -100);
	}

	/**
	 * 周围同类消除道具
	 */
	private void spawnZhouweiItem() {
		// Picks a random cell; if its jewel is plain it is renamed "ZHOUWEI" and an animated
		// overlay is paired with it in effects, so updateSprite keeps the overlay on the jewel and
		// clearMatches drops it once the jewel is cleared.
		int column = random.nextInt(rowCount);
		int row = random.nextInt(columnCount);
		Sprite jewel = Sprite.from(jewelSprites[column][row]);
		Sprite target = Sprite.from(jewelSprites[column][row]);
		if (target.getName().length() <= 0) {
			target.setName("ZHOUWEI");
			target.autoRelease();
			Texture2D itemTexture = Texture2D.make("longtongsexiaochu.png");
			itemTexture.autoRelease();
			Sprite item = Sprite.make(itemTexture, WYRect.make(0, 0,
					zhouweiFrameWidth, zhouweiFrameHeight));
			item.autoRelease();
			item.setPosition(column * cellWidth + boardOriginX + cellWidth / 2,
					row * cellHeight + boardOriginY + cellHeight / 2);
			addChild(item, 9);
			item.runAction((Action) RepeatForever.make(createZhouweiAnimate()).autoRelease());
			SpritePair pair = new SpritePair();
			pair.pressedSprite = jewel;
			pair.normalSprite = item;
			effects.add(pair);
		}
	}

	/**
	 * 炸弹道具
	 */
	private void spawnBombItem() {
		// Works like spawnZhouweiItem, but names the jewel "ZADAN" and loops the four bomb frames
		// at z 11.
		int column = random.nextInt(rowCount);
		int row = random.nextInt(columnCount);
		Sprite jewel = Sprite.from(jewelSprites[column][row]);
		Sprite target = Sprite.from(jewelSprites[column][row]);
		if (target.getName().length() <= 0) {
			target.setName("ZADAN");
			target.autoRelease();
			Sprite item = Sprite.make(Texture2D.make("longzhadandaoju.png"));
			item.autoRelease();
			item.setPosition(column * cellWidth + boardOriginX + cellWidth / 2,
					row * cellHeight + boardOriginY + cellHeight / 2);
			addChild(item, 11);
			item.runAction((Action) RepeatForever.make(createBombAnimate()).autoRelease());
			SpritePair pair = new SpritePair();
			pair.pressedSprite = jewel;
			pair.normalSprite = item;
			effects.add(pair);
		}
	}

	/**
	 * 竖向闪电道具
	 */
	private void spawnVerticalBoltItem() {
		// Works like spawnZhouweiItem, but names the jewel "SHUXIAO" and loops the upright bolt
		// strip.
		int column = random.nextInt(rowCount);
		int row = random.nextInt(columnCount);
		Sprite jewel = Sprite.from(jewelSprites[column][row]);
		Sprite target = Sprite.from(jewelSprites[column][row]);
		if (target.getName().length() <= 0) {
			target.setName("SHUXIAO");
			target.autoRelease();
			Texture2D itemTexture = Texture2D.make("longshandiandaoju.png");
			itemTexture.autoRelease();
			Sprite item = Sprite.make(itemTexture, WYRect.make(0, 0,
					verticalBoltFrameWidth, verticalBoltFrameHeight));
			item.autoRelease();
			item.setPosition(column * cellWidth + boardOriginX + cellWidth / 2,
					row * cellHeight + boardOriginY + cellHeight / 2);
			addChild(item, 11);
			item.runAction((Action) RepeatForever.make(createBoltAnimate()).autoRelease());
			SpritePair pair = new SpritePair();
			pair.pressedSprite = jewel;
			pair.normalSprite = item;
			effects.add(pair);
		}
	}

	/**
	 * 横向闪电道具
	 */
	private void spawnHorizontalBoltItem() {
		// Works like spawnVerticalBoltItem, but names the jewel "HENGXIAO" and turns the overlay
		// 90 degrees.
		int column = random.nextInt(rowCount);
		int row = random.nextInt(columnCount);
		Sprite jewel = Sprite.from(jewelSprites[column][row]);
		Sprite target = Sprite.from(jewelSprites[column][row]);
		if (target.getName().length() <= 0) {
			target.setName("HENGXIAO");
			target.autoRelease();
			Texture2D itemTexture = Texture2D.make("longshandiandaoju.png");
			itemTexture.autoRelease();
			Sprite item = Sprite.make(itemTexture, WYRect.make(0, 0,
					verticalBoltFrameWidth, verticalBoltFrameHeight));
			item.autoRelease();
			item.setPosition(column * cellWidth + boardOriginX + cellWidth / 2,
					row * cellHeight + boardOriginY + cellHeight / 2);
			item.setRotation(90.0f);
			addChild(item, 11);
			item.runAction((Action) RepeatForever.make(createBoltAnimate()).autoRelease());
			SpritePair pair = new SpritePair();
			pair.pressedSprite = jewel;
			pair.normalSprite = item;
			effects.add(pair);
		}
	}

	// 消除动画结束后回调
	public void onAnimationEnded(int arg0) {

		// The Animation's name holds the effect sprite's pointer as decimal text, set when the
		// effect started; when the last effect ends the board refills, and the effect sprite is
		// removed in every case.
		Sprite ttt = Sprite.from(Integer.valueOf(Animation.from(arg0)
				.getName()));
		ttt.stopAllActions();
		runningAnimations--;

		if (runningAnimations < 1) {
			dropColumns();
		}
		removeChild(ttt, true);
	}

	public void onAnimationFrameChanged(int arg0, int arg1) {

	}

	// 点击回调 (暂停)
	public void onPause() {
		// Ignored while paused; otherwise shows pauseLayer and posts a task to the activity's UI
		// thread: presses 1 and 2 post AdOrPauseTask, and press 3 posts GamePauseTask and resets
		// the count.
		if (!paused) {

			AudioManager.playEffect(R.raw.button);
			pauseLayer.setVisible(true);
			paused = true;
			pauseCount++;
			if(pauseCount>2){
				((Activity) Director.getInstance().getContext()).runOnUiThread(new GamePauseTask(this));
				pauseCount=0;
			}else{
				((Activity) Director.getInstance().getContext()).runOnUiThread(new AdOrPauseTask(this));
			}
		}
	}

	// 点击回调(重排)
	public void onSearch() {
		// Only when nothing is falling and the game is not paused; the search works on the saved
		// copy, so the live jewelTypes never change, and the visible result is highlighted jewels.
		if (pendingAnimations > 0 || paused)
			return;

		saveBoardState();

		int tempType = 0;
		int tempSprite = 0;
		// 横向
		for (int m = 0; m < rowCount; m++) {
			for (int n = 0; n < columnCount; n++) {
				tempType = savedTypes[m][0];
				tempSprite = savedSprites[m][0];

				for (int i = 0; i < columnCount; i++) {
					if (i < columnCount - 1) {
						savedTypes[m][i] = savedTypes[m][i + 1];
						savedSprites[m][i] = savedSprites[m][i + 1];
					} else {
						savedTypes[m][i] = tempType;
						savedSprites[m][i] = tempSprite;
					}
				}

				for (int i = 0; i < columnCount; i++) {
					if (!comboFlag)
						this.markMatchGroup(new Point(m, i), savedTypes[m][i]);
				}
			}
			// Re-copying from the live board after each line keeps the next line's rotations
			// independent of this one.
			saveBoardState();
		}

		saveBoardState();
		// 纵向
		for (int n = 0; n < columnCount; n++) {
			for (int m = 0; m < rowCount; m++) {
				tempType = savedTypes[0][n];
				tempSprite = savedSprites[0][n];

				for (int i = 0; i < rowCount; i++) {
					if (i < rowCount - 1) {
						savedTypes[i][n] = savedTypes[i + 1][n];
						savedSprites[i][n] = savedSprites[i + 1][n];
					} else {
						savedTypes[i][n] = tempType;
						savedSprites[i][n] = tempSprite;
					}
				}

				for (int i = 0; i < rowCount; i++) {
					if (!comboFlag)
						this.markMatchGroup(new Point(i, n), savedTypes[i][n]);
				}
			}
			saveBoardState();
		}

		comboFlag = false;
		// A search always costs one step, whether or not a group was found, and reaching 0 shows
		// the fail layer.
		stepsLeft--;
		stepLabel.setText(String.valueOf(stepsLeft));
		if (stepsLeft == 0) {
			paused = true;
			AudioManager.playEffect(R.raw.sorry);
			failLayer.setScores(targetScore,score);
			failLayer.setVisible(true);
		}
	}

	
	/**
	 * 音乐的开启和关闭
	 */
	public void onSound() {
		// A stored 0 means sound on; switching off stores 1, mutes both volumes and shows the off
		// button, while switching on stores 0, sets both to 1 and shows the on button.
		if (PrefUtil.getIntPref("JewelsBlastSound", 0) < 1) {
			PrefUtil.setIntPref("JewelsBlastSound", 1);
			soundOnButton.setVisible(false);
			soundOffButton.setVisible(true);
			AudioManager.setBackgroundVolume(0);
			AudioManager.setEffectVolume(0);
		} else {
			PrefUtil.setIntPref("JewelsBlastSound", 0);
			soundOnButton.setVisible(true);
			soundOffButton.setVisible(false);
			AudioManager.setBackgroundVolume(1);
			AudioManager.setEffectVolume(1);
		}
	}

	// 方块下坠
	public void onStart(int arg0) {

	}

	// 方块下坠后回调
	public void onStop(int arg0) {

		// Called for every MoveTo whose callback is this scene; the action's name picks the
		// handler below.
		MoveTo actionMove = MoveTo.from(arg0);
		String name = actionMove.getName();

		// When the last falling jewel lands, the board is rescanned and cleared, and the columns
		// refill. This repeats through onStop until no matches remain and no drops are pending.
		// Drops that a scene change stops (the scene no longer runs) play no further pass, so a
		// left game cannot end after a restart and pause the new one through the static flag.
		if (name.contains("DanB") && isRunning()) {
			pendingAnimations--;
			if (pendingAnimations < 1) {
				refreshHighlights();
				clearMatches();
				dropColumns();

				// The win check runs after the rescan: the score must reach the target, the game
				// must not be paused, and the rescan's dropColumns must have started no new falls.
				if (score >= targetScore  && !paused
						&& pendingAnimations < 1) {
					paused = true;
					// Each unused step adds 100 before the stars are graded against the target
					// plus 200, 500 and 1000; with target 2830, a score of 2900 and 2 steps left
					// becomes 3100, which is at least 3030 and below 3330, so 1 star.
					score +=stepsLeft*100;

					int oneStarLimit = targetScore + 200;
					int twoStarScore = targetScore + 500;
					int threeStarScore = targetScore + 1000;
					int stars = 0;
					if (score >= targetScore && score < oneStarLimit)
						stars = 1;
					if (score >= oneStarLimit && score < twoStarScore)
						stars = 1;
					if (score >= twoStarScore && score < threeStarScore)
						stars = 2;
					if (score >= threeStarScore)
						stars = 3;

					// Finishing level 36 sets the next stage's key, e.g. "JewelsBlastBigLev300"
					// from stage 2, but only when it reads 0.
					if (level == 36) {
						String tempKey = "JewelsBlastBigLev"
								+ String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
						if (PrefUtil.getIntPref(tempKey, 0) == 0)
							PrefUtil.setIntPref(tempKey, 1);
					}

					// The star key is stage times 100 plus level, so stage 2, level 5 uses
					// "JewelsBlastXing205"; the value is written only when it is 0 or lower than
					// the new star count, which keeps the best result.
					String key = "JewelsBlastXing"
							+ String.valueOf(Big_GuanKa.currentLevel * 100 + level);

					if (PrefUtil.getIntPref(key, 0) == 0)
						PrefUtil.setIntPref(key, stars);
					else if (PrefUtil.getIntPref(key, 0) < stars)
						PrefUtil.setIntPref(key, stars);

					// Writes 0 under the next level's key whenever it reads as 0, stored or
					// missing, so the entry exists afterwards.
					String tempKey = "JewelsBlastXing"
							+ String.valueOf(Big_GuanKa.currentLevel * 100
									+ level + 1);
					if (PrefUtil.getIntPref(tempKey, 0) == 0) {
						PrefUtil.setIntPref(tempKey, 0);
					}

					if (level == 36) {
						String tempKey1 = "JewelsBlastBigLev"
								+ String.valueOf((Big_GuanKa.currentLevel + 1) * 100);
						if (PrefUtil.getIntPref(tempKey1, 0) == 0)
							PrefUtil.setIntPref(tempKey1, 1);
					}

					// After the sound and result layer, a ShowGameAdTask is posted to the UI
					// thread.
					AudioManager.playEffect(R.raw.congratilation);
					winLayer.setResult(stars,score);
					winLayer.setVisible(true);
					((Activity) Director.getInstance().getContext())
					.runOnUiThread(new ShowGameAdTask(this));
					
					
				} else if (this.stepsLeft == 0 && pendingAnimations < 1) {
					// Loss needs both no steps left and no falls pending, so a cascade still in
					// motion can lift the score first.
					paused = true;
					AudioManager.playEffect(R.raw.sorry);
					failLayer.setScores(targetScore,score);
					failLayer.setVisible(true);
				}
			}
		}

		// Moves named "FenDongHua" carry their sprite's pointer in the tag, and the sprite is
		// removed when the move stops; the hyphenated names below do not contain "FenDongHua", so
		// they only hide their node.
		if(name.contains("FenDongHua"))
		{
			Sprite ttt = Sprite.from( 
					actionMove.getTag());
			removeChild(ttt, true);
		}

		if(name.contains("Fen-DongHuaCom"))
		{
			Sprite ttt = Sprite.from( 
					actionMove.getTag());
			ttt.setVisible(false);
		}
		
		if(name.contains("Fen-DongHuaLb"))
		{
			AtlasLabel ttt = AtlasLabel.from( 
					actionMove.getTag());
			ttt.setVisible(false);
		}
	}

	public void onUpdate(int arg0, float arg1) {
		
	}

	/**
	 * 更新精灵
	 */
	public void updateSprite(float d)
	{
		// Re-centres each item overlay on its jewel, offset 2 left and 5 up, because jewels use
		// anchor (0, 0) and their position is the bottom-left corner; a 75 by 74 jewel at (92,
		// 144) puts the overlay at (127.5, 186).
		Sprite pressedSprite;
		Sprite normalSprite;
	
		for (Iterator iterator = effects.iterator(); iterator.hasNext();) {
			SpritePair spairPair = (SpritePair) iterator.next();
			pressedSprite = spairPair.pressedSprite;
			normalSprite = spairPair.normalSprite;
			float a = pressedSprite.getPositionX() + pressedSprite.getWidth()/2-2;
			float b = pressedSprite.getPositionY() + pressedSprite.getHeight()/2+5;
			
			normalSprite.setPosition(a, b);
		}
	}
	/**
	 * 保存状态
	 */
	private void saveBoardState() {
		// Copies both live arrays element by element; the pointers are plain ints, so saved and
		// live entries name the same sprites.
		for (int m = 0; m < rowCount; m++) {
			for (int n = 0; n < columnCount; n++) {
				savedTypes[m][n] = jewelTypes[m][n];
				savedSprites[m][n] = jewelSprites[m][n];
			}
		}
		
	}
	/**
	 * 返回键
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {

		// The back key is ignored while the win or fail layer shows; otherwise it toggles paused
		// and pauseLayer, and returns true for every key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && winLayer.isVisible() == false && failLayer.isVisible() == false)  {
			// Resuming posts ResumeGameTask; pausing counts like onPause but posts ShowGameAdTask
			// on the third press and GamePauseTask otherwise.
			if (paused) {
				paused = false;
				pauseLayer.setVisible(false);
				((Activity) Director.getInstance().getContext()).runOnUiThread(new ResumeGameTask(this));
				
			} else {
				paused = true;
				pauseLayer.setVisible(true);
				pauseCount++;
				if(pauseCount>2){
					((Activity) Director.getInstance().getContext()).runOnUiThread(new ShowGameAdTask(this));
					pauseCount=0;
				}else{
					((Activity) Director.getInstance().getContext()).runOnUiThread(new GamePauseTask(this));
				}
				
			}
		}
		return true;
	}
	/**
	 * @brief 触屏事件(按下)
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		// Returns false while paused and ignores presses while more than one effect runs or any
		// jewel is falling.
		if (paused)
			return false;
		if (this.runningAnimations > 1) {
			return true;
		}

		if (pendingAnimations > 0) {
			return true;
		}

		WYPoint touchPoint;
		touchPoint = Director.getInstance().convertToGL(event.getX(), event.getY());
		// A press at (170, 300) maps to cell (2, 3), since (170 - 17) / 75 = 2.04 and (300 - 70) /
		// 74 = 3.1; the int cast truncates toward zero, so a point up to one cell left of or below
		// the origin also maps to 0.
		int tempColumn = (int) ((touchPoint.x - boardOriginX) / cellWidth);
		int tempRow = (int) ((touchPoint.y - boardOriginY) / cellHeight);
		if (!(tempColumn <= -1 || tempColumn >= rowCount || tempRow <= -1 || tempRow >= columnCount)) {
			this.touchStartX = touchPoint.x;
			this.touchStartY = touchPoint.y;
			this.touching = true;
		}

		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (jewelTypes[i][j] < 0)
					return true;
				int x = cellWidth * i + boardOriginX;
				int y = cellHeight * j + boardOriginY;

				Sprite.from(jewelSprites[i][j]);
			}
		}

		return true;
	}

	/**
	 * @brief 触屏事件(抬起)
	 */
	@Override
	public boolean wyTouchesEnded(MotionEvent event) {

		// Ignored while effects or falls run; a press with no drag only clears touching and
		// swipeMode.
		if (this.runningAnimations > 1 || pendingAnimations > 0)
			return true;

		if (this.swipeMode > 0) {

			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					// An empty cell anywhere returns here, before the revert and before touching
					// and swipeMode are reset.
					if (jewelTypes[i][j] < 0)
						return true;
					int x = cellWidth * i + boardOriginX;
					int y = cellHeight * j + boardOriginY;

					Sprite ttt = Sprite.from(jewelSprites[i][j]);
					ttt.isRunning();
					if (x == ttt.getPositionX()) {
						ttt.getPositionY();
					}
				}
			}

			// refreshHighlights only stores groups of three or more, so the list is either empty
			// or has at least 3 entries; with none the line goes back, otherwise sprites snap to
			// their new slots.
			if (this.matchedCells.size() < 2) {
				revertSwap();
			} else {
				resetSpritePositions();
			}
			// Runs while touching is still true, so a successful drag costs one step.
			clearMatches();
		}

		touching = false;
		this.swipeMode = 0;
		return true;
	}

	 /**
	 * @brief 触屏事件(移动)
	 */
	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		// Only after a press that landed on the board; an empty cell anywhere ends the event
		// before any movement.
		if (!touching) {
			return true;
		}

		Sprite ttt = null;
		WYPoint touchPoint;
		touchPoint = Director.getInstance().convertToGL(event.getX(), event.getY());

		int tempColumn = (int) ((touchPoint.x - boardOriginX) / cellWidth);
		int tempRow = (int) ((touchPoint.y - boardOriginY) / cellHeight);
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (jewelTypes[i][j] < 0)
					return true;
				int x = cellWidth * i + boardOriginX;
				int y = cellHeight * j + boardOriginY;

				ttt = Sprite.from(jewelSprites[i][j]);
				ttt.isRunning();
				if (x == ttt.getPositionX()) {
					ttt.getPositionY();
				}
			}
		}
		if (this.runningAnimations > 1 || pendingAnimations > 0) {
			return true;
		}

		// The line is chosen from the touch point of the first move event, not from the press
		// point.
		if (this.swipeMode == 0) {
			swipeColumn = (int) ((touchPoint.x - boardOriginX) / cellWidth);
			swipeRow = (int) ((touchPoint.y - boardOriginY) / cellHeight);
		}

		if (swipeColumn <= -1 || swipeColumn >= rowCount || swipeRow <= -1
				|| swipeRow >= columnCount) {
			return true;
		}

		float xDiff;
		float yDiff;
		// 更新拖动状态
		xDiff = this.touchStartX - touchPoint.x;
		yDiff = this.touchStartY - touchPoint.y;
		
		// Equal horizontal and vertical steps, including no movement, leave swipeMode at 0, so
		// nothing moves on that event.
		if ((Math.abs(xDiff) > Math.abs(yDiff)) && this.swipeMode == 0) {
			// 横排滑动
			this.swipeMode = 1;
			// Snapshots every cell of the dragged line, second index swipeRow, and marks all other
			// cells -1 in swapTypes for revertSwap.
			this.swapStates.clear();
			for (int m = 0; m < rowCount; m++) {
				for (int n = 0; n < columnCount; n++) {
					if (n == swipeRow) {
						swapTypes[m][n] = jewelTypes[m][n];
						ttt = Sprite.from(jewelSprites[m][n]);
						CellSnapshot cs = new CellSnapshot();
						cs.pointer = ttt.getPointer();
						cs.x = ttt.getPositionX();
						cs.y = ttt.getPositionY();
						cs.column = m;
						cs.row = n;
						cs.jewelType = jewelTypes[m][n];
						swapStates.add(cs);
						ttt.autoRelease();
					} else {
						swapTypes[m][n] = -1;
					}
				}
			}
		} else if ((Math.abs(xDiff) < Math.abs(yDiff)) && this.swipeMode == 0){

			// 纵向滑动
			this.swipeMode = 2;
			 this.swapStates.clear();
			for (int m = 0; m < rowCount; m++) {
				for (int n = 0; n < columnCount; n++) {
					if (m == swipeColumn) {
						swapTypes[m][n] = jewelTypes[m][n];
						ttt = Sprite.from(jewelSprites[m][n]);
						CellSnapshot cs = new CellSnapshot();
						cs.pointer = ttt.getPointer();
						cs.x = ttt.getPositionX();
						cs.y = ttt.getPositionY();
						cs.column = m;
						cs.row = n;
						cs.jewelType = jewelTypes[m][n];
						swapStates.add(cs);
						ttt.autoRelease();
					} else {
						swapTypes[m][n] = -1;
					}
				}
			}
		}

		// 移动选中的行或列，越过边界的宝石循环到另一端
		if (this.swipeMode == 1) {
			// xDiff is the start minus the current x, so a drag to the right gives a negative
			// xDiff and subtracting it moves the sprites right.
			for (int m = 0; m < rowCount; m++) {
				ttt = Sprite.from(jewelSprites[m][swipeRow]);
				ttt.setPosition(ttt.getPositionX() - xDiff, ttt
						.getPositionY());
				ttt.autoRelease();
			}

			dragSprite.setPosition(dragSprite.getPositionX() - xDiff, dragSprite
					.getPositionY());

			int border = 0;

			ttt = Sprite.from(jewelSprites[0][swipeRow]);
			ttt.autoRelease();
			Sprite tttEnd1 = Sprite.from(jewelSprites[1][swipeRow]);
			tttEnd1.autoRelease();
			Sprite tttStartN = Sprite.from(jewelSprites[rowCount - 1][swipeRow]);
			tttStartN.autoRelease();
			Sprite tttEndN = Sprite.from(jewelSprites[rowCount - 2][swipeRow]);
			tttEndN.autoRelease();

			// Moving left, once the first sprite's x is below 10 the ghost shows its image one
			// cell past the last sprite; once the second sprite passes 10 + 75 - 37 = 48, the
			// line's arrays rotate left by one.
			border = cellWidth * 0 + edgeMarginX;
			if (ttt.getPositionX() < border && xDiff > 0) {
				dragSprite.setTexture(ttt.getTexture());
				dragSprite.setAnchor(0, 0);
				dragSprite.setName("");
				dragSprite.setPosition(
						tttStartN.getPositionX() + cellWidth,
						tttStartN.getPositionY());

				border = cellWidth * 1 + edgeMarginX - cellWidth / 2;

				if (tttEnd1.getPositionX() < border) {
					Sprite tempSprite = Sprite.from(jewelSprites[0][swipeRow]);
					int tempJewelType = jewelTypes[0][swipeRow];

					for (int m = 0; m < rowCount; m++) {
						if (m < rowCount - 1) {
							jewelSprites[m][swipeRow] = jewelSprites[m + 1][swipeRow];
							jewelTypes[m][swipeRow] = jewelTypes[m + 1][swipeRow];
						} else {
							Sprite tttStart = Sprite.from(jewelSprites[0][swipeRow]);
							tttStart.autoRelease();
							Sprite tttEnd = Sprite.from(jewelSprites[rowCount - 2][swipeRow]);
							tttEnd.autoRelease();

							// The old first jewel becomes the last entry and is placed one cell
							// right of the old last sprite, while the ghost moves one cell left of
							// the new first sprite.
							jewelSprites[m][swipeRow] = tempSprite.getPointer();
							jewelTypes[m][swipeRow] = tempJewelType;

							tempSprite.setPosition(
									tttEnd.getPositionX() + cellWidth,
									tttEnd.getPositionY());
							dragSprite.setPosition(
									tttStart.getPositionX() - cellWidth,
									tttStart.getPositionY());
						}
					}
				}
			} else {
				// Moving right mirrors this: the ghost appears once the last sprite passes 5 * 75
				// + 10 = 385, and the arrays rotate right once the second-to-last passes 10 + 300
				// + 37 = 347.
				border = cellWidth * (rowCount - 1) + edgeMarginX;
				if (tttStartN.getPositionX() > border && xDiff < 0) {
					dragSprite.setTexture(tttStartN.getTexture());
					dragSprite.setAnchor(0, 0);
					dragSprite.setName("");
					dragSprite.setPosition(
							ttt.getPositionX() - cellWidth,
							ttt.getPositionY());

					border = edgeMarginX + cellWidth * (rowCount - 2) + cellWidth / 2;
					if (tttEndN.getPositionX() > border) {
						Sprite tempSprite = Sprite.from(jewelSprites[rowCount - 1][swipeRow]);
						int tempJewelType = jewelTypes[rowCount - 1][swipeRow];

						for (int m = rowCount - 1; m >= 0; m--) {
							if (m > 0) {
								jewelSprites[m][swipeRow] = jewelSprites[m - 1][swipeRow];
								jewelTypes[m][swipeRow] = jewelTypes[m - 1][swipeRow];
							} else {
								Sprite tttStart = Sprite.from(jewelSprites[rowCount - 1][swipeRow]);
								tttStart.autoRelease();
								Sprite tttEnd = Sprite.from(jewelSprites[1][swipeRow]);
								tttEnd.autoRelease();

								jewelSprites[m][swipeRow] = tempSprite.getPointer();
								jewelTypes[m][swipeRow] = tempJewelType;

								tempSprite.setPosition(
										tttEnd.getPositionX() - cellWidth,
										tttEnd.getPositionY());
								dragSprite.setPosition(
										tttStart.getPositionX() + cellWidth,
										tttStart.getPositionY());
							}
						}
					}
				}
			}
		} else if (this.swipeMode == 2) {
			for (int m = 0; m < columnCount; m++) {
				ttt = Sprite.from(jewelSprites[swipeColumn][m]);
				ttt.setPosition(ttt.getPositionX(), ttt.getPositionY()
						- yDiff);
			}
			
			dragSprite.setPosition(dragSprite.getPositionX(), dragSprite
					.getPositionY()
					- yDiff);
			 
			// Column drags use the same scheme along y with edgeMarginY and cellHeight, and
			// subtracting yDiff moves the sprites with the finger.
			int border = 0;

			ttt = Sprite.from(jewelSprites[swipeColumn][columnCount - 1]);
			ttt.autoRelease();
			Sprite tttEnd1 = Sprite.from(jewelSprites[swipeColumn][columnCount - 2]);
			tttEnd1.autoRelease();
			Sprite tttStartN = Sprite.from(jewelSprites[swipeColumn][0]);
			tttStartN.autoRelease();
			Sprite tttEndN = Sprite.from(jewelSprites[swipeColumn][1]);
			tttEndN.autoRelease();

			// 向下滑动：底部宝石移到顶部
			border = cellHeight * 0 + edgeMarginY;
			// Moving down, the ghost appears once the bottom sprite is below 72, and the column
			// rotates down once the second sprite passes 74 + 72 - 37 = 109.
			if (tttStartN.getPositionY() < border && yDiff > 0) {
				dragSprite.setTexture(tttStartN.getTexture());
				dragSprite.setAnchor(0, 0);
				dragSprite.setName("");
				dragSprite.setPosition(ttt.getPositionX(),
						ttt.getPositionY() + cellHeight);

				border = cellHeight * 1 + edgeMarginY - cellHeight / 2;
				if (tttEndN.getPositionY() < border) {
					Sprite tempSprite = Sprite.from(jewelSprites[swipeColumn][0]);
					int tempJewelType = jewelTypes[swipeColumn][0];

					for (int m = 0; m < columnCount; m++) {
						if (m < columnCount - 1) {
							jewelSprites[swipeColumn][m] = jewelSprites[swipeColumn][m + 1];
							jewelTypes[swipeColumn][m] = jewelTypes[swipeColumn][m + 1];
						} else {
							Sprite tttStart = Sprite.from(jewelSprites[swipeColumn][0]);
							tttStart.autoRelease();
							Sprite tttEnd = Sprite.from(jewelSprites[swipeColumn][columnCount - 2]);
							tttEnd.autoRelease();

							jewelSprites[swipeColumn][m] = tempSprite.getPointer();
							jewelTypes[swipeColumn][m] = tempJewelType;

							tempSprite.setPosition(tttEnd.getPositionX(),
									tttEnd.getPositionY() + cellHeight);
							dragSprite.setPosition(tttStart.getPositionX(),
									tttStart.getPositionY() - cellHeight);
						}
					}
				}
			} else {
				// 向上滑动：顶部宝石移到底部
				border = cellHeight * (columnCount - 1) + edgeMarginY;
				// Moving up, the ghost appears once the top sprite passes 7 * 74 + 72 = 590, and
				// the column rotates up once the next one passes 6 * 74 + 72 + 37 = 553.
				if (ttt.getPositionY() > border && yDiff < 0) {
					dragSprite.setTexture(ttt.getTexture());
					dragSprite.setAnchor(0, 0);
					dragSprite.setName("");
					dragSprite.setPosition(tttStartN.getPositionX(),
							tttStartN.getPositionY() - cellHeight);

					border = cellHeight * (columnCount - 2) + edgeMarginY + cellHeight / 2;
					if (tttEnd1.getPositionY() > border) {
						Sprite tempSprite = Sprite.from(jewelSprites[swipeColumn][columnCount - 1]);
						int tempJewelType = jewelTypes[swipeColumn][columnCount - 1];

						for (int m = columnCount - 1; m >= 0; m--) {
							if (m > 0) {
								jewelSprites[swipeColumn][m] = jewelSprites[swipeColumn][m - 1];
								jewelTypes[swipeColumn][m] = jewelTypes[swipeColumn][m - 1];
							} else {
								Sprite tttStart = Sprite.from(jewelSprites[swipeColumn][columnCount - 1]);
								tttStart.autoRelease();

								jewelSprites[swipeColumn][m] = tempSprite.getPointer();
								jewelTypes[swipeColumn][m] = tempJewelType;

								// Here the wrapped jewel takes the ghost's current place, where
								// its image was already showing, rather than a place computed from
								// a neighbour.
								tempSprite.setPosition(dragSprite.getPositionX(), dragSprite.getPositionY());
								dragSprite.setPosition(tttStart.getPositionX(), tttStart.getPositionY() + cellHeight);
							}
						}
					}
				}
			}
		}

		// Rescanning after every move keeps matchedCells current, so wyTouchesEnded can decide
		// between revert and clear when the finger lifts.
		refreshHighlights();

		// Use the current touch point as the new start point
		this.touchStartX = touchPoint.x;
		this.touchStartY = touchPoint.y;
		return true;
	}
	

}
