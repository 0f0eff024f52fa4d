package com.telvano.lib;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.Helpers;

/**
 * The library's application: the folders it keeps its files in, and the promoted apps
 * (AdItems) read from config.json.
 */
public class GameApplication extends AdConfigApplication {

	/** The image cache: files named "img-" + hash of the image's file name. */
	public static String cacheDir;
	/** Private data: the push records "cfg" and "slen". */
	public static String dataDir;
	/** Downloaded APKs; outside the private files so the package installer can read them. */
	public static String apkDir;

	/**
	 * The cast holds only while the running application is this class or a subclass of it.
	 */
	public static GameApplication getInstance() {
		return (GameApplication) AdConfigApplication.getInstance();
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate, which may already start loading the config and caching images.
		cacheDir = mkdirs(new File(getCacheDir(), "img"));
		dataDir = mkdirs(getFilesDir());
		// getExternalFilesDir gives null when external storage is unavailable, and then the APKs
		// go to an "apk" folder inside the private files.
		File apk = getExternalFilesDir("apk");
		apkDir = mkdirs(apk != null ? apk : new File(getFilesDir(), "apk"));
		super.onCreate();
	}

	/**
	 * The result of mkdirs is ignored, so the path comes back whether the folder was made, already
	 * existed or could not be created.
	 */
	private static String mkdirs(File dir) {
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * A copy of the promoted apps, which the caller may change.
	 */
	public List getAdItems() {
		return new ArrayList(promoApps);
	}

	/**
	 * Unlike getAdItems, this hands out the live collection.
	 */
	public Collection getPromoApps() {
		return promoApps;
	}

	public AppPrefs getPushPrefs() {
		return getStorage();
	}

	public boolean isInstalled(String packageName) {
		return Helpers.isPackageInstalled(this, packageName);
	}
}
