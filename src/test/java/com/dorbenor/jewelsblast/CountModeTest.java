package com.dorbenor.jewelsblast;

import static com.dorbenor.jewelsblast.TimeModeTest.prefs;
import static com.dorbenor.jewelsblast.TimeModeTest.stars;
import static org.junit.Assert.*;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The count mode (levels 11-13), played from the start through the level select. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CountModeTest {
	Player player;

	@After
	public void tearDown() {
		player.finish();
	}

	/** Level 11 of group 1, opened by its preference, picked in the level select. */
	private Main_CountScene open() {
		// 0 stars marks level 11 of group 1 as open without a result, so the level select lets it
		// be tapped.
		prefs().edit().putInt("JewelsBlastXing111", 0).commit();
		player = Player.start();
		player.tap(Player.the("longplay1.png"));
		player.tap(Player.the("longbiglv1.png"));
		// This taps the button of level 11 in the level select.
		player.tap(235, 530);
		return settle((Main_CountScene) Player.scene());
	}

	private static Main_CountScene settle(Main_CountScene c) {
		// Wait at most 100 steps of 0.1 s (10 s of game time). Stop early once a result shows, or
		// once nothing is pending, animating or left as a hole.
		for (int i = 0; i < 100 && !c.winLayer.isVisible() && !c.failLayer.isVisible()
				&& (c.pendingMoves > 0 || c.animatingCount > 0 || Slides.holes(c.gridTypes)); i++) {
			Player.idle(0.1);
		}
		return c;
	}

	private static int collected(Main_CountScene c, int type) {
		// Each goal label shows how many jewels of that type have been collected so far.
		return Integer.parseInt(AtlasLabel.from(c.goalLabelIds[type]).getText());
	}

	/** Whether the scene's countdown runs (over 3 s). */
	private static boolean runs(Main_CountScene c) {
		// stepsLeft drops by about one a second (see the pause test), so a running countdown
		// always ticks within 3 s.
		int left = c.stepsLeft;
		Player.idle(3);
		return c.stepsLeft < left;
	}

	/** Plays m if its groups hold no item but itemCell's; each goal counts its clears by the factor. */
	private boolean playCounted(Main_CountScene c, int[] m, int[] itemCell, int factor) {
		// The board after move m, and which cells clear, are predicted before the move is played.
		int[][] a = Slides.after(c.gridTypes, m);
		boolean[][] g = Slides.groups(a);
		int[] cleared = new int[8];
		boolean itemIn = false;
		for (int x = 0; x < Slides.COLS; x++) {
			for (int y = 0; y < Slides.ROWS; y++) {
				// Undoing the move with the negated direction gives the original cell, whose
				// sprite ends up at (x, y).
				int[] from = Slides.moved(new int[] { m[0], m[1], -m[2] }, x, y);
				// A sprite with a name carries an item. Clearing any item other than itemCell
				// would change the counts, so such a move is refused.
				if (g[x][y] && !Sprite.from(c.gridSpriteIds[from[0]][from[1]]).getName().isEmpty()) {
					if (itemCell == null || !Arrays.equals(from, itemCell)) {
						return false;
					}
					itemIn = true;
				}
				// Cleared cells are counted per jewel type, with the grid value as the index into
				// the 8 types.
				cleared[a[x][y]] += g[x][y] ? 1 : 0;
			}
		}
		// When an item cell is given, the move is accepted only if it actually clears that item.
		if (itemCell != null && !itemIn) {
			return false;
		}
		int[] before = c.collectedCounts.clone();
		Slides.play(player, m);
		for (int t = 0; t < 8; t++) {
			// Types without a goal have no label. Their expected value min(0, ...) is then 0.
			int shown = c.goalCounts[t] > 0 ? collected(c, t) : 0;
			// The shown count stops at the goal. For example, goal 20, 18 before, 4 cleared and
			// factor 1 shows 20, not 22.
			assertEquals(Math.min(c.goalCounts[t], before[t] + factor * cleared[t]), shown);
		}
		return true;
	}

	@Test
	public void threeGoalsShownCountedAndCollectingAllWinsWithThreeStars() {
		Main_CountScene c = open();
		int[] weight = new int[8];
		for (int t = 0; t < 8; t++) {
			// Goal types weigh 10 and others 1, so the best move favours goal jewels.
			weight[t] = c.goalCounts[t] > 0 ? 10 : 1;
		}
		assertEquals(3, c.goalSprites.size());
		for (Object s : c.goalSprites) {
			String shows = Player.shows((Node) s);
			// The 12th character of the goal sprite's image name is its type digit, counted from
			// 1.
			int goal = c.goalCounts[shows.charAt(11) - '1'];
			// Each goal must be visible and lie between 18 and 32.
			assertTrue(((Node) s).isVisible() && goal >= 18 && goal <= 32);
			// Three nodes show "/" followed by the goal count.
			assertEquals(3, Player.find(c, "/" + goal).size());
		}
		boolean counted = false;
		for (int i = 0; i < 150 && !c.winLayer.isVisible() && !c.failLayer.isVisible(); i++) {
			int[] m = Slides.best(c.gridTypes, weight);
			// Counts are checked on one predictable move only. playCounted plays that move itself
			// and plays nothing when it returns false, so playBest takes over.
			if (counted || m == null || !(counted = playCounted(c, m, null, 1))) {
				Slides.playBest(player, c.gridTypes, weight);
			}
			settle(c);
		}
		assertTrue(counted && c.winLayer.isVisible());
		assertEquals(3, stars(c.winLayer));
		// A win stores 3 stars for level 11 and opens level 12 with 0.
		assertEquals(3, prefs().getInt("JewelsBlastXing111", -1));
		assertEquals(0, prefs().getInt("JewelsBlastXing112", -1));
		assertEquals(R.raw.congratilation, AudioManager.lastEffect);

		player.tap(Player.the("longwinmenu1.png"));
		assertTrue(Player.scene() instanceof Main_MenuScene);
		// After leaving for the menu, the left scene's countdown no longer runs.
		assertFalse(runs(c));
		player.tap(Player.the("longplay1.png"));
		player.tap(Player.the("longbiglv1.png"));
		XuanGuanScene select = (XuanGuanScene) Player.scene();
		assertEquals("longxing3.png", Player.shows(TimeModeTest.level(select, 11)));
		assertEquals("longxing0.png", Player.shows(TimeModeTest.level(select, 12)));
	}

	/** The item counts by the factor it shows ("x2".."x5"); restarts deal boards until one has it. */
	@Test
	public void multiplierItemCountsItsClearsByItsFactor() {
		Main_CountScene c = open();
		boolean played = false;
		// Up to 40 boards are dealt. Within each, x / 8 and x % 8 walk 6 columns of 8 cells.
		for (int i = 0; i < 40 && !played; i++) {
			for (int x = 0; x < 48 && !played; x++) {
				Sprite jewel = Sprite.from(c.gridSpriteIds[x / 8][x % 8]);
				for (Node n : jewel.getName().equals("COUNTXIAO") ? jewel.getChildren() : new ArrayList<Node>()) {
					// The item shows its factor in a child labelled FEN. Each of the 56 moves of
					// Slides.all() is tried against it.
					for (int k = 0; n.getName().equals("FEN") && !played && k < 56; k++) {
						// The label reads like "x3", and dropping the first character leaves the
						// factor.
						int factor = Integer.parseInt(((AtlasLabel) n).getText().substring(1));
						played = playCounted(c, Slides.all().get(k), new int[] { x / 8, x % 8 }, factor);
					}
				}
			}
			if (!played) {
				// Back opens the pause overlay, and its restart deals a new board.
				player.back();
				player.tap(Player.the("longrestart1.png"));
				c = settle((Main_CountScene) Player.scene());
			}
		}
		assertTrue(played);
	}

	@Test
	public void reachingTheScoreTargetWinsWithStarsByScoreThenRetry() {
		Main_CountScene c = open();
		// 12200 is beyond play before the goals are done: set while jewels fall to a groupless board,
		// exactly on the 2-star threshold (target + 500).
		for (int i = 0; i < 400 && c.score < 12200; i++) {
			// Moves are played only on a still board. Equal weights make any group as good as
			// another.
			if (c.pendingMoves == 0 && c.animatingCount <= 0 && !Slides.holes(c.gridTypes)) {
				Slides.playBest(player, c.gridTypes, new int[] { 1, 1, 1, 1, 1, 1, 1, 1 });
			} else if (c.pendingMoves > 0 && !Slides.holes(c.gridTypes) && !Slides.grouped(c.gridTypes)) {
				// No clear may follow this, or the win label would show more than 12700.
				c.score = 12700;
			} else {
				Player.idle(0.02);
			}
		}
		settle(c);
		assertTrue(c.winLayer.isVisible());
		assertEquals(2, stars(c.winLayer));
		assertEquals("12700", c.winLayer.youScoreLabel.getText());
		assertEquals(2, prefs().getInt("JewelsBlastXing111", -1));
		assertEquals(0, prefs().getInt("JewelsBlastXing112", -1));

		player.tap(Player.the("longfailrestart1.png"));
		Main_CountScene again = (Main_CountScene) Player.scene();
		// A retry keeps the level's target score.
		assertEquals(12200, again.targetScore);
		// The old scene stops counting, and the new one starts once settled.
		assertFalse(runs(c));
		assertTrue(runs(settle(again)));
	}

	@Test
	public void countdownOutBelowTargetFailsThenRetryAndMenu() {
		Main_CountScene c = open();
		// 121 s of game time must use up the countdown before any goal is met.
		Player.idle(121);
		assertTrue(c.failLayer.isVisible());
		assertEquals(R.raw.sorry, AudioManager.lastEffect);
		assertEquals("12200", c.failLayer.targetScoreLabel.getText());
		assertEquals(0, prefs().getInt("JewelsBlastXing111", -1));

		player.tap(Player.the("longfailrestart1.png"));
		Main_CountScene again = settle((Main_CountScene) Player.scene());
		// A retry builds a new scene rather than resetting the old one.
		assertNotSame(c, again);
		Player.idle(121);
		assertTrue(again.failLayer.isVisible());
		player.tap(Player.the("longwinmenu1.png"));
		assertTrue(Player.scene() instanceof Main_MenuScene);
		assertFalse(runs(again));
	}

	@Test
	public void pauseButtonAndBackShowThePauseOverlay() {
		Main_CountScene c = open();
		player.tap(Player.the("longpause1.png"));
		assertTrue(c.pauseLayer.isVisible());
		assertEquals(R.raw.button, AudioManager.lastEffect);
		assertFalse(runs(c));
		player.tap(Player.the("longcontinue1.png"));
		assertFalse(c.pauseLayer.isVisible());
		int left = c.stepsLeft;
		Player.idle(5);
		// The tolerance of 1 allows for a tick falling on either side of the 5 s wait.
		assertEquals(left - 5, c.stepsLeft, 1);

		player.back();
		assertTrue(c.pauseLayer.isVisible());
		player.back();
		assertFalse(c.pauseLayer.isVisible());
		// Restart while the last goal's jewels fall: the left game neither wins nor pauses the new one.
		for (int i = 0; i < 3000 && !(Arrays.equals(c.collectedCounts, c.goalCounts) && c.pendingMoves > 0 && !Slides.holes(c.gridTypes) && !Slides.grouped(c.gridTypes)); i++) {
			if (c.pendingMoves > 0 || Slides.holes(c.gridTypes)) {
				Player.idle(0.05);
			} else {
				Slides.playBest(player, c.gridTypes, IntStream.of(c.goalCounts).map(g -> g > 0 ? 10 : 1).toArray());
			}
		}
		player.back();
		player.tap(Player.the("longrestart1.png"));
		// The abandoned game stored no result for level 11.
		assertEquals(0, prefs().getInt("JewelsBlastXing111", -1));
		Main_CountScene again = (Main_CountScene) Player.scene();
		assertNotSame(c, again);
		// Neither scene may be paused or left running twice. Only the new one counts down.
		assertFalse(runs(c));
		assertTrue(runs(settle(again)));

		player.back();
		player.tap(Player.the("longmenu1.png"));
		assertTrue(Player.scene() instanceof Main_MenuScene);
		assertFalse(runs(again));
	}
}
