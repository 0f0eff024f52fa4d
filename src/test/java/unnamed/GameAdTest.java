package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.dorbenor.jewelsblast.Player;
import com.telvano.lib.SDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game ad, as the game's win, fail and pause tasks call SDK.showGameAd. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameAdTest {
	private Player player;

	@After
	public void tearDown() {
		// Runs after every test, so the next test starts from whatever state Ads.reset leaves, not
		// from this test's loaded ads.
		Ads.reset(player.controller);
	}

	@Test
	public void theDrawnInterstitialShowsOverHiddenBannersAndClosingLoadsTheNext() throws Exception {
		Ads.online("ad_ids", "{admob=b1}{admob_full=i1}", "ad_ctrl", "{ad_delay=0}",
				"banner_ctrl", "{admob=100}", "ngs_ctrl", "{airpush=0}{admob=100}");
		player = Player.start();
		// showGameAd before both the interstitial and the banner are up would find nothing to
		// show.
		Ads.until(() -> AdController.admobInterstitial != null && AdController.admobInterstitial.isLoaded()
				&& AdController.bannerContainer.getChildCount() > 0);
		assertNull(AdController.airpushInterstitial);

		SDK.showGameAd(player.activity);
		// While the interstitial is up the root layout is hidden, and the ad is used up.
		assertEquals(View.GONE, AdController.rootLayout.getVisibility());
		assertFalse(AdController.admobInterstitial.isLoaded());
		// One second covers the stub's close, after which banners return and the next interstitial
		// loads.
		Player.idle(1);
		assertEquals(View.VISIBLE, AdController.rootLayout.getVisibility());
		assertTrue(AdController.admobInterstitial.isLoaded());
	}

	@Test
	public void withNoAdAnywhereTheOwnPromoOfAPromotedAppShows() throws Exception {
		// No ids: each network has no ad; Chartboost without its app id and signature builds nothing.
		Ads.online("ngs_ctrl", "{admob=100}{chartboost=50}{inmobi=10}");
		Ads.promotedApp();
		player = Player.start();
		// Waits for the InMobi interstitial to exist before asking for an ad.
		Ads.until(() -> AdController.inmobiInterstitial != null);
		Dialog launch = Player.dialog();

		SDK.showGameAd(player.activity);
		Dialog promo = Player.dialog();
		assertNotNull(promo);
		// The promo must be a new dialog over the launch one. Unlike the launch promo, it has a
		// content layout.
		assertNotSame(launch, promo);
		assertTrue(promo instanceof SplashDialog);
		assertNotNull(((SplashDialog) promo).contentLayout);
	}

	@Test
	public void onlyAShowingAdTakesTheBackKey() throws Exception {
		Ads.online("ad_ids", "{chartboost=app,sig}", "ngs_ctrl", "{chartboost=100}");
		player = Player.start();
		// Caching here needs both the app id and the signature given in ad_ids.
		Ads.until(() -> AdController.chartboostInterstitial != null && AdController.chartboostInterstitial.isLoaded());
		// BACK is taken only while an ad shows; the first BACK closes it, so the second goes back
		// to the game.
		assertFalse(SDK.onBackPressed());
		SDK.showGameAd(player.activity);
		assertTrue(SDK.onBackPressed());
		assertFalse(SDK.onBackPressed());
	}
}
