package com.dorbenor.jewelsblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.sound.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import unnamed.ExitDialog;

/** The main menu's sound, help, rate, full-screen promo and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MenuTest {
	private Player player;

	@After
	public void tearDown() {
		// Each test reassigns player, so this finishes only the session started last.
		player.finish();
	}

	@Test
	public void soundOffIsKeptForTheNextStart() {
		player = Player.start();
		player.tap(Player.the("longmusic1.png"));
		assertEquals(0f, AudioManager.backgroundVolume, 0);
		assertEquals(0f, AudioManager.effectVolume, 0);

		// A fresh start has to read the sound setting back from storage, not from the running
		// menu.
		player.finish();
		player = Player.start();
		Player.the("longmusic3.png");
		assertEquals(0f, AudioManager.backgroundVolume, 0);
		assertEquals(0f, AudioManager.effectVolume, 0);

		player.tap(Player.the("longmusic3.png"));
		Player.the("longmusic1.png");
		// Sound back on restores 0.4 for the music and full volume for the effects.
		assertEquals(0.4f, AudioManager.backgroundVolume, 0);
		assertEquals(1f, AudioManager.effectVolume, 0);
	}

	@Test
	public void helpOpensOverTheMenuAndBackReturns() {
		player = Player.start();
		Node menu = Player.scene();
		player.tap(Player.the("longhelp1.png"));
		assertTrue(Player.scene() instanceof Help_Scene);
		float handY = Player.the("longhand.png").getPositionY();
		Player.idle(0.5);
		assertTrue("the demo runs", Player.the("longhand.png").getPositionY() < handY);

		player.tap(Player.the("longback1.png"));
		assertSame(menu, Player.scene());
	}

	@Test
	public void rateOpensTheMarketLink() {
		player = Player.start();
		player.tap(Player.the("longrate1.png"));
		Intent intent = Player.startedIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
				intent.getDataString());
	}

	@Test
	public void fullScreenPromoIsAskedOncePerLaunch() {
		player = Player.start();
		assertEquals(1, fullScreenAsks());
		player.tap(Player.the("longplay1.png"));
		player.back();
		assertTrue(Player.scene() instanceof Main_MenuScene);
		// Gives a delayed ask a second to reach the log before counting again.
		Player.idle(1);
		assertEquals(1, fullScreenAsks());

		player.finish();
		player = Player.start();
		assertEquals(2, fullScreenAsks());
	}

	private static long fullScreenAsks() {
		// ShadowLog keeps lines for the whole test, so a second start in the same test makes the
		// count 2.
		return ShadowLog.getLogsForTag("GAME7_SDK").stream().filter(l -> l.msg.contains("showFullScreen")).count();
	}

	@Test
	public void backShowsTheExitDialogAndYesEndsTheGame() {
		player = Player.start();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// False means the view does not consume the key and the system still handles volume.
		assertFalse("volume keys stay the system's",
				((MainActivity) player.activity).surfaceView.onKeyDown(volume.getKeyCode(), volume));
		player.back();
		assertTrue(Player.dialog() instanceof ExitDialog);
		// The dialog's yes button, in screen pixels.
		player.tap(100, 412);
		assertTrue(player.activity.isFinishing());
		assertNull(Director.getInstance().getRunningScene());
	}
}
