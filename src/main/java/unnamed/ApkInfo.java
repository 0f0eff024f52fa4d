package unnamed;

/**
 * A promoted app for the app push (PushNotifier2), read from config.json.
 */
public class ApkInfo {
	public String packageName;
	public String allowLocales;
	public String denyLocales;
	/** Short name; also the file name of the downloaded APK. */
	public String name;
	/** Where the APK is downloaded from, when isApk. */
	public String downloadUrl;
	public String title;
	public String content;
	public String iconUrl;
	public String image;
	/** Links to open; urls[0] is the first choice, urls[1] the one for China. */
	public String[] urls;
	/** Packages that, when installed, stop the push. */
	public String[] packages;
	/** 0 and 1: a default icon, 2: the push star, 3: the app's icon. */
	public int iconType;
	/** 1 opens the urls, anything else opens this app. */
	public int type;
	public int notifyId;
	/** 0 plain, 1 custom, 2 push layout. */
	public int style;
	/** The push installs a downloaded APK. */
	public boolean isApk;
}
