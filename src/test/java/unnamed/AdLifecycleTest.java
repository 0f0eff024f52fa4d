package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorbenor.jewelsblast.Player;
import com.telvano.lib.GameApplication;
import com.telvano.lib.SDK;
import com.telvano.lib.ads.AdBannerType;
import com.telvano.lib.ads.banner.AdMobBannerView;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SDK lifecycle from MainActivity's start: set-up once, the online config starting the ads. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
public class AdLifecycleTest {
	private Player player;

	@After
	public void tearDown() {
		// Clears the process-wide ad state so the next test's start sets the ads up anew.
		Ads.reset(player.controller);
	}

	private static void fillingNetworks(String bannerId) {
		// All banner and interstitial weight goes to AdMob, and ad_delay=0 starts the ads at once.
		Ads.online("ad_ids", "{admob=" + bannerId + "}{admob_full=i1}", "ad_ctrl", "{ad_delay=0}",
				"banner_ctrl", "{admob=100}", "ngs_ctrl", "{admob=100}");
	}

	@Test
	public void startSetsUpOnceAndTheOnlineConfigStartsTheAds() throws Exception {
		fillingNetworks("b1");
		player = Player.start();
		// Ads load on their own threads, so the test waits for the first banner.
		Ads.until(() -> AdController.bannerContainer.getChildCount() > 0);

		assertTrue(GameApplication.getInstance().getStorage().getLastCheckTime() > 0);
		assertEquals("b1", Config.admobBannerId);
		assertEquals("i1", Config.admobInterstitialId);
		assertTrue(AdController.admobInterstitial.isLoaded());
		assertTrue(AdController.bannerContainer.getChildAt(0) instanceof AdMobBannerView);

		// A second onCreate sets nothing up again: no new online config is asked for.
		fillingNetworks("b2");
		// A second onCreate without onDestroy in between: the b2 config is not read.
		SDK.onCreate(player.activity);
		Player.idle(1);
		assertEquals("b1", Config.admobBannerId);
		// After onDestroy the next onCreate sets the library up again.
		SDK.onDestroy(player.activity);
		SDK.onCreate(player.activity);
		// After onDestroy, onCreate reads the online config again, so b2 arrives.
		Ads.until(() -> "b2".equals(Config.admobBannerId));
	}

	@Test
	public void aNewActivityTakesTheBannersAndTheGameAd() throws Exception {
		fillingNetworks("b1");
		player = Player.start();
		Ads.until(() -> AdController.admobInterstitial != null && AdController.admobInterstitial.isLoaded());

		// Detaching leaves the root layout without a parent and drops the interstitial; the two
		// calls below attach both again.
		SDK.onDestroyForActivitys(player.activity);
		assertNull(AdController.rootLayout.getParent());
		assertNull(AdController.admobInterstitial);

		SDK.initForActivitys();
		SDK.adRequestBanner(player.activity, AdBannerType.CENTER_BOTTOM);
		assertSame(player.activity.getWindow().getDecorView(), AdController.rootLayout.getParent());
		Ads.until(() -> AdController.admobInterstitial != null && AdController.admobInterstitial.isLoaded());
	}

	@Test
	public void analyticsReachUmengAndTheBackKeyAndApplicationAnswer() {
		player = Player.start();
		SDK.startLevel("1-1");
		SDK.finishLevel("1-1");
		SDK.failLevel("1-2");
		SDK.pay(6, 60, 1);
		SDK.pay(6, "gem", 2, 3, 1);
		SDK.buy("gem", 2, 30);
		SDK.use("gem", 1, 30);
		SDK.bonus(10, 1);
		// Only the last eight records are compared. Numbers are recorded as doubles, e.g. pay(6,
		// 60, 1) gives "pay:6.0,60.0,1".
		assertEquals(Arrays.asList("startLevel:1-1", "finishLevel:1-1", "failLevel:1-2", "pay:6.0,60.0,1",
				"pay:6.0,gem,2,3.0,1", "buy:gem,2,30.0", "use:gem,1,30.0", "bonus:10.0,1"),
				UMGameAgent.RECORD.subList(UMGameAgent.RECORD.size() - 8, UMGameAgent.RECORD.size()));

		// With no dialog to show, the back key is not taken here.
		assertFalse(SDK.onBackPressed());
		assertSame(RuntimeEnvironment.getApplication(), SDK.getApplication());
	}
}
