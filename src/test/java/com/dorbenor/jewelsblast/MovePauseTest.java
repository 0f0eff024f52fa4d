package com.dorbenor.jewelsblast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;

import com.telvano.lib.GameApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AdController;

/**
 * The move mode's pause overlay, from the pause button and BACK, and the ad library's
 * answers to the pause and resume tasks: the pause promo banner (gamePause) in the second
 * container, the normal banner back (gameAgain), the game ad (showGameAd) on every third pause.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MovePauseTest {
	private Player player;

	@After
	public void end() {
		player.finish();
	}

	/** A promoted app in config.json, as an earlier run's data zip left it. */
	private static void adsOfAnEarlierRun() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The file goes in place before onCreate is run again, so the start reads it as an earlier
		// run's data.
		try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "config.json"))) {
			out.write("{\"apps\":[{\"pname\":\"com.example.promo\",\"title\":\"Promo\",\"message\":\"Play\",\"icon\":\"x\",\"url\":\"u\"}]}".getBytes("UTF-8"));
		}
		// Set before onCreate, which reads it while starting.
		GameApplication.getInstance().getStorage().setDataZipName("1");
		app.onCreate();
		// Waits at most 100 x 20 ms = 2 s for the promo apps to load, and stops as soon as the
		// list is not empty.
		for (int i = 0; i < 100 && GameApplication.getInstance().getPromoApps().isEmpty(); i++) {
			Thread.sleep(20);
		}
	}

	private static boolean pausePromo() {
		// Pause promo: one view in the second container, with the normal banner gone.
		return AdController.secondBannerContainer.getChildCount() == 1 && AdController.bannerContainer.getVisibility() == View.GONE;
	}

	private static boolean normalBanner() {
		return AdController.secondBannerContainer.getChildCount() == 0 && AdController.bannerContainer.getVisibility() == View.VISIBLE;
	}

	@Test
	public void pauseButtonAndBackShowThePauseOverlayAndContinueRestartAndMenuWork() throws Exception {
		adsOfAnEarlierRun();
		MoveBoard.set("JewelsBlastXing103", 0);
		player = Player.start();
		Main_Scene s = MoveBoard.enter(player, 1, 3);
		// Waits up to 100 x 0.1 s of looper time for the interstitial to load, so that the third
		// pause has a game ad to show.
		for (int i = 0; i < 100 && (AdController.admobInterstitial == null || !AdController.admobInterstitial.isLoaded()); i++) {
			Player.idle(0.1);
		}
		Integer[][] board = MoveBoard.types(s);

		player.tap(Player.the("longpause1.png"));
		assertTrue(s.pauseLayer.isVisible());
		assertTrue(pausePromo());
		// A drag while paused must leave every jewel where it was.
		MoveBoard.drag(player, MoveBoard.pick(s, true));
		assertArrayEquals(board, MoveBoard.types(s));
		player.tap(Player.the("longcontinue1.png"));
		assertFalse(s.pauseLayer.isVisible());
		assertTrue(normalBanner());

		player.back();
		assertTrue(s.pauseLayer.isVisible());
		assertTrue(pausePromo());
		player.back();
		assertFalse(s.pauseLayer.isVisible());
		assertTrue(normalBanner());
		// The third pause shows the game ad; the ad's stand-in closes it on the looper's next turn.
		player.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Between DOWN and UP the ad shows, and the banner layout stays hidden.
		assertEquals(View.GONE, AdController.rootLayout.getVisibility());
		player.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Half a second lets the looper run the ad's close.
		Player.idle(0.5);
		assertTrue(s.pauseLayer.isVisible());
		assertEquals(View.VISIBLE, AdController.rootLayout.getVisibility());
		assertTrue(normalBanner());
		player.back();
		assertFalse(Main_Scene.paused);

		// Restart while the winning move's last jewels fall: the left game neither wins nor pauses the new one.
		for (int i = 0; i < 3000 && !(s.score >= s.targetScore && s.pendingAnimations > 0 && MoveBoard.full(s) && !Slides.grouped(s.jewelTypes)); i++) {
			if (s.pendingAnimations > 0 || !MoveBoard.full(s)) {
				Player.idle(0.05);
			} else {
				MoveBoard.drag(player, MoveBoard.pick(s, true));
			}
		}
		player.tap(Player.the("longpause1.png"));
		assertTrue(pausePromo());
		player.tap(Player.the("longrestart1.png"));
		assertTrue(normalBanner());
		// Waits until the new scene's board is still.
		Main_Scene again = MoveBoard.settle((Main_Scene) Player.scene());
		assertNotSame(s, again);
		assertFalse(again.pauseLayer.isVisible());
		MoveBoard.drag(player, MoveBoard.pick(again, true));
		// One move on the new scene spends a step from the level's own count, not from the left
		// game's.
		assertEquals(29, again.stepsLeft);

		player.tap(Player.the("longpause1.png"));
		assertTrue(pausePromo());
		player.tap(Player.the("longmenu1.png"));
		assertTrue(normalBanner());
		assertTrue(Player.scene() instanceof Main_MenuScene);
	}
}
