package unnamed;

import java.util.List;

/**
 * Static ad settings. Most values come from the online config (AdConfigApplication.loadAdConfig);
 * the rest keep the defaults below.
 */
public class Config {

	/** Set by AdController.init; also lets OnlineConfigCallback start the ad SDKs. */
	public static boolean adInitialized = false;
	/** True once the banner layout has been built. */
	public static boolean bannerLayoutBuilt = false;
	/** Read by AdController's wait loop on the UI thread, so it is volatile. */
	public static volatile boolean configReady = false;
	/**
	 * These flags are static, so they last only for the process and start false on each new one.
	 */
	public static boolean appInitialized = false;

	/** Banner and push delay after the first run, in ms (online "ad_ctrl{ad_delay}" seconds x 1000). */
	public static int adDelayMs = 0;
	/** Chartboost chance in tenths (online "ad_ctrl{cb_ctrl}", 0..10). */
	public static int chartboostChance = 0;
	/** Tags used to rank promoted apps (online "ad_ctrl{tag}"). */
	public static String[] rankTags = null;

	/** Banner mediation list of AdSource, highest weight first. */
	public static List bannerSources = null;
	/** Interstitial mediation list of AdSource, built once per process. */
	public static List interstitialSources = null;

	/** AdMob banner unit. */
	public static String admobBannerId = null;
	/** AdMob interstitial unit. */
	public static String admobInterstitialId = null;
	/** InMobi banner id. */
	public static String inmobiBannerId = null;
	/** InMobi interstitial id. */
	public static String inmobiInterstitialId = null;
	/** Chartboost app id and app signature. */
	public static String[] chartboostIds = null;
	/** Tencent app id. */
	public static String mqAppId = null;
	/** Tencent banner position id. */
	public static String mqBannerId = null;
	/** Tencent interstitial position id. */
	public static String mqInterstitialId = null;
	/** MobFox publisher ids. */
	public static String[] mobfoxIds = null;

	/** Self banner: "0" off, "3" single app, "1" animated, else random layout. */
	public static String selfBannerType = "1";
	/** Exit dialog type: "0" plain, "2" ad, else random. */
	public static String exitDialogType = "1";
	/** Banner source list switch (cn_b_ctrl{set}). */
	public static String bannerListSwitch = "1";
	/** Interstitial source list switch (cn_ngs_ctrl{set}). */
	public static String interstitialListSwitch = "1";
	/** Launch promo type: "0" none, "1" splash, "2" dialog. */
	public static String launchPromoType = "1";

	/**
	 * These defaults hold until the online config sets a value. A value read before that keeps the
	 * default; for example, AdmobInterstitial reads admobInterstitialId once, in its constructor.
	 * Delays example: ad_delay 30 gives adDelayMs 30000. A chartboostChance of 3 means 3 in 10.
	 * airpushDelayMs and showIntervalMs of 0 mean no wait.
	 */
	public static boolean interstitialEnabled = true;
	/** Last-resort admob banner. */
	public static boolean admobBannerFallback = true;
	/** Last-resort admob interstitial. */
	public static boolean admobInterstitialFallback = true;
	/** Self-promo fallback when no interstitial is loaded. */
	public static boolean selfPromoFallback = true;
	/** Smart banner instead of the standard AdMob banner. */
	public static boolean smartBanner = false;

	/** Delay before a non-first airpush banner load, in ms. */
	public static int airpushDelayMs = 0;
	/** Tencent banner refresh, in seconds. */
	public static int mqRefreshSeconds = 30;

	/** Last day (yyMMdd) the launch promo is shown; null or empty means no limit. */
	public static String launchPromoEndDay = null;
	/** Last day (yyMMdd) push notifications are shown; null or empty means no limit. */
	public static String pushEndDay = null;
	/** Least time between two push notifications, in ms. */
	public static long showIntervalMs = 0;
}
