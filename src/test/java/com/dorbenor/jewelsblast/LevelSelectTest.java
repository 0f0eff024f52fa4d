package com.dorbenor.jewelsblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.sound.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The level select of a group: pages, stars, locks, and the mode a level starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelSelectTest {
	private Player player;

	@After
	public void tearDown() {
		player.finish();
	}

	/** Group 2 played up to level 13 (stars 3, 2, 1, 3, 3, ...); level 14 is open without a result. */
	private void openGroup2PlayedTo13() {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		prefs.putInt("JewelsBlastBigLev200", 1);
		for (int level = 1; level <= 13; level++) {
			// Keys are 200 plus the level. Level 2 gets 2 stars, level 3 gets 1 and the other
			// eleven get 3, matching the counts asserted below.
			prefs.putInt("JewelsBlastXing" + (200 + level), level == 2 ? 2 : level == 3 ? 1 : 3);
		}
		// 0 marks level 14 open without a result. Levels 15-36 have no key, which gives the 22
		// locks counted below.
		prefs.putInt("JewelsBlastXing214", 0).commit();
		player = Player.start();
		player.tap(Player.the("longplay1.png"));
		player.tap(Player.the("longbiglv2.png"));
	}

	private static boolean onScreen(Node n) {
		float x = Player.center(n)[0];
		// A node counts as shown when its center x lies inside the 480-wide window. Other pages
		// sit off to the side.
		return x > 0 && x < 480;
	}

	@Test
	public void opensOnThePageOfTheFirstLevelWithoutAResultAndStartsATappedLevel() {
		openGroup2PlayedTo13();
		Node levels = Player.scene();
		assertTrue(levels instanceof XuanGuanScene);
		assertEquals(11, Player.find(levels, "longxing3.png").size());
		assertEquals(1, Player.find(levels, "longxing2.png").size());
		assertEquals(1, Player.find(levels, "longxing1.png").size());
		assertEquals(1, Player.find(levels, "longxing0.png").size());
		assertEquals(22, Player.find(levels, "longsuo.png").size());
		// Pages hold 12 levels, so page 2 starts at 13 and level 12 is off screen.
		assertTrue("page 2 shows", onScreen(Player.the("14")) && onScreen(Player.the("13")) && !onScreen(Player.the("12")));

		// A locked level only clicks.
		AudioManager.lastEffect = 0;
		// The tap lands 140 px right of label 14, with y converted to the window's top-down axis.
		player.tap(Player.center(Player.the("14"))[0] + 140, 800 - Player.center(Player.the("14"))[1]);
		assertSame(levels, Player.scene());
		assertEquals(R.raw.dbuttonclick, AudioManager.lastEffect);

		// Level 13 is a count level.
		player.tap(Player.the("13"));
		assertTrue(Player.scene() instanceof Main_CountScene);
		assertEquals(13, Main_CountScene.currentLevel);
	}

	@Test
	public void backReturnsToTheStageSelect() {
		openGroup2PlayedTo13();
		player.tap(Player.the("longback1.png"));
		assertTrue(Player.scene() instanceof Big_GuanKa);
	}

	/** Group 1 with levels 1..played won (1 star) and the next one open, in a new start. */
	private void openGroup1Played(int played) {
		// Each call makes a fresh start, so the previous player is finished first.
		if (player != null) {
			player.finish();
		}
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (int l = 1; l <= played; l++) {
			prefs.putInt("JewelsBlastXing" + (100 + l), 1);
		}
		// The level after the last one won is stored as open with 0 stars.
		prefs.putInt("JewelsBlastXing" + (100 + played + 1), 0).commit();
		player = Player.start();
		player.tap(Player.the("longplay1.png"));
		player.tap(Player.the("longbiglv1.png"));
	}

	private Node tapLevel(int level) {
		openGroup1Played(14);
		if (!onScreen(Player.the(String.valueOf(level)))) {
			// With 14 won, the select opens on the page of level 15. A rightward drag brings
			// levels 3, 4 and 10 in.
			player.drag(100, 400, 400, 400);
		}
		player.tap(Player.the(String.valueOf(level)));
		return Player.scene();
	}

	@Test
	public void theLevelNumberChoosesTheMode() {
		assertTrue(tapLevel(3) instanceof Main_Scene);
		assertEquals(3, Main_Scene.level);
		assertTrue(tapLevel(4) instanceof Main_MoveCountScene);
		assertEquals(4, Main_MoveCountScene.level);
		assertTrue(tapLevel(10) instanceof Main_TimeScene);
		assertEquals(10, Main_TimeScene.LEVEL);
		Node later = tapLevel(14);
		// Level 14's mode is not fixed here, so any of the three scenes passes as long as it
		// carries level 14.
		assertTrue(later instanceof Main_Scene && Main_Scene.level == 14 || later instanceof Main_TimeScene
				&& Main_TimeScene.LEVEL == 14 || later instanceof Main_CountScene && Main_CountScene.currentLevel == 14);
	}

	@Test
	public void aGroupOpensOnAPageOfItsLevels() {
		openGroup1Played(0);
		assertTrue("a new group opens on page 1", onScreen(Player.the("1")));
		// With nothing won, only level 1 is open, so exactly one zero-star image shows.
		assertEquals(1, Player.find(Player.scene(), "longxing0.png").size());

		openGroup1Played(36);
		int shown = 0;
		for (int level = 1; level <= 36; level++) {
			shown += onScreen(Player.the(String.valueOf(level))) ? 1 : 0;
		}
		// With all 36 won, exactly one page of 12 levels is on screen.
		assertEquals("a fully played group shows a page", 12, shown);
	}
}
