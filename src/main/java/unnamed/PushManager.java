/*
 * Decides which push to notify about. getPushInfo parses the remote config value "op_push" into a
 * PushInfo, openPushLinks caches its images, and getPushToShow weighs it against PushHistory, or
 * swaps in a random package once the configured app is installed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvano.lib.AdConfigApplication;
import com.telvano.lib.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import java.util.List;
import java.util.Map;

/**
 * Push manager.
 * 
 */
public class PushManager {

	private Context context;
	protected SharedPreferences preferences = null;

	public PushManager(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
	}

	public void openPushLinks() {
		PushInfo pushInfo = getPushInfo();

		if (!TextUtils.isEmpty(pushInfo.icon)
				&& pushInfo.icon.startsWith("http://")) {
			AdConfigApplication.getInstance().cacheImage(
					pushInfo.icon);
		}
		
		if (!TextUtils.isEmpty(pushInfo.image)
				&& pushInfo.image.startsWith("http://")) {
			AdConfigApplication.getInstance().cacheImage(
					pushInfo.image);
		}
	}	
	
	public PushInfo getPushInfo() {
		PushInfo pushInfo = new PushInfo();
		String json = UMGameAgent.getConfigParams(context, "op_push");
		
		Map params = ParamParser.parseParams(json);
		// Fields keep their PushInfo defaults when params is null or empty; the six fields below
		// are read only when type equals "op" ignoring case.
		if (params != null && params.size() > 0) {
			if (!TextUtils.isEmpty((CharSequence) params.get("id"))) {
				pushInfo.id = (String) params.get("id");
			}
			
			if (!TextUtils.isEmpty((CharSequence) params.get("type"))) {
				pushInfo.type = (String) params.get("type");
				
				if (pushInfo.type.equalsIgnoreCase("op")) {
					if (!TextUtils.isEmpty((CharSequence) params.get("pname"))) {
						pushInfo.packageName = (String) params.get("pname");
					}
					if (!TextUtils.isEmpty((CharSequence) params.get("action"))) {
						pushInfo.action = (String) params.get("action");
					}
					if (!TextUtils.isEmpty((CharSequence) params.get("icon"))) {
						pushInfo.icon = (String) params.get("icon");
					}
					if (!TextUtils.isEmpty((CharSequence) params.get("img"))) {
						pushInfo.image = (String) params.get("img");
					}
					if (!TextUtils.isEmpty((CharSequence) params.get("title"))) {
						pushInfo.title = (String) params.get("title");
					}
					if (!TextUtils.isEmpty((CharSequence) params.get("message"))) {
						pushInfo.message = (String) params.get("message");
					}
				}
			}
		}
		return pushInfo;
	}

	public PushInfo getPushToShow() {
		PushInfo pushInfo = getPushInfo();
		PushHistory pushHistory = new PushHistory(context);
		// The history is loaded a second time here; before is the time since the newest recorded
		// show of any push.
		List pushIds = pushHistory.loadPushIds(context);
		long before = System.currentTimeMillis() - pushHistory.getLastShownTime();

		int pushIdTag = 0;
		// Counts shows of the configured id; with a null id equalsIgnoreCase returns false, so the
		// count stays 0.
		for (String pushId : (List<String>) pushIds) {
			if (pushId.equalsIgnoreCase(pushInfo.id)) {
				pushIdTag++;
			}
		}
		
		// An installed target package replaces the count with -1.
		if (Helpers.isPackageInstalled(AdConfigApplication.getInstance(),
				pushInfo.packageName)) {
			pushIdTag = -1;
		}
		
		// Never shown returns at once; shown once needs over 3 days (259,200,000 ms); twice needs
		// over 5 days (432,000,000 ms); three or more shows yield null.
		if (pushIdTag == 0) {
			return pushInfo;
		} else if (pushIdTag == 1) {
			if (before > 3 * 24 * 60 * 60 * 1000) {
				return pushInfo;
			}
		} else if (pushIdTag == 2) {
			if (before > 5 * 24 * 60 * 60 * 1000) {
				return pushInfo;
			}
		} else if (pushIdTag == -1) {
			if (before > 12 * 60 * 60 * 1000) {
				ApkInfo apkInfo = GameApplication.getInstance().pickRandomPackage();
				if (apkInfo != null) {
					pushInfo = new PushInfo();					
					// The id is the time divided by 100,000 as an int, e.g. 250,000,000 ms gives
					// "2500".
					pushInfo.id = new StringBuilder(String.valueOf((int)(System.currentTimeMillis()/100000))).toString();					
					pushInfo.icon = apkInfo.iconUrl;
					pushInfo.message = apkInfo.content;
					pushInfo.packageName = apkInfo.packageName;
					pushInfo.title = apkInfo.title;
					pushInfo.image = apkInfo.image;
					if (apkInfo.urls.length > 0) {
						pushInfo.action = apkInfo.urls[0];
					}
					return pushInfo;
				}
			}
		}
		return null;
	}

}
