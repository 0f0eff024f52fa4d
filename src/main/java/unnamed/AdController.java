/*
 * Runs banner and interstitial ads for a game activity through static state that every caller
 * shares. init stores the activity and, once per init cycle, sets up analytics and reads the
 * remote banner_ctrl switch, which may start AdSwitchTask. Work then arrives as message codes on
 * the main-thread AdHandler, which calls back into methods such as loadFallbackBanner,
 * loadInterstitialMediation, onAdStart and startAdSdk. createBannerLayout must run before banners
 * load, because every banner loader writes into bannerContainer. Interstitials are chosen by
 * network name and cached per network in static fields. showCurrentAd shows the one named by
 * currentAdNetwork; except for mq, an unloaded ad falls through to showFallbackAd.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvano.lib.AdConfigApplication;
import com.telvano.lib.GameApplication;
import com.telvano.lib.ads.AdBannerType;
import com.telvano.lib.ads.banner.AdMobBannerView;
import com.telvano.lib.ads.banner.CrossPromoBannerView;
import com.telvano.lib.ads.banner.InAppAdBannerView;
import com.telvano.lib.ads.banner.InMobiBannerView;
import com.telvano.lib.ads.banner.MobFoxBannerView;
import com.telvano.lib.ads.banner.TencentBannerView;
import com.telvano.lib.ads.dialog.view.PagerDialog;
import com.telvano.lib.ads.dialog.listener.OnExitListener;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;
import java.util.Random;

public class AdController {

	/**
	 * Overwritten by every init call, even when the one-time setup is skipped.
	 * showDefaultInterstitial, showBanner, showFallbackAd and the AdHandler cases all read this
	 * field rather than taking an argument.
	 */
	public static Activity activity = null;
	public static boolean adReady = false;

	/**
	 * Built once by createBannerLayout, and null until then. rootLayout covers the window's decor
	 * view and holds both containers; the show and hide methods check each of them for null.
	 */
	public static RelativeLayout bannerContainer = null;
	public static RelativeLayout secondBannerContainer = null;
	public static RelativeLayout rootLayout = null;

	/**
	 * Holds the last choice made by showAllBanners or hideAllBanners. hideBannerViews leaves it
	 * untouched, so banners hidden for an interstitial come back through message 119 only while
	 * this is still true.
	 */
	static boolean bannerVisible = true;

	/**
	 * Each field holds the last banner view created for that network; each new load replaces it.
	 */
	public static AdMobBannerView admobBanner = null;
	public static InAppAdBannerView airpushBanner = null;
	public static TencentBannerView mqBanner = null;
	public static InMobiBannerView inmobiBanner = null;
	public static CrossPromoBannerView selfBanner = null;
	public static MobFoxBannerView mobfoxBanner = null;
	/**
	 * Created when the class loads. AdHandler binds it to the main looper, so messages posted from
	 * worker threads run their work on the UI thread.
	 */
	public static Handler handler = new AdHandler();

	/**
	 * Created only in showStartupAd's image branch, together with splashAnimation; message 109
	 * animates it, so that message must not come before that branch has run.
	 */
	static RelativeLayout splashLayout;

	/**
	 * Position in Config.bannerSources for banner fallback. It wraps to 0 once it passes the end.
	 */
	static int mediationIndexB = 0;
	/**
	 * Set while an airpush banner waits in AirpushDelayTask. While it is true, loadFallbackBanner
	 * returns at once. loadAirpushBanner skips only when bannerShown is also true. Most banner
	 * loaders, resetAdState and killAds clear it.
	 */
	static boolean bannerLoading = false;

	/**
	 * Stored and returned only: setSmallBanner writes it and isSmallBanner reads it. bannerShown
	 * is set by showBanner and cleared by resetBannerViews.
	 */
	private static boolean smallBanner = false;
	private static boolean bannerShown = false;
	static VerticalSlideAnimation splashAnimation;

	static boolean exitDialogShown = false;

	/**
	 * Cached interstitial per network, so later loads reuse it. removeBannerView nulls all of
	 * them, so the next load builds new objects.
	 */
	public static AdmobInterstitial admobInterstitial = null;
	public static AirpushInterstitial airpushInterstitial = null;
	public static InmobiInterstitial inmobiInterstitial = null;
	public static MqInterstitial mqInterstitial = null;
	public static ChartboostInterstitial chartboostInterstitial = null;
	public static MobfoxAd mobfoxInterstitial = null;

	/**
	 * Names the network whose interstitial was last requested, or "self" once mediation wraps.
	 * showCurrentAd branches on it and does nothing while it is null.
	 */
	private static String currentAdNetwork = null;
	/**
	 * Position in Config.interstitialSources. Message 119 resets it to 0.
	 */
	static int mediationIndexA = 0;
	/**
	 * Set by checkBannerSwitch when banner_ctrl is on, or by startAdSdk. Once it is true,
	 * startAdSdk no longer starts AdSdkInitTask.
	 */
	public static boolean adStarted = false;

	/**
	 * Each call tries the next entry in Config.interstitialSources. After the last entry it
	 * wraps to 0 and marks "self" without loading, so a list of 3 is walked 0, 1, 2, then self.
	 * A null or empty list is a no-op.
	 */
	static void loadInterstitialMediation(Activity activity) {
		if (Config.interstitialSources == null || Config.interstitialSources.size() == 0) {
			return;
		}
		LogHelper.log("defalut_I", "mediation:");
		if (mediationIndexA >= Config.interstitialSources.size()) {
			mediationIndexA = 0;
			currentAdNetwork = "self";
		} else {
			// Entries are read as AdSource and matched on networkName, ignoring case. The index
			// advances before loading, so a later 105 message moves to the next entry rather than
			// retrying this one.
			String adFrom = ((AdSource) Config.interstitialSources.get(mediationIndexA)).networkName;
			mediationIndexA++;
			if (adFrom.equalsIgnoreCase("admob")) {
				currentAdNetwork = "admob";
				if (admobInterstitial != null) {
					admobInterstitial.load();
				} else {
					loadAdmobInterstitial(activity);
				}
			} else if (adFrom.equalsIgnoreCase("airpush")) {
				currentAdNetwork = "airpush";
				if (airpushInterstitial != null) {
					airpushInterstitial.load();
				} else {
					loadAirpushInterstitial(activity);
				}
			} else if (adFrom.equalsIgnoreCase("inmobi")) {
				currentAdNetwork = "inmobi";
				if (inmobiInterstitial != null) {
					inmobiInterstitial.load();
				} else {
					loadInmobiInterstitial(activity);
				}
			} else if (adFrom.equalsIgnoreCase("mq")) {
				currentAdNetwork = "mq";
				if (mqInterstitial != null) {
					mqInterstitial.load();
				} else {
					loadMqInterstitial(activity);
				}
			} else if (adFrom.equalsIgnoreCase("chartboost")) {
				currentAdNetwork = "chartboost";
				if (chartboostInterstitial != null) {
					chartboostInterstitial.load();
				} else {
					// loadChartboostInterstitial only creates the object, so load is called here.
					// If it declined because there were fewer than two ids, message 105 moves on
					// to the next source.
					loadChartboostInterstitial(activity);
					if (chartboostInterstitial != null) {
						chartboostInterstitial.load();
					} else {
						handler.sendEmptyMessage(105);
					}
				}
			} else if (adFrom.equalsIgnoreCase("mobfox")) {
				currentAdNetwork = "mobfox";
				if (mobfoxInterstitial != null) {
					mobfoxInterstitial.load();
				} else {
					loadMobfoxInterstitial(activity);
				}
			} else {
				// An unknown name posts 105, which re-enters this method at the next index, so
				// unrecognised entries are skipped.
				handler.sendEmptyMessage(105);
			}
		}
	}

	/**
	 * Only requests an ad: it asks pickAdNetwork for a network and loads that interstitial.
	 * Showing it is left to showCurrentAd.
	 */
	public static void showDefaultInterstitial() {
		loadCurrentInterstitial(activity);
	}

	/**
	 * Stores the activity on every call. Inside the guard, checkBannerSwitch runs last, so
	 * analytics, InMobiInit and storage are set up before AdSwitchTask can start.
	 */
	public static void init(Activity activity) {
		AdController.activity = activity;

		// Config.adInitialized is a run-once guard. The setup runs again only after
		// resetAdState or killAds clears it.
		if (!Config.adInitialized) {
			Config.adInitialized = true;

			// 游戏行为分析
			UMGameAgent.setSessionContinueMillis(60000L);
			UMGameAgent.updateOnlineConfig(activity);
			StatsReporter.init(activity);

			InMobiInit.init();

			AdConfigApplication.getInstance().getStorage().load();

			checkBannerSwitch();
		}
	}

	public static void createBannerLayout(Activity activity, AdBannerType pos) {
		// Config.bannerLayoutBuilt marks the first call. The first call builds the root and both
		// containers, and later calls only re-attach the existing rootLayout, ignoring any
		// failure.
		if (Config.bannerLayoutBuilt) {
			try {
				RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// A view may have only one parent, so rootLayout is detached from the previous
				// window before it is added to this one.
				if (rootLayout.getParent() != null) {
					((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
				}
				((ViewGroup) activity.getWindow().getDecorView()).addView(rootLayout, rootParam);
			} catch (Exception e) {
			}
		} else {
			Config.bannerLayoutBuilt = true;
			rootLayout = new RelativeLayout(activity);
			RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			((ViewGroup) activity.getWindow().getDecorView()).addView(rootLayout, rootParam);

			bannerContainer = new RelativeLayout(activity);
			secondBannerContainer = new RelativeLayout(activity);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Both containers get identical alignment rules, so they overlap. A null or unlisted
			// pos falls back to bottom centre.
			if (pos == AdBannerType.CENTER_BOTTOM) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (pos == AdBannerType.CENTER_TOP) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (pos == AdBannerType.LEFT_BOTTOM) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (pos == AdBannerType.LEFT_TOP) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (pos == AdBannerType.RIGHT_BOTTOM) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else if (pos == AdBannerType.RIGHT_TOP) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (pos == AdBannerType.CENTER_BOTTOM) {
				params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (pos == AdBannerType.CENTER_TOP) {
				params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (pos == AdBannerType.LEFT_BOTTOM) {
				params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (pos == AdBannerType.LEFT_TOP) {
				params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (pos == AdBannerType.RIGHT_BOTTOM) {
				params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else if (pos == AdBannerType.RIGHT_TOP) {
				params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}

			// Added in this order, so secondBannerContainer is drawn above bannerContainer.
			rootLayout.addView(bannerContainer, params);
			rootLayout.addView(secondBannerContainer, params1);
		}
	}

	public static void showDialog(Context context) {
		new PagerDialog(context).show();
	}

	public static void showExitDialog(Context context, OnExitListener listener) {
		// Shown once at a time; ExitDialog resets exitDialogShown when it leaves the window.
		if (!exitDialogShown) {
			ExitDialog dialog = new ExitDialog(context, Config.exitDialogType, listener,
					new ContextInfo(context), new DeviceInfo());
			dialog.show();
			exitDialogShown = true;
		}
	}

	/**
	 * Re-adds bannerContainer with new layout rules. It is removed first because addView fails on
	 * a view that still has a parent. It needs createBannerLayout to have run.
	 */
	public static void resetBanner(RelativeLayout.LayoutParams pos) {
		synchronized (bannerContainer) {
			try {
				rootLayout.removeView(bannerContainer);
				rootLayout.addView(bannerContainer, pos);
			} catch (Exception e) {
			}
		}
	}

	public static void setSmallBanner(boolean enable) {
		smallBanner = enable;
	}

	/**
	 * Clears banner focus, then forwards resume to UMGameAgent and InMobiInit. It pairs with
	 * onPause.
	 */
	public static void onResume(Activity ctx) {
		if (bannerContainer != null) {
			bannerContainer.clearFocus();
			LogHelper.log("foucus", "skill:");
		}
		UMGameAgent.onResume(ctx);
		InMobiInit.resume();
	}

	/**
	 * Does the same focus clearing as onResume. The result depends only on InMobiInit.onBackPressed.
	 */
	public static boolean onBackPressed() {
		if (bannerContainer != null) {
			bannerContainer.clearFocus();
			LogHelper.log("foucus", "skill:");
		}
		return InMobiInit.onBackPressed();
	}

	public static GameApplication getGameApplication() {
		return GameApplication.getInstance();
	}

	// Busy-waits until the config is ready or the given time has passed.
	private static void waitMillis(int mils) {
		long startTime = System.currentTimeMillis();
		while (true) {
			if (Config.configReady) {
				return;
			}
			if ((System.currentTimeMillis() - startTime) > mils) {
				return;
			}
		}
	}

	public static void onPause(Activity ctx) {
		UMGameAgent.onPause(ctx);
		InMobiInit.pause();
	}

	/**
	 * Creates a cross-promo banner with AdStatusListener and starts its load, but this method adds
	 * it to no container. bannerShown is set when loading starts, not when it succeeds. Message
	 * 122 calls this.
	 */
	public static void showBanner() {
		if (rootLayout != null && bannerContainer != null && secondBannerContainer != null) {
			CrossPromoBannerView banner = new CrossPromoBannerView(activity);
			banner.setAdListener(new AdStatusListener());
			banner.loadAd();
			bannerShown = true;
		}
	}

	/**
	 * Pairs with stopSession; both only forward the activity to InMobiInit.
	 */
	public static void startSession(Activity activity) {
		InMobiInit.start(activity);
	}

	/**
	 * Empties only the second container and re-shows the first, so bannerContainer keeps its
	 * current banner. Message 123 calls this.
	 */
	public static void resetBannerViews() {
		bannerShown = false;

		if (secondBannerContainer != null) {
			secondBannerContainer.removeAllViews();
		}

		if (bannerContainer != null) {
			bannerContainer.setVisibility(View.VISIBLE);
		}
	}

	public static void stopSession(Activity activity) {
		InMobiInit.stop(activity);
	}

	/**
	 * Unlike hideBannerViews, showAllBanners and hideAllBanners record the choice in
	 * bannerVisible, which message 119 checks.
	 */
	public static void showAllBanners() {
		bannerVisible = true;
		if (bannerContainer != null) {
			bannerContainer.setVisibility(View.VISIBLE);
		}
		if (secondBannerContainer != null) {
			secondBannerContainer.setVisibility(View.VISIBLE);
		}
		if (rootLayout != null) {
			rootLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears adInitialized so a later init() runs its setup again.
	 */
	public static void resetAdState(Activity activity) {
		bannerLoading = false;
		Config.adInitialized = false;
		InMobiInit.release();
	}

	public static void hideAllBanners() {
		bannerVisible = false;
		if (bannerContainer != null) {
			bannerContainer.setVisibility(View.GONE);
		}
		if (secondBannerContainer != null) {
			secondBannerContainer.setVisibility(View.GONE);
		}
		if (rootLayout != null) {
			rootLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Drops every cached interstitial and currentAdNetwork, so showCurrentAd does nothing until a
	 * new load. It then detaches rootLayout from the window. The containers and bannerLayoutBuilt
	 * stay, so a later createBannerLayout re-attaches the same rootLayout.
	 */
	public static void removeBannerView(Activity activity) {
		try {
			admobInterstitial = null;
			airpushInterstitial = null;
			inmobiInterstitial = null;
			mqInterstitial = null;
			chartboostInterstitial = null;
			mobfoxInterstitial = null;
			currentAdNetwork = null;
			((ViewGroup) activity.getWindow().getDecorView()).removeView(rootLayout);
		} catch (Exception e) {
		}
	}

	/**
	 * Waits up to 1 s for config. With no "img" extra, the promo ad uses Config.launchPromoType.
	 * Otherwise it shows a splash strip 50 dp tall (density 3 gives 150 px) and a promo ad, with
	 * the animation driven from SplashTask.
	 */
	public static void showStartupAd(Activity activity) {
		waitMillis(1000);

		// Reads the intent of the activity stored by init, not the argument, so init must run
		// first.
		String imgUrl = AdController.activity.getIntent().getStringExtra("img");
		String target = AdController.activity.getIntent().getStringExtra("action");

		// A missing or empty "img" extra takes this branch, so imgUrl passed on here is null or
		// empty.
		if (TextUtils.isEmpty(AdController.activity.getIntent().getStringExtra("img"))) {
			// 显示启动广告
			PromoAd promoAd = new PromoAd(activity, Config.launchPromoType, new ContextInfo(
					activity), imgUrl, target);
			promoAd.setListener(new PromoShowListener(promoAd));
			promoAd.start();
		} else {
			float height = DisplayUtil.getDensity() * 50;
			RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) height);
			splashLayout = new RelativeLayout(activity);
			splashLayout.setBackgroundColor(0xd5ffffff);
			ImageView img = new ImageView(activity);
			img.setBackgroundResource(Helpers.getIdentifier(activity, "telvano_title_welcome"));

			RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			splashLayout.addView(img, imgParam);
			// 设置背景
			((ViewGroup) activity.getWindow().getDecorView()).addView(splashLayout, rootParam);

			PromoAd promoAd = new PromoAd(activity, "2",
					new ContextInfo(activity), imgUrl, target);
			promoAd.setListener(new PromoLoadListener());
			promoAd.start();

			splashAnimation = new VerticalSlideAnimation();
			// The animation's listener gets the same promoAd that was started just above.
			// SplashTask runs on its own thread, and message 109 is what starts splashAnimation on
			// splashLayout.
			splashAnimation.setAnimationListener(new SplashEndListener(promoAd));
			new Thread(new SplashTask()).start();
		}
	}

	public static boolean isSmallBanner() {
		return smallBanner;
	}

	/**
	 * admob, airpush, inmobi and mobfox hide the banners before showing; chartboost shows without
	 * hiding them. An ad that is not loaded falls back to showFallbackAd.
	 */
	public static void showCurrentAd(Activity activity) {
		if (currentAdNetwork == null) {
			return;
		}

		if (currentAdNetwork.equalsIgnoreCase("admob")) {
			if (admobInterstitial.isLoaded()) {
				hideBannerViews();
				admobInterstitial.show();
			} else {
				showFallbackAd();
			}
		} else if (currentAdNetwork.equalsIgnoreCase("mq")) {
			// For mq the loaded check and show live in message 124, and this only starts
			// MqBannerTask on a new thread.
			new Thread(new MqBannerTask()).start();
		} else if (currentAdNetwork.equalsIgnoreCase("airpush")) {
			if (airpushInterstitial.isLoaded()) {
				hideBannerViews();
				airpushInterstitial.show();
			} else {
				showFallbackAd();
			}
		} else if (currentAdNetwork.equalsIgnoreCase("inmobi")) {
			if (inmobiInterstitial.isLoaded()) {
				hideBannerViews();
				inmobiInterstitial.show();
			} else {
				showFallbackAd();
			}
		} else if (currentAdNetwork.equalsIgnoreCase("chartboost")) {
			if (chartboostInterstitial.isLoaded()) {
				chartboostInterstitial.show();
			} else {
				showFallbackAd();
			}
		} else if (currentAdNetwork.equalsIgnoreCase("self")) {
			showFallbackAd();
			// After the promo, a fresh pickAdNetwork result replaces "self", so the next call can
			// use a real network.
			loadCurrentInterstitial(activity);
		} else if (currentAdNetwork.equalsIgnoreCase("mobfox")) {
			if (mobfoxInterstitial.isReady()) {
				hideBannerViews();
				mobfoxInterstitial.show();
			} else {
				showFallbackAd();
			}
		}
	}

	public static boolean isSmallScreen() {
		return DisplayUtil.isSmallScreen();
	}

	/**
	 * Uses the same test as checkBannerSwitch. The banner_ctrl param is parsed into a map, and its
	 * exe value must be on, true or 1 in any case. An exe of "ON" gives true, "yes" gives false,
	 * and a missing param gives false.
	 */
	public static boolean isBannerEnabled() {
		Map<String, String> params = ParamParser.parseParams(UMGameAgent.getConfigParams(activity,
				"banner_ctrl"));
		if (params != null && params.size() > 0 && !TextUtils.isEmpty(params.get("exe"))) {
			return (params.get("exe").equalsIgnoreCase("on")
					|| params.get("exe").equalsIgnoreCase("true") || params.get("exe")
						.equalsIgnoreCase("1"));
		}
		return false;
	}

	public static void showFallbackAd() {
		// Does nothing unless Config.selfPromoFallback is set.
		if (Config.selfPromoFallback) {
			PromoAd promoAd = new PromoAd(activity, "2",
					new ContextInfo(activity), null, null);
			promoAd.setListener(new PromoShowListener(promoAd));
			promoAd.start();
		}
	}

	public static void killAds() {
		// Clears adInitialized, so init() would run its setup again.
		Config.adInitialized = false;
		bannerLoading = false;
		UMGameAgent.onKillProcess(activity);
		InMobiInit.release();
	}

	/**
	 * Loads only once Config.adDelayMs has passed since the stored check time. Example:
	 * interval 60000, last 100000, now 170000 gives 70000 > 60000, so it loads. A stored time of 0
	 * or less never loads.
	 */
	private static void loadBannerAd(Activity activity) {
		if (rootLayout == null || bannerContainer == null) {
			return;
		}
		String adNetwork = null;
		AdConfigApplication cfg = AdConfigApplication.getInstance();
		try {
			adNetwork = cfg.pickBannerNetwork();
		} catch (Exception e) {
			adNetwork = null;
		}

		if (adNetwork == null) {
			return;
		}
		long lastCheckTime = GameApplication.getInstance().getStorage().getLastCheckTime();
		long currentTime = System.currentTimeMillis();
		if (lastCheckTime > 0) {
			if ((currentTime - lastCheckTime) > Config.adDelayMs) {
				bannerLoading = false;
				// A network name that matches no branch loads nothing and leaves bannerLoading
				// false.
				if ("admob".equalsIgnoreCase(adNetwork)) {
					loadAdmobBanner(activity);
				} else if ("airpush".equalsIgnoreCase(adNetwork)) {
					// With airpushDelayMs 0 the banner loads now. Otherwise airpushDelayMs is
					// passed to AirpushDelayTask as the delay, and bannerLoading blocks fallback
					// until then.
					if (Config.airpushDelayMs == 0) {
						loadAirpushBanner(AdController.activity);
					} else {
						bannerLoading = true;
						new Thread(new AirpushDelayTask(Config.airpushDelayMs)).start();
					}
				} else if ("inmobi".equalsIgnoreCase(adNetwork)) {
					loadInmobiBanner(activity);
				} else if ("self".equalsIgnoreCase(adNetwork)) {
					loadSelfBanner(activity);
				} else if ("mq".equalsIgnoreCase(adNetwork)) {
					loadMqBanner(activity);
				} else if ("mobfox".equalsIgnoreCase(adNetwork)) {
					loadMobfoxBanner(activity);
				}
			}
		}
	}

	/**
	 * The banner loaders share one pattern: empty the container, clear bannerLoading, create the
	 * view with AdEventListener, start loading, and attach it before any result arrives.
	 */
	private static void loadAdmobBanner(Activity activity) {
		bannerContainer.removeAllViews();
		bannerLoading = false;
		admobBanner = new AdMobBannerView(activity);
		admobBanner.setAdListener(new AdEventListener());
		admobBanner.loadAd();
		bannerContainer.addView(admobBanner);
	}

	private static void loadMqBanner(Activity activity) {
		bannerContainer.removeAllViews();
		bannerLoading = false;
		mqBanner = new TencentBannerView(activity);
		mqBanner.setAdListener(new AdEventListener());
		mqBanner.loadAd();
		bannerContainer.addView(mqBanner);
	}

	/**
	 * Reached directly from loadBannerAd and loadFallbackBanner, or through message 108. Unlike
	 * the other loaders it does not clear bannerLoading, and it uses AirpushBannerListener
	 * instead.
	 */
	static void loadAirpushBanner(Activity activity) {
		if (!bannerShown || !bannerLoading) {
			bannerContainer.removeAllViews();
			airpushBanner = new InAppAdBannerView(activity);
			airpushBanner.setAdListener(new AirpushBannerListener());
			airpushBanner.loadAd();
			bannerContainer.addView(airpushBanner);
		}
	}

	/**
	 * On small screens it returns before touching the container, so the old banner stays and
	 * bannerLoading is unchanged.
	 */
	private static void loadInmobiBanner(Activity activity) {
		if (isSmallScreen()) {
			return;
		}

		bannerContainer.removeAllViews();
		bannerLoading = false;
		inmobiBanner = new InMobiBannerView(activity);
		inmobiBanner.setAdListener(new AdEventListener());
		inmobiBanner.loadAd();
		bannerContainer.addView(inmobiBanner);
	}

	private static void loadSelfBanner(Activity activity) {
		bannerContainer.removeAllViews();
		bannerLoading = false;
		selfBanner = new CrossPromoBannerView(activity);
		selfBanner.setAdListener(new AdEventListener());
		selfBanner.loadAd();
		bannerContainer.addView(selfBanner);
	}

	private static void loadMobfoxBanner(Activity activity) {
		bannerContainer.removeAllViews();
		bannerLoading = false;
		mobfoxBanner = new MobFoxBannerView(activity);
		mobfoxBanner.setAdListener(new AdEventListener());
		mobfoxBanner.loadAd();
		bannerContainer.addView(mobfoxBanner);
	}

	/**
	 * The interstitial factories share one shape: create the object, cache it in its field, attach
	 * InterstitialEventListener, and load.
	 */
	private static void loadAdmobInterstitial(Activity activity) {
		admobInterstitial = new AdmobInterstitial(activity);
		admobInterstitial.setListener(new InterstitialEventListener());
		admobInterstitial.load();
	}

	/**
	 * Hides everything without touching bannerVisible. showCurrentAd and message 124 use it before
	 * showing an interstitial.
	 */
	static void hideBannerViews() {
		if (bannerContainer != null) {
			bannerContainer.setVisibility(View.GONE);
		}

		if (secondBannerContainer != null) {
			secondBannerContainer.setVisibility(View.GONE);
		}

		if (rootLayout != null) {
			rootLayout.setVisibility(View.GONE);
		}
	}

	private static void loadMqInterstitial(Activity activity) {
		mqInterstitial = new MqInterstitial(activity);
		mqInterstitial.setListener(new InterstitialEventListener());
		mqInterstitial.load();
	}

	/**
	 * Walks Config.bannerSources one step per call, and message 106 runs it. It skips when the
	 * list is empty, when offline, or while an airpush delay is pending. After the last entry it
	 * resets to 0 and may load admob. With 2 entries, calls go 0, 1, then the admob step, then 0
	 * again. An unknown name only advances the index.
	 */
	static void loadFallbackBanner() {
		if (Config.bannerSources == null || Config.bannerSources.size() == 0) {
			return;
		}
		if (!Helpers.isOnline(activity)) {
			return;
		}
		if (bannerLoading) {
			return;
		}
		LogHelper.log("defalut_B", "mediation:");
		if (mediationIndexB >= Config.bannerSources.size()) {
			mediationIndexB = 0;
			if (Config.admobBannerFallback) {
				// The admob step runs only when admobBannerFallback is set and the stored SDK
				// version value is 9 or more; otherwise that call loads nothing.
				if (AdConfigApplication.getInstance().getStorage().getSdkVersion() >= 9) {
					loadAdmobBanner(activity);
				}
			}
			return;
		}
		String adFrom = ((AdSource) Config.bannerSources.get(mediationIndexB)).networkName;
		mediationIndexB++;
		if (adFrom.equalsIgnoreCase("admob")) {
			loadAdmobBanner(activity);
		} else if (adFrom.equalsIgnoreCase("airpush")) {
			loadAirpushBanner(activity);
		} else if (adFrom.equalsIgnoreCase("inmobi")) {
			loadInmobiBanner(activity);
		} else if (adFrom.equalsIgnoreCase("self")) {
			loadSelfBanner(activity);
		} else if (adFrom.equalsIgnoreCase("mq")) {
			loadMqBanner(activity);
		} else if (adFrom.equalsIgnoreCase("mobfox")) {
			loadMobfoxBanner(activity);
		}
	}

	private static void loadAirpushInterstitial(Activity activity) {
		airpushInterstitial = new AirpushInterstitial(activity);
		airpushInterstitial.setListener(new InterstitialEventListener());
		airpushInterstitial.load();
	}

	/**
	 * Message 121 runs this. It reloads the ad config on every call, starts AdSdkInitTask only
	 * while adStarted is false, and considers chartboost only while no cached object exists.
	 */
	static void startAdSdk() {
		AdConfigApplication app = AdConfigApplication.getInstance();
		app.loadAdConfig(app);
		if (!adStarted) {
			adStarted = true;
			new Thread(new AdSdkInitTask()).start();
		}

		if (chartboostInterstitial == null) {
			if (Config.chartboostChance != 0) {
				Random r = new Random();
				// Loads with probability chartboostChance in 10, e.g. 3 gives 30%. A value of 10 or
				// more always loads.
				int chance = r.nextInt(10) + 1; // 1-10
				if (chance <= Config.chartboostChance) {
					LogHelper.log("CB Running", "debug:");
					loadChartboostInterstitial(activity);
				}
			}
		}
	}

	private static void loadInmobiInterstitial(Activity activity) {
		inmobiInterstitial = new InmobiInterstitial(activity);
		inmobiInterstitial.setListener(new InterstitialEventListener());
		inmobiInterstitial.load();
	}

	/**
	 * When the switch is on, adStarted is set before AdSwitchTask starts, so a later startAdSdk
	 * will not start AdSdkInitTask.
	 */
	private static void checkBannerSwitch() {
		Map<String, String> params = ParamParser.parseParams(UMGameAgent.getConfigParams(activity,
				"banner_ctrl"));
		boolean enable = false;
		if (params != null && params.size() > 0 && !TextUtils.isEmpty(params.get("exe"))) {
			enable = (params.get("exe").equalsIgnoreCase("on")
					|| params.get("exe").equalsIgnoreCase("true") || params.get("exe")
						.equalsIgnoreCase("1"));
		}

		if (enable) {
			adStarted = true;
			LogHelper.log("AD_SWITCH_ON", "skill:");
			new Thread(new AdSwitchTask()).start();
		}
	}

	/**
	 * Needs at least two entries in Config.chartboostIds; otherwise the field is left as it was. It
	 * creates the object but does not load it.
	 */
	private static synchronized void loadChartboostInterstitial(Activity activity) {
		if (Config.chartboostIds == null || Config.chartboostIds.length < 2) {
			return;
		}

		chartboostInterstitial = new ChartboostInterstitial(activity);
		chartboostInterstitial.setListener(new InterstitialEventListener());
	}

	/**
	 * Message 120 runs this. It requests an interstitial first, then a banner, and the banner is
	 * still subject to the adDelayMs check in loadBannerAd.
	 */
	static void onAdStart() {
		LogHelper.log("AD_START", "skill:");
		loadCurrentInterstitial(activity);
		loadBannerAd(activity);
	}

	private static void loadMobfoxInterstitial(Activity activity) {
		mobfoxInterstitial = new MobfoxAd(activity);
		mobfoxInterstitial.setListener(new InterstitialEventListener());
		mobfoxInterstitial.load();
	}

	/**
	 * The network comes from pickAdNetwork, not from the mediation index. An exception or null
	 * result leaves currentAdNetwork null, so showCurrentAd does nothing. A "self" result loads
	 * nothing but makes showCurrentAd show the fallback promo. The method holds the class lock,
	 * which loadChartboostInterstitial re-enters.
	 */
	static synchronized void loadCurrentInterstitial(Activity activity) {
		AdConfigApplication app = AdConfigApplication.getInstance();
		try {
			currentAdNetwork = app.pickAdNetwork();
		} catch (Exception e) {
			currentAdNetwork = null;
		}
		if (currentAdNetwork != null) {
			if (currentAdNetwork.equalsIgnoreCase("admob")) {
				if (admobInterstitial != null) {
					admobInterstitial.load();
				} else {
					loadAdmobInterstitial(activity);
				}
			} else if (currentAdNetwork.equalsIgnoreCase("airpush")) {
				if (airpushInterstitial != null) {
					airpushInterstitial.load();
				} else {
					loadAirpushInterstitial(activity);
				}
			} else if (currentAdNetwork.equalsIgnoreCase("inmobi")) {
				if (inmobiInterstitial != null) {
					inmobiInterstitial.load();
				} else {
					loadInmobiInterstitial(activity);
				}
			} else if (currentAdNetwork.equalsIgnoreCase("mq")) {
				if (mqInterstitial != null) {
					mqInterstitial.load();
				} else {
					loadMqInterstitial(activity);
				}
			} else if (currentAdNetwork.equalsIgnoreCase("chartboost")) {
				if (chartboostInterstitial != null) {
					chartboostInterstitial.load();
				} else {
					loadChartboostInterstitial(activity);
					if (chartboostInterstitial != null) {
						chartboostInterstitial.load();
					} else {
						// With too few chartboost ids, message 105 starts walking
						// interstitialSources from the current mediation index.
						handler.sendEmptyMessage(105);
					}
				}
			} else if (currentAdNetwork.equalsIgnoreCase("mobfox")) {
				if (mobfoxInterstitial != null) {
					mobfoxInterstitial.load();
				} else {
					loadMobfoxInterstitial(activity);
				}
			}
		}
	}

}
