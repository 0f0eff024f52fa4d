package com.dorbenor.jewelsblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The move mode's win and fail, their screens and what a win saves, played from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MoveResultTest {
	private Player player;

	@After
	public void end() {
		player.finish();
	}

	/**
	 * find skips hidden nodes, so only stars on a showing win layer count.
	 */
	private static int goldStars(Main_Scene s) {
		return Player.find(s.winLayer, "longstar001.png").size() + Player.find(s.winLayer, "longstar002.png").size()
				+ Player.find(s.winLayer, "longstar003.png").size();
	}

	/** Plays the level on with the move that clears fewest, then checks a clearing move spends a step. */
	private static void assertPlays(Player player, Main_Scene s, int steps) {
		assertFalse(Main_Scene.paused);
		assertEquals(steps, s.stepsLeft);
		MoveBoard.drag(player, MoveBoard.pick(s, false));
		assertEquals(steps - 1, s.stepsLeft);
	}

	@Test
	public void reachingTheTargetWinsSavesTheStarsOpensTheNextLevelAndTheWinScreenRetries() {
		MoveBoard.set("JewelsBlastXing102", 0);
		player = Player.start();
		Main_Scene s = MoveBoard.enter(player, 1, 2);
		MoveBoard.playOut(player, s, true);

		assertTrue(s.winLayer.isVisible());
		// The label shows the played score, before the step bonus.
		int played = Integer.parseInt(s.scoreLabel.getText());
		assertTrue(played >= s.targetScore);
		// Each step left adds 100: 3000 played with 5 steps left ends at 3500.
		int score = played + 100 * s.stepsLeft;
		// Below target + 500 is one star, below target + 1000 two, else three. With target 3000,
		// 3500 gets two.
		int stars = score < s.targetScore + 500 ? 1 : score < s.targetScore + 1000 ? 2 : 3;
		assertEquals(stars, MoveBoard.pref("JewelsBlastXing102"));
		// The next level opens with 0 stars.
		assertEquals(0, MoveBoard.pref("JewelsBlastXing103"));
		assertEquals(stars, goldStars(s));
		assertEquals(1, Player.find(s.winLayer, String.valueOf(score)).size());

		player.tap(Player.the("longfailrestart1.png"));
		Main_Scene again = MoveBoard.settle((Main_Scene) Player.scene());
		assertNotSame(s, again);
		assertPlays(player, again, 35);
	}

	@Test
	public void runningOutOfStepsFailsAndTheFailScreenRetriesTheLevelOrGoesToTheMenu() {
		// Group 8 must be reached and level 3 opened before the level can be entered.
		MoveBoard.set("JewelsBlastBigLev800", 1, "JewelsBlastXing803", 0);
		player = Player.start();
		Main_Scene s = MoveBoard.enter(player, 8, 3);
		assertEquals(51, s.stepsLeft);
		MoveBoard.playOut(player, s, false);

		assertTrue(s.failLayer.isVisible());
		assertEquals(0, s.stepsLeft);
		// 5810 is this level's target, shown on the fail screen next to the score.
		assertTrue(s.score < 5810);
		assertEquals(1, Player.find(s.failLayer, "5810").size());
		assertEquals(1, Player.find(s.failLayer, String.valueOf(s.score)).size());
		assertEquals(0, MoveBoard.pref("JewelsBlastXing803"));
		// After a fail, a drag spends no step.
		MoveBoard.drag(player, MoveBoard.pick(s, true));
		assertEquals(0, s.stepsLeft);

		player.tap(Player.the("longfailrestart1.png"));
		Main_Scene again = MoveBoard.settle((Main_Scene) Player.scene());
		assertNotSame(s, again);
		assertPlays(player, again, 51);

		MoveBoard.playOut(player, again, false);
		player.tap(Player.the("longwinmenu1.png"));
		assertTrue(Player.scene() instanceof Main_MenuScene);
	}

	@Test
	public void winningLevel36OpensTheNextGroupAndTheWinScreenGoesToTheMenu() {
		for (int level = 1; level < 36; level++) {
			// Levels 101 to 135 won with three stars, so level 36 is the next one open.
			MoveBoard.set("JewelsBlastXing" + (100 + level), 3);
		}
		MoveBoard.set("JewelsBlastXing136", 0);
		player = Player.start();
		Main_Scene s = null;
		// Level 36 plays one of three modes at random: go back and tap it again until it is the move mode.
		for (int i = 0; i < 30 && s == null; i++) {
			s = MoveBoard.enter(player, 1, 36);
			if (s == null) {
				player.tap(Player.the("longpause1.png"));
				player.tap(Player.the("longmenu1.png"));
			}
		}
		// 6910 in 31 steps is out of a player's reach here: start 10 short of it.
		s.score = s.targetScore - 10;
		MoveBoard.drag(player, MoveBoard.pick(s, false));
		MoveBoard.settle(s);

		assertTrue(s.winLayer.isVisible());
		// Winning level 36 sets the key that opens group 2.
		assertEquals(1, MoveBoard.pref("JewelsBlastBigLev200"));
		assertEquals(3, MoveBoard.pref("JewelsBlastXing136"));
		assertEquals(3, goldStars(s));
		// BACK on the win screen must not open the pause overlay.
		player.back();
		assertFalse(s.pauseLayer.isVisible());

		player.tap(Player.the("longwinmenu1.png"));
		assertTrue(Player.scene() instanceof Main_MenuScene);
		player.tap(Player.the("longplay1.png"));
		Player.the("longbiglv2.png");
	}
}
