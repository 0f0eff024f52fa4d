package com.dorbenor.jewelsblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.dorbenor.jewelsblast.MoveCountBoard.Move;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The move-count mode (levels 4-6 of a group), played from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MoveCountModeTest {
	private Player player;

	@After
	public void end() {
		player.finish();
	}

	private Main_MoveCountScene start(int group, int level) {
		// Progress must be stored before the start reads it.
		MoveCountBoard.unlock(group, level);
		player = Player.start();
		return MoveCountBoard.open(player, group, level);
	}

	private static boolean showing(String shown) {
		return !Player.find(Director.getInstance().getRunningScene(), shown).isEmpty();
	}

	/** Plays for the goals; when the steps run out first, Retry on the fail screen and play again. */
	private Main_MoveCountScene win(Main_MoveCountScene s) {
		MoveCountBoard.playOut(player, s, true);
		// At most 4 retries. (320, 510) is Retry on the fail screen.
		for (int i = 0; !s.winLayer.isVisible() && i < 4; i++) {
			player.tap(320, 510);
			s = MoveCountBoard.settle();
			MoveCountBoard.playOut(player, s, true);
		}
		return s;
	}

	@Test
	public void theLevelShowsGoalsAndStepsAndAClearingMoveSpendsAStepAndCountsTheGoals() {
		Main_MoveCountScene s = start(1, 4);
		// Group 1 level 4 starts with 25 steps.
		assertEquals("25", s.stepLabel.getText());
		int goals = 0;
		for (int t = 0; t < 8; t++) {
			if (s.targetCounts[t] > 0) {
				goals++;
				assertTrue(showing("/" + s.targetCounts[t]));
				assertEquals(String.valueOf(s.collectedCounts[t]), AtlasLabel.from(s.counterLabelPointers[t]).getText());
			}
		}
		assertEquals(3, goals);

		// a plain clear (no item) that takes goal jewels
		Move move = MoveCountBoard.find(player, (sc, x) -> x.items() == 0 && MoveCountBoard.gain(sc, x) > 0);
		// find may have restarted the level, so the running scene is fetched again.
		s = MoveCountBoard.settle();
		int[] expected = new int[8];
		for (int t = 0; t < 8; t++) {
			// A counter never shows more than its target.
			expected[t] = Math.min(s.targetCounts[t], s.collectedCounts[t] + MoveCountBoard.clear(s, move).perType()[t]);
		}
		MoveCountBoard.play(player, move);

		// The step label drops at once on the drag, before anything settles.
		assertEquals("24", s.stepLabel.getText());
		for (int t = 0; t < 8; t++) {
			if (s.targetCounts[t] > 0) {
				assertEquals(String.valueOf(expected[t]), AtlasLabel.from(s.counterLabelPointers[t]).getText());
			}
		}
	}

	@Test
	public void collectingAllGoalsWinsThreeStarsSavedOpensTheNextLevelAndRetryAndMenuWork() {
		Main_MoveCountScene s = win(start(1, 4));
		assertTrue(s.winLayer.isVisible());
		assertTrue(showing("longstar001.png") && showing("longstar002.png") && showing("longstar003.png"));
		// Three stars stored under group 1 level 4's key.
		assertEquals(3, PrefUtil.getIntPref("JewelsBlastXing104", 0));

		player.tap(320, 510); // Retry
		Main_MoveCountScene again = MoveCountBoard.settle();
		assertNotSame(s, again);
		assertFalse(Main_MoveCountScene.paused);
		assertEquals("25", again.stepLabel.getText());

		assertTrue(win(again).winLayer.isVisible());
		player.tap(160, 510); // Menu
		assertTrue(Player.scene() instanceof Main_MenuScene);
		player.tap(240, 420);
		player.tap(140, 100);
		// The level select shows three stars on level 4.
		assertTrue(showing("longxing3.png")); // level 4
		player.tap(235, 240); // level 5, opened by the win
		assertEquals(5, Main_MoveCountScene.level);
		// Level 5 starts with 23 steps.
		assertEquals("23", MoveCountBoard.settle().stepLabel.getText());
	}

	@Test
	public void runningOutOfStepsFailsAndRetryAndMenuWork() {
		Main_MoveCountScene s = start(8, 4); // goals of 32 and more, which cascades alone never collect
		MoveCountBoard.playOut(player, s, false);
		assertTrue(s.failedLayer.isVisible() && showing("longfailedkuang.png"));
		assertEquals("0", s.stepLabel.getText());
		// Default 11 makes a missing key fail. A stored 0 means the loss saved no stars.
		assertEquals(0, PrefUtil.getIntPref("JewelsBlastXing804", 11));

		player.tap(320, 510); // Retry
		Main_MoveCountScene again = MoveCountBoard.settle();
		assertNotSame(s, again);
		assertFalse(Main_MoveCountScene.paused);
		assertEquals("25", again.stepLabel.getText());

		MoveCountBoard.playOut(player, again, false);
		player.tap(160, 510); // Menu
		assertTrue(Player.scene() instanceof Main_MenuScene);
	}

	@Test
	public void thePauseButtonAndBackShowThePauseOverlayWithContinueRestartAndMenu() {
		Main_MoveCountScene s = start(1, 6);
		assertEquals("24", s.stepLabel.getText());
		player.tap(455, 28); // pause button
		assertTrue(Main_MoveCountScene.paused && showing("longcontinue1.png"));
		Move move = MoveCountBoard.choose(s, true);
		MoveCountBoard.play(player, move);
		// A drag while paused spends no step.
		assertEquals("24", s.stepLabel.getText()); // no move while paused
		player.tap(240, 305); // Continue
		assertFalse(Main_MoveCountScene.paused || showing("longcontinue1.png"));
		MoveCountBoard.play(player, move);
		assertEquals("23", s.stepLabel.getText());
		MoveCountBoard.settle();

		// BACK opens the pause overlay, a second BACK closes it, and the third reopens it for
		// Restart.
		player.back();
		assertTrue(Main_MoveCountScene.paused && showing("longcontinue1.png"));
		player.back();
		assertFalse(Main_MoveCountScene.paused || showing("longcontinue1.png"));
		player.back();
		player.tap(240, 400); // Restart
		Main_MoveCountScene again = MoveCountBoard.settle();
		assertNotSame(s, again);
		assertFalse(Main_MoveCountScene.paused);
		assertEquals("24", again.stepLabel.getText());

		player.tap(455, 28);
		player.tap(240, 500); // Menu
		assertTrue(Player.scene() instanceof Main_MenuScene);
		// paused is static, so leaving by Menu must clear it or it would carry into the next
		// scene.
		assertFalse(Main_MoveCountScene.paused);
	}
}
