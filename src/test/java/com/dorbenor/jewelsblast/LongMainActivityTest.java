package com.dorbenor.jewelsblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.telvano.lib.ads.dialog.view.PagerDialog;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import unnamed.AdController;
import unnamed.ExitDialog;

/** The other version's application, screen and handler, called as its native game calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LongMainActivityTest {
	private Player player;

	@After
	public void tearDown() {
		// A test may already have ended the activity, for example through the exit dialog, so
		// finish is skipped then.
		if (!player.activity.isDestroyed()) {
			player.finish();
		}
		// RECORD is static and would otherwise carry events into the next test.
		UMGameAgent.RECORD.clear();
	}

	/** LongMainActivity as Android starts it, in the app whose first run is past the ad delay. */
	private void start() {
		RuntimeEnvironment.getApplication().getSharedPreferences("telvano_prefs", 0).edit()
				.putLong("last_check_time", System.currentTimeMillis() - 3600_000).commit();
		player = new Player(LongMainActivity.class);
	}

	/** What the SDK traced ("function called:" lines), in order. */
	private static List<String> sdkCalls() {
		return ShadowLog.getLogsForTag("GAME7_SDK").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("[function called:")).map(m -> m.substring(17, m.length() - 1)).toList();
	}

	@Test
	public void startsWithItsBannerAndItsLifecycleReachesTheSdk() throws InterruptedException {
		assertTrue(RuntimeEnvironment.getApplication() instanceof LongApplication);
		start();
		// Wait up to 20 rounds, because the banner arrives from the ad SDK's own thread.
		for (int i = 0; i < 20 && AdController.bannerContainer.getChildCount() == 0; i++) {
			Thread.sleep(50); // the ad SDK's start thread
			Player.idle(0.1);
		}
		assertSame(player.activity.getWindow().getDecorView(), AdController.rootLayout.getParent());
		assertTrue(AdController.bannerContainer.getChildAt(0) instanceof ViewGroup);
		assertTrue(((ViewGroup) AdController.bannerContainer.getChildAt(0)).getChildAt(0) instanceof AdView);
		player.finish();
		// finish drives onPause and onDestroy, so the whole lifecycle shows up in order.
		assertEquals(Arrays.asList("onCreate", "adRequestBanner", "onResume", "onPause", "onDestroy"), sdkCalls());
	}

	@Test
	public void nativeGameReportsLevelsAndAsksForPaths() {
		start();
		LongMainActivity.Run_GameStart(5);
		LongMainActivity.Set_UmengWin(5, 1);
		LongMainActivity.Set_UmengWin(12, 0);
		// Level 1005 returns 0 and records no analytics event.
		assertEquals(0, LongMainActivity.Set_UmengWin(1005, 1));
		LongMainActivity.Set_UmengTuiGuang2();
		// Levels are padded to three digits (Level_005), except in the tiaozhan event (Level_5).
		assertEquals(Arrays.asList("startLevel:Level_005", "finishLevel:Level_005",
				"onEvent:win{Level=Level_005, Name=Fruit Flow}", "failLevel:Level_012",
				"onEvent:failure{Level=Level_012, Name=Fruit Flow}", "onEvent:tiaozhan{Level=Level_5, Name=Fruit Flow}",
				"onEvent:IconClick"), UMGameAgent.RECORD);
		assertFalse(LongMainActivity.GetSDPath().isEmpty());
		assertSame(player.activity, LongMainActivity.GetActivity());
		assertEquals("com.dorbenor.jewelsblast", ((LongMainActivity) player.activity).GetPackageName());
	}

	@Test
	public void onExitShowsTheExitDialogAndYesEndsTheActivity() {
		start();
		LongLongAdSDK.on_Exit();
		Player.idle(0.5);
		assertTrue(Player.dialog() instanceof ExitDialog);
		// This is the window point of the dialog's yes button.
		player.tap(100, 412);
		assertTrue(player.activity.isFinishing());
	}

	@Test
	public void sendersReachTheHandler() {
		start();
		ShadowLog.clear();
		LongLongAdSDK.on_ShowGameAd0();
		LongLongAdSDK.on_FullScreen();
		LongLongAdSDK.on_ShowGameAd1();
		LongLongAdSDK.on_Icon();
		LongLongAdSDK.on_Rate();
		// 1.5 s lets all five posted messages reach the handler.
		Player.idle(1.5);
		// Icon and Rate leave no SDK trace. Icon only reports an analytics event, and Rate opens
		// the market page.
		assertEquals(Arrays.asList("showGameAd", "showFullScreen", "showGameAd"), sdkCalls());
		assertTrue(ShadowLog.getLogsForTag("GAME7_SDK").stream().anyMatch(l -> l.msg.equals("[mediation:AM_DS]")));
		assertEquals(Arrays.asList("onEvent:IconClick"), UMGameAgent.RECORD);
		assertEquals("market://details?id=com.dorbenor.jewelsblast", Player.startedIntent().getDataString());
		LongLongAdSDK.ShowMoreAd();
		Player.idle(0.5);
		assertTrue(Player.dialog() instanceof PagerDialog);
	}
}
