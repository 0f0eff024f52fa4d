package com.dorbenor.jewelsblast;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.sound.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The time mode (levels 7-10), played from the start through the level select. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class TimeModeTest {
	/**
	 * Weight 1 for each of the eight types, so best takes the move that clears most cells.
	 */
	static final int[] ANY = { 1, 1, 1, 1, 1, 1, 1, 1 };
	Player player;

	@After
	public void tearDown() {
		if (player != null) {
			player.finish();
		}
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Level 7 of group 1, opened by its preference, picked in the level select. */
	private Main_TimeScene open() {
		prefs().edit().putInt("JewelsBlastXing107", 0).commit();
		player = Player.start();
		player.tap(Player.the("longplay1.png"));
		player.tap(Player.the("longbiglv1.png"));
		// Level 7's button, in screen pixels.
		player.tap(95, 385);
		return settle((Main_TimeScene) Player.scene());
	}

	private static Main_TimeScene settle(Main_TimeScene t) {
		// Up to 10 s while pieces move, animate or holes remain. It stops on a win or a fail.
		for (int i = 0; i < 100 && !t.winlayer.isVisible() && !t.failedlayer.isVisible()
				&& (t.actionCount > 0 || t.animationCount > 0 || Slides.holes(t.originImage)); i++) {
			Player.idle(0.1);
		}
		return t;
	}

	private void playToWin(Main_TimeScene t) {
		for (int i = 0; i < 150 && !t.winlayer.isVisible() && !t.failedlayer.isVisible(); i++) {
			Slides.playBest(player, t.originImage, ANY);
			settle(t);
		}
		assertTrue("won", t.winlayer.isVisible());
	}

	/** Whether the scene's countdown runs (over 3 s). */
	private static boolean runs(Main_TimeScene t) {
		// targetMint counts down, so a smaller value after 3 s means the countdown runs.
		int left = t.targetMint;
		Player.idle(3);
		return t.targetMint < left;
	}

	@Test
	public void pickedLevelIsPlayedWonSavedAndRetried() {
		Main_TimeScene t = open();
		assertEquals("3400", t.aimScoreLabel.getText());
		playToWin(t);
		int shown = Integer.parseInt(t.scoreLabel.getText());
		assertTrue(shown >= t.targetScore && t.targetMint > 0);
		// Each second left adds 20: 3400 shown with 30 s left ends at 4000.
		assertEquals(shown + 20 * t.targetMint, t.score);
		assertEquals(String.valueOf(t.score), t.winlayer.youScoreLabel.getText());
		int stars = stars(t.winlayer);
		assertTrue(stars >= 1);
		assertEquals(stars, prefs().getInt("JewelsBlastXing107", -1));
		assertEquals(0, prefs().getInt("JewelsBlastXing108", -1));
		assertEquals(R.raw.congratilation, AudioManager.lastEffect);

		player.tap(Player.the("longfailrestart1.png"));
		Main_TimeScene again = (Main_TimeScene) Player.scene();
		assertNotSame(t, again);
		assertEquals("3400", again.aimScoreLabel.getText());
		// The left scene's countdown must stop once it is replaced.
		assertFalse(runs(t));
		assertTrue(runs(settle(again)));
		playToWin(again);
		player.tap(Player.the("longwinmenu1.png"));
		assertTrue(Player.scene() instanceof Main_MenuScene);
		assertFalse(runs(again));

		player.tap(Player.the("longplay1.png"));
		player.tap(Player.the("longbiglv1.png"));
		XuanGuanScene select = (XuanGuanScene) Player.scene();
		assertEquals("longxing" + prefs().getInt("JewelsBlastXing107", -1) + ".png", Player.shows(level(select, 7)));
		assertEquals("longxing0.png", Player.shows(level(select, 8)));
	}

	/** The gold stars the win screen shows. */
	static int stars(WinLayer win) {
		return Player.find(win, "longstar001.png").size() + Player.find(win, "longstar002.png").size()
				+ Player.find(win, "longstar003.png").size();
	}

	static Button level(XuanGuanScene select, int n) {
		for (Object b : select.levelButtons) {
			if (((Button) b).getTag() == n) {
				return (Button) b;
			}
		}
		return null;
	}

	@Test
	public void countdownTicksEachSecondStopsWhilePausedOrFallingAndPauseOverlayWorks() {
		Main_TimeScene t = open();
		int left = t.targetMint;
		Player.idle(10);
		// The tolerance of 1 allows for where the ticks fall against the 10 s.
		assertEquals(left - 10, t.targetMint, 1);
		assertEquals(String.valueOf(t.targetMint), t.mintCandyLabel.getText());

		Slides.playBest(player, t.originImage, ANY);
		// The bar shows the score as a percentage of the target: 1700 of 3400 is 50.
		assertEquals(t.score * 100f / t.targetScore, t.completeProgress.getPercentage(), 0.01);
		// Waits up to 2 s for the clear to begin.
		for (int i = 0; i < 40 && t.actionCount == 0; i++) {
			Player.idle(0.05);
		}
		assertTrue(t.actionCount > 0);
		left = t.targetMint;
		// The countdown must hold while jewels fall.
		for (int i = 0; i < 20 && t.actionCount > 0; i++) {
			assertEquals(left, t.targetMint);
			Player.idle(0.05);
		}
		settle(t);

		player.tap(Player.the("longpause1.png"));
		assertTrue(t.zhantinglayer.isVisible());
		assertEquals(R.raw.button, AudioManager.lastEffect);
		assertFalse(runs(t));
		left = t.targetMint;
		player.tap(Player.the("longcontinue1.png"));
		assertFalse(t.zhantinglayer.isVisible());
		Player.idle(5);
		assertEquals(left - 5, t.targetMint, 1);

		// Restart while the winning move's last jewels fall: the left game neither wins nor pauses the new one.
		// Near the target, so that the next clear wins before the time runs out.
		t.score = t.targetScore - 10;
		// Up to 3000 turns, until the target is reached while jewels still fall on a full board
		// with no group left.
		for (int i = 0; i < 3000 && !(t.score >= t.targetScore && t.actionCount > 0 && !Slides.holes(t.originImage) && !Slides.grouped(t.originImage)); i++) {
			if (t.actionCount > 0 || Slides.holes(t.originImage)) {
				Player.idle(0.05);
			} else {
				Slides.playBest(player, t.originImage, ANY);
			}
		}
		player.back();
		assertTrue(t.zhantinglayer.isVisible());
		player.tap(Player.the("longrestart1.png"));
		Main_TimeScene again = (Main_TimeScene) Player.scene();
		assertNotSame(t, again);
		// The new game starts with a full 120 s.
		assertEquals(120, again.targetMint);
		// The left game must not save a win.
		assertEquals(0, prefs().getInt("JewelsBlastXing107", -1));
		assertFalse(runs(t));
		assertTrue(runs(settle(again)));

		player.tap(Player.the("longpause1.png"));
		player.tap(Player.the("longmenu1.png"));
		assertTrue(Player.scene() instanceof Main_MenuScene);
		assertFalse(runs(again));
	}

	/** A win exactly on a star threshold, time bonus included, gets that band's stars. */
	@Test
	public void winExactlyOnTheThreeStarScoreGetsThreeStars() {
		Main_TimeScene t = open();
		// At most 45 s remain, so the bonus is at most 900 and the score set below is already at
		// the target or above it.
		Player.idle(75);
		for (int i = 0; i < 400 && t.score < t.targetScore; i++) {
			if (t.actionCount == 0 && t.animationCount <= 0 && !Slides.holes(t.originImage)) {
				Slides.playBest(player, t.originImage, ANY);
			} else if (t.actionCount > 0 && !Slides.holes(t.originImage) && !Slides.grouped(t.originImage)) {
				// With 40 s left the score becomes target + 200, and the 800 bonus brings it to
				// target + 1000.
				t.score = t.targetScore + 1000 - 20 * t.targetMint;
			} else {
				Player.idle(0.02);
			}
		}
		settle(t);
		assertTrue(t.winlayer.isVisible());
		assertEquals(t.targetScore + 1000, t.score);
		assertEquals(3, stars(t.winlayer));
	}

	@Test
	public void timeOutBelowTargetFailsThenRetryAndMenu() {
		Main_TimeScene t = open();
		// The 120 s countdown and one second more.
		Player.idle(121);
		assertTrue(t.failedlayer.isVisible());
		assertFalse(t.winlayer.isVisible());
		assertEquals(R.raw.sorry, AudioManager.lastEffect);
		assertEquals("3400", t.failedlayer.targetScoreLabel.getText());
		assertEquals(String.valueOf(t.score), t.failedlayer.youScoreLabel.getText());
		assertEquals(0, prefs().getInt("JewelsBlastXing107", -1));

		player.tap(Player.the("longfailrestart1.png"));
		Main_TimeScene again = settle((Main_TimeScene) Player.scene());
		assertNotSame(t, again);
		assertEquals("3400", again.aimScoreLabel.getText());
		Player.idle(121);
		assertTrue(again.failedlayer.isVisible());
		player.tap(Player.the("longwinmenu1.png"));
		assertTrue(Player.scene() instanceof Main_MenuScene);
		assertFalse(runs(again));
	}

	/** The scenes play these sounds by number; the build gives each number its named sound. */
	@Test
	public void soundNumbersAreTheNamedSounds() {
		assertEquals(2130968577, R.raw.dixiaoba);
		assertEquals(2130968578, R.raw.button);
		assertEquals(2130968579, R.raw.zhadan);
		assertEquals(2130968580, R.raw.sorry);
		assertEquals(2130968581, R.raw.zhalian);
		assertEquals(2130968583, R.raw.congratilation);
		assertEquals(2130968584, R.raw.leida);
	}
}
