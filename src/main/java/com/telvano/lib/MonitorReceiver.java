/*
 * Handles a broadcast by doing nothing when offline, and otherwise by fetching online config
 * through UMGameAgent and deciding whether to run the push helpers. readRecentEntries turns a
 * properties file named cfg, keyed by millisecond timestamps, into a list of its values, and
 * empties the file once its newest key is over a minute old. onReceive uses that list to choose a
 * package for PushNotifier2, gated by the do_push switch and the ad_delay gap. A separate silence
 * period, kept in application storage, decides whether PushNotifier runs.
 */
package com.telvano.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import unnamed.ApkInfo;
import unnamed.Config;
import unnamed.LogHelper;
import unnamed.NetworkChecker;
import unnamed.ParamParser;
import unnamed.PushManager;
import unnamed.PushNotifier;
import unnamed.PushNotifier2;

public class MonitorReceiver extends BroadcastReceiver {
	static boolean running = false;

	/**
	 * 读取cfg中的记录条目列表, 最晚条目超过1分钟时清空
	 */
	public List readRecentEntries(Context ctx) {
		List pkgs = new ArrayList();
		File cfg = new File(GameApplication.dataDir + File.separator + "cfg");
		try {
			if (cfg.exists()) { // 如果有cfg文件则去尝试解析并做相关清理动作
				InputStream is = new FileInputStream(cfg);
				Properties prop = new Properties();
				prop.load(is);
				is.close();
				Set keys = prop.keySet();
				long lastDelayedTime = 0L; // 最晚的那条记录
				if (keys != null) { // 有cfg文件且已记录条目时
					Iterator ki = keys.iterator();
					// 遍历所有条目, 找出最晚时间并添加进返回结果列表
					while (ki.hasNext()) {
						Object key = ki.next();
						try {
							// Keys that do not parse as numbers are left out of the maximum, but
							// their values are still returned.
							long time = Long.parseLong(key.toString());
							if (lastDelayedTime < time) {
								lastDelayedTime = time;
							}
						} catch (Exception e) {
						}
						pkgs.add(prop.getProperty(key.toString()));
					}
				}
				// 最晚条目超过1分钟或系统时间有变化时清空
				long elapsed = System.currentTimeMillis() - lastDelayedTime;
				// An elapsed time below zero means the clock moved back. If the newest key is
				// 30,000 ms old, every entry is kept. At 61,000 ms, or with no numeric key at all
				// (lastDelayedTime 0), both the properties and the result are cleared.
				if (elapsed < 0 || elapsed > 60 * 1000) {
					prop.clear();
					pkgs.clear();
				}
				// The file is rewritten on every call: empty when cleared above, otherwise with
				// the same entries.
				FileOutputStream os = new FileOutputStream(cfg);
				prop.save(os, "");
				os.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pkgs;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (!NetworkChecker.isOnline(context)) {
				LogHelper.log("NET_UN", "setting:");
				return;
			}
			UMGameAgent.updateOnlineConfig(context);
			GameApplication app = GameApplication.getInstance();
			long now = System.currentTimeMillis();
			long lastCheckTime = app.getStorage().getLastCheckTime();
			Map ac = ParamParser.parseParams(UMGameAgent.getConfigParams(context, "ad_ctrl"));
			boolean isSwitch = false;
			// do_push counts as on for true or on in any letter case, or for exactly 1; any other
			// value or a missing key leaves pushing off.
			String swc = (String) ac.get("do_push");
			if (swc != null
					&& ("true".equalsIgnoreCase(swc) || "on".equalsIgnoreCase(swc) || "1".equals(swc))) {
				isSwitch = true;
			}
			// 读取并设置CONFIG延迟参数
			if (ac != null && ac.size() > 0 && ac.get("ad_delay") != null) {
				String delay = (String) ac.get("ad_delay");
				try {
					// ad_delay is given in seconds, so 30 becomes 30,000 ms. A value that fails to
					// parse keeps the previous Config.adDelayMs.
					Config.adDelayMs = Integer.parseInt(delay) * 1000;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 尝试打开推送
			PushManager appLinks = new PushManager(context);
			appLinks.openPushLinks();
			
			Map silence = ParamParser.parseParams(UMGameAgent.getConfigParams(context, "silence_done"));
			// The ten-day default is 864,000,000 ms, which fits in an int. slen_day is multiplied
			// as a long because 30 days, 2,592,000,000 ms, would overflow an int.
			long silence_len = 10 * 24 * 60 * 60 * 1000;
			if (silence.get("slen_day") != null) {
				String days = (String) silence.get("slen_day");
				try {
					silence_len = Integer.parseInt(days) * 24L * 60 * 60 * 1000;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 上次执行免打扰功能的时间点
			long prev = AdConfigApplication.getInstance().getStorage().getSilenceStartTime();
			// -1 means no silence start is stored yet, so the first run only records one. Later
			// runs call checkAndNotify once that start is older than silence_len and push is
			// present and not 0.
			if (prev != -1L) {
				if (System.currentTimeMillis() - prev > silence_len) {
					if (silence.get("push") != null
							&& !((String) silence.get("push")).equalsIgnoreCase("0"))
					{
						PushNotifier psh = new PushNotifier(context);
						psh.checkAndNotify();
					}
				}
			} else {
				AdConfigApplication.getInstance().getStorage().markSilenceStart();
			}
			
			
			if (isSwitch) {
				// Pushing is skipped when lastCheckTime is 0 or less, or when the gap does not
				// exceed Config.adDelayMs.
				if (lastCheckTime > 0 && now - lastCheckTime > Config.adDelayMs) {
					ApkInfo apk = null;
					// Recent cfg entries take priority; only an empty list falls back to a random
					// package.
					List packages = readRecentEntries(context);
					if (packages != null && packages.size() > 0)
						apk = app.pickAdPackage(packages);
					else
						apk = app.pickRandomPackage();
					if (apk != null) {
						new PushNotifier2(app).process(apk);
					} else {
						LogHelper.log("DP_FILTER", "setting:");
					}
				} else {
					LogHelper.log("DP_DELAY", "setting:");
				}
			} else {
				LogHelper.log("DP_OFF", "setting:");
			}
		} catch (Exception e) {
		}
	}
}
