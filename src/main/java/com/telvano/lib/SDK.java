/*
 * Offers static entry points that game activities call for ads, sharing and analytics. The
 * lifecycle calls (onCreate, onStart, onResume, onPause, onStop, onDestroy) forward to
 * AdController and log only after it returns. View work such as banners, full-screen ads, the exit
 * dialog and more games is wrapped in a task and passed to runOnUiThread. The analytics methods
 * pass their arguments straight to UMGameAgent. Many wrappers catch every exception and return
 * false or null, so callers get a default value instead of an exception.
 */
package com.telvano.lib;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.telvano.lib.ads.AdBannerType;
import com.telvano.lib.ads.dialog.listener.OnExitListener;
import com.umeng.analytics.game.UMGameAgent;

import unnamed.AdController;
import unnamed.AdRequestBannerTask;
import unnamed.ChangePositionTask;
import unnamed.ExitAdTask;
import unnamed.FullScreenTask;
import unnamed.GameAdShowTask;
import unnamed.HideBannerTask;
import unnamed.LogHelper;
import unnamed.MoreGamesTask;
import unnamed.ShareHelper;
import unnamed.ShowBannerTask;

/**
 * 游戏广告总类
 */
public class SDK {
	/**
	 * Returns AdController's answer, or false if it throws, so a failure looks the same as an
	 * unhandled back press.
	 */
	public static boolean onBackPressed() {
		try {
			LogHelper.log("onBackPressed", "function called:");
			return AdController.onBackPressed();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 请求条幅广告
	 */
	public static void adRequestBanner(Activity activity, AdBannerType type) {
		// The task runs on the activity's UI thread, so this can be called from a game thread.
		activity.runOnUiThread(new AdRequestBannerTask(activity, type));
	}

	public static void bonus(double cash, int source) {
		UMGameAgent.bonus(cash, source);
	}

	public static void buy(String item, int cnt, double price) {
		UMGameAgent.buy(item, cnt, price);
	}

	/**
	 * 退出时的额外处理
	 */
	public static void exitExtra() {
		try {
			LogHelper.log("exitExtra", "function called:");
			AdController.killAds();
		} catch (Exception e) {
		}
	}

	/**
	 * 显示退出对话框
	 */
	public static void exit(Activity activity, OnExitListener onExitListener) {
		activity.runOnUiThread(new ExitAdTask(activity, onExitListener));
	}

	public static void failLevel(String loc) {
		UMGameAgent.failLevel(loc);
	}

	public static void finishLevel(String loc) {
		UMGameAgent.finishLevel(loc);
	}

	/**
	 * 游戏重开时调用
	 */
	public static void gameAgain(Activity act) {
		try {
			LogHelper.log("gameAgain", "function called:");
			// gameAgain sends message 123 and gamePause sends 122 to the same AdController
			// handler, which tells them apart by that code alone.
			AdController.handler.sendEmptyMessage(123);
		} catch (Exception e) {
		}
	}

	/**
	 * 游戏暂停时调用, @see #gameAgain
	 */
	public static void gamePause(Activity act) {
		try {
			LogHelper.log("gamePause", "function called:");
			AdController.handler.sendEmptyMessage(122);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取application全局类
	 */
	public static GameApplication getApplication() {
		try {
			LogHelper.log("getApplication", "function called:");
			// Returns null whenever AdController throws, so callers need a null check.
			return AdController.getGameApplication();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取目前条幅开关状态
	 */
	public static boolean getBannerSwitch() {
		try {
			LogHelper.log("getBannerSwitch", "function called:");
			// false is also the failure value, so a disabled banner and an error look the same.
			return AdController.isBannerEnabled();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 隐藏广告的Banner
	 * 
	 * @param activity
	 *            隐藏广告的Activity
	 */
	public static void hideBanner(Activity activity) {
		activity.runOnUiThread(new HideBannerTask());
	}

	public static void initForActivitys() {
		try {
			AdController.showDefaultInterstitial();
			// The log line runs only if showDefaultInterstitial returned normally. onCreate and the lifecycle
			// methods below use the same order.
			LogHelper.log("init", "function called:");
		} catch (Exception e) {
		}
	}
	
	/**
	 * 是否是小屏幕版
	 * @return true 小屏幕版 false 普通版
	 */
	public static boolean isSmallScreen(){
		// Unlike most wrappers here, this and setSmallBanner have no try block, so exceptions from
		// AdController reach the caller.
		return AdController.isSmallScreen();
	}

	/**
	 * 设置是否使用小尺寸广告条
	 * @param enable true - 启用小尺寸广告条 false - 不启用
	 */
	public static void setSmallBanner(boolean enable){
		AdController.setSmallBanner(enable);
		LogHelper.log("setSmallBanner:" + enable, "function called:");
	}

	public static void onCreate(Activity act) {
		try {
			AdController.init(act);
			LogHelper.log("onCreate", "function called:");
		} catch (Exception e) {
		}
	}

	public static void onDestroy(Activity act) {
		try {
			AdController.resetAdState(act);
			LogHelper.log("onDestroy", "function called:");
		} catch (Exception e) {
		}
	}

	public static void onDestroyForActivitys(Activity activity) {
		// This is not wrapped in try either, so an exception from removeBannerView reaches the
		// activity.
		AdController.removeBannerView(activity);
		LogHelper.log("onDestroyForActivitys", "function called:");
	}

	public static void onPause(Activity act) {
		try {
			AdController.onPause(act);
			LogHelper.log("onPause", "function called:");
		} catch (Exception e) {
		}
	}

	public static void onResume(Activity act) {
		try {
			AdController.onResume(act);
			LogHelper.log("onResume", "function called:");
		} catch (Exception e) {
		}
	}

	public static void onStart(Activity act) {
		try {
			AdController.startSession(act);
			LogHelper.log("onStart", "function called:");
		} catch (Exception e) {
		}
	}

	public static void onStop(Activity act) {
		try {
			AdController.stopSession(act);
			LogHelper.log("onStop", "function called:");
		} catch (Exception e) {
		}
	}

	public static void pay(double currency, double virtualCurrencySpent, int type) {
		// The first pay overload reports real and virtual currency spent; the second also names an
		// item, a count, a price and a source.
		UMGameAgent.pay(currency, virtualCurrencySpent, type);
	}

	public static void pay(double currency, String item, int cnt, double price, int source) {
		UMGameAgent.pay(currency, item, cnt, price, source);
	}

	public static void setBannerPosition(Activity activity,
			RelativeLayout.LayoutParams lp) {
		activity.runOnUiThread(new ChangePositionTask(lp));
	}

	public static void setTraceSleepTimeEnable() {
		UMGameAgent.setTraceSleepTime(false);
	}

	public static void share(Activity act, String subject, String content) {
		LogHelper.log("share", "function called:");
		// Subject and content are joined with one space, so Hi and Score 10 become Hi Score 10.
		ShareHelper.shareText(act, subject + " " + content, null);
	}

	public static void shareFinishGame(Activity act, String achievement) {
		LogHelper.log("share", "function called:");
		ShareHelper.shareText(act, achievement, null);
	}

	public static void shareScoreInLevel(Activity act, String levelName,
			String target, String score) {
		LogHelper.log("share", "function called:");
		ShareHelper.shareScore(act, score, levelName, null);
	}

	/**
	 * 弹出条幅广告
	 * 
	 * @param activity
	 *            条幅广告所在Activity
	 */
	public static void showBanner(Activity activity) {
		activity.runOnUiThread(new ShowBannerTask());
	}

	/**
	 * 显示全屏广告
	 */
	public static void showFullScreen(Activity activity) {
		// Each show call builds a new task, so repeated calls queue repeated tasks on the UI
		// thread.
		activity.runOnUiThread(new FullScreenTask(activity));
	}

	/**
	 * 显示游戏广告
	 */
	public static void showGameAd(Activity activity) {
		activity.runOnUiThread(new GameAdShowTask(activity));
	}

	/**
	 * 显示精品游戏广告
	 */
	public static void showMoreGames(Activity activity) {
		activity.runOnUiThread(new MoreGamesTask(activity));
	}

	public static void startLevel(String loc) {
		UMGameAgent.startLevel(loc);
	}

	public static void use(String item, int cnt, double price) {
		UMGameAgent.use(item, cnt, price);
	}
}
