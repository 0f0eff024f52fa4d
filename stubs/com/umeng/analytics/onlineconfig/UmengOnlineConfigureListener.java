// Stand-in for the Umeng analytics SDK (com.umeng.analytics.onlineconfig): told when the online
// config params have been (re)loaded.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
