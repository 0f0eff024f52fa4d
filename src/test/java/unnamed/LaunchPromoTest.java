package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorbenor.jewelsblast.MainActivity;
import com.dorbenor.jewelsblast.Player;
import com.telvano.lib.SDK;
import com.telvano.lib.ads.banner.CrossPromoBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launch promo (the menu's full-screen runnable) and the pause promo (the game's pause tasks). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
public class LaunchPromoTest {
	private ActivityController<? extends Activity> controller;

	@After
	public void tearDown() {
		// This takes a controller rather than a Player because one test builds its activity
		// directly.
		Ads.reset(controller);
	}

	@Test
	public void theMenuShowsTheLaunchPromoOfTheConfiguredType() throws Exception {
		Ads.promotedApp();
		controller = Player.start().controller;
		assertTrue(Player.dialog() instanceof SplashDialog);
		// The launch promo has no content layout, unlike the promo shown by showGameAd.
		assertNull(((SplashDialog) Player.dialog()).contentLayout);
	}

	@Test
	public void fromAPushTheWelcomeStripSlidesAwayBeforeThePromo() throws Exception {
		Ads.promotedApp();
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).putExtra("img", Ads.IMAGE)).setup();
		Player.idle(0.5);
		assertSame(controller.get().getWindow().getDecorView(), AdController.splashLayout.getParent());
		assertNull(Player.dialog());
		// The strip must be detached before the promo dialog appears.
		Player.idle(3);
		assertNull(AdController.splashLayout.getParent());
		assertTrue(Player.dialog() instanceof SplashDialog);
	}

	@Test
	public void pausePutsThePromoBannerInTheSecondPlaceAndAgainTakesItBack() throws Exception {
		// A banner must be showing first, so that pause has one to hide.
		Ads.online("ad_ids", "{admob=b1}", "ad_ctrl", "{ad_delay=0}", "banner_ctrl", "{admob=100}");
		Ads.promotedApp();
		controller = Player.start().controller;
		Ads.until(() -> AdController.bannerContainer.getChildCount() > 0);

		SDK.gamePause(controller.get());
		// A tenth of a second lets the posted pause work run.
		Player.idle(0.1);
		assertTrue(AdController.secondBannerContainer.getChildAt(0) instanceof CrossPromoBannerView);
		assertEquals(View.GONE, AdController.bannerContainer.getVisibility());
		// gameAgain must empty the second container and show the first banner again.
		SDK.gameAgain(controller.get());
		Player.idle(0.1);
		assertEquals(0, AdController.secondBannerContainer.getChildCount());
		assertEquals(View.VISIBLE, AdController.bannerContainer.getVisibility());
	}
}
