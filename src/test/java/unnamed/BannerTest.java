package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.dorbenor.jewelsblast.Player;
import com.telvano.lib.SDK;
import com.telvano.lib.ads.banner.AdMobBannerView;
import com.telvano.lib.ads.banner.CrossPromoBannerView;
import com.telvano.lib.ads.banner.MobFoxBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Banners from MainActivity's start: layout, first network, fallback, hide/show/position. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
public class BannerTest {
	private Player player;

	@After
	public void tearDown() {
		Ads.reset(player.controller);
	}

	@Test
	public void theBannerSitsAtTheAskedPlaceAndComesFromTheDrawnNetwork() throws Exception {
		// AdMob weight 0 and MobFox 100, so MobFox's banner is the one drawn.
		Ads.online("ad_ids", "{admob=b1}{mobfox=m1,m2}", "ad_ctrl", "{ad_delay=0}",
				"banner_ctrl", "{admob=0}{mobfox=100}");
		player = Player.start();
		// With no position asked for, the banner container sits at the bottom centre of the
		// activity's decor view.
		assertSame(player.activity.getWindow().getDecorView(), AdController.rootLayout.getParent());
		int[] rules = ((RelativeLayout.LayoutParams) AdController.bannerContainer.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

		Ads.until(() -> AdController.bannerContainer.getChildCount() > 0);
		assertTrue(AdController.bannerContainer.getChildAt(0) instanceof MobFoxBannerView);
	}

	@Test
	public void aNetworkWithNoAdMakesTheNextLoadAndALoadedOneEndsTheWalk() throws Exception {
		// InMobi has no id, so no ad: the walk goes inmobi, inmobi (first of the list), admob.
		Ads.online("ad_ids", "{admob=b1}", "ad_ctrl", "{ad_delay=0}", "banner_ctrl", "{inmobi=100}{admob=0}");
		player = Player.start();
		Ads.until(() -> AdController.bannerContainer.getChildCount() > 0
				&& AdController.bannerContainer.getChildAt(0) instanceof AdMobBannerView);
		// More looper time shows that the loaded AdMob banner ends the walk and the index stays at
		// 0.
		Player.idle(1);
		assertEquals(0, AdController.mediationIndexB);
	}

	/** Starts with an AdMob banner and the promoted app's banner (mybanner) switched on. */
	private void startWithPromoBanner() throws Exception {
		// exe=on and mybanner=3 switch on the promoted app's banner; promotedApp must run before
		// the start reads it.
		Ads.online("ad_ids", "{admob=b1}", "ad_ctrl", "{ad_delay=0}", "banner_ctrl", "{exe=on}{admob=100}",
				"op_ctrl", "{mybanner=3}");
		Ads.promotedApp();
		player = Player.start();
		Ads.until(() -> AdController.bannerContainer.getChildCount() > 0);
	}

	@Test
	public void hideShowMoveAndTheSwitches() throws Exception {
		startWithPromoBanner();
		assertTrue(SDK.getBannerSwitch());

		SDK.hideBanner(player.activity);
		assertEquals(View.GONE, AdController.rootLayout.getVisibility());
		SDK.setSmallBanner(true);
		SDK.showBanner(player.activity);
		assertEquals(View.VISIBLE, AdController.rootLayout.getVisibility());
		View promo = AdController.secondBannerContainer.getChildAt(0);
		assertTrue(promo instanceof CrossPromoBannerView);
		// With the small banner set, the promo banner is 320 wide.
		assertEquals(320, ((CrossPromoBannerView) promo).getChildAt(0).getLayoutParams().width);

		RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(-2, -2);
		top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		SDK.setBannerPosition(player.activity, top);
		assertSame(top, AdController.bannerContainer.getLayoutParams());

		assertFalse(SDK.isSmallScreen());
		// At 300 dp wide the screen counts as small; at 480 dp it does not.
		RuntimeEnvironment.setQualifiers("w300dp-h500dp");
		assertTrue(SDK.isSmallScreen());
	}

	/** On a 728 dp wide screen the promoted app's title and message start right of its icon. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void theWidePromoBannersTextClearsItsIcon() throws Exception {
		startWithPromoBanner();
		SDK.setSmallBanner(true);
		SDK.showBanner(player.activity);
		Player.idle(1);
		RelativeLayout banner = (RelativeLayout) ((CrossPromoBannerView) AdController.secondBannerContainer.getChildAt(0)).getChildAt(0);
		// Child 0 is the icon and child 2 the text.
		assertTrue(banner.getChildAt(2).getLeft() >= banner.getChildAt(0).getRight());
	}
}
