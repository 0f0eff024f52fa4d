package unnamed;

import com.telvano.lib.AdConfigApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the promoted apps from a local file (config.json in the files dir, unpacked from the
 * data zip) into the application's lists, then caches their images. The file is one JSON object:
 * <pre>
 * {
 *   "games":    [ {"pname", "img", "action", "name", "tag", "duration", "filters", "ok", "close",
 *                  "weight", "allow", "deny"} ],
 *   "packages": [ {"pname", "name", "title", "content", "icon", "img", "urls", "packages",
 *                  "download", "apk", "type", "style", "icon_type", "notify_id",
 *                  "weight", "allow", "deny"} ],
 *   "apps":     [ {"pname", "title", "message", "icon", "url", "tab"} ]
 * }
 * </pre>
 * "games" are the launch and exit images (primaryApps + secondaryApps; an entry is read by
 * GameInfoParser), "packages" the app pushes (apps + packages), "apps" the listed apps (AdItems).
 * "tag" is a comma list; "filters", "ok", "close", "urls" and "packages" are arrays of strings;
 * "allow"/"deny" are comma lists of locales such as "zh_CN". A missing weight is 1. An app's "tab"
 * names the more-games tab it is listed under (none: "More Games").
 */
public class ConfigLoader implements Runnable {
	/**
	 * Created by the caller and run once per load; it reads the file named at construction and
	 * replaces the app's lists only if parsing succeeds.
	 */
	final AdConfigApplication app;
	private final String file;

	public ConfigLoader(AdConfigApplication app, String file) {
		this.app = app;
		this.file = file;
	}

	/**
	 * A missing key or a non-array value gives an empty array, never null. Non-string elements are
	 * converted to strings.
	 */
	private static String[] strings(JSONObject obj, String key) {
		JSONArray array = obj.optJSONArray(key);
		String[] values = new String[array != null ? array.length() : 0];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.optString(i);
		}
		return values;
	}

	private static AdSource source(JSONObject obj) {
		AdSource source = new AdSource();
		source.packageName = obj.optString("pname");
		source.weight = obj.optInt("weight", 1);
		// A missing or empty "tag" splits into one empty tag, not into an empty array.
		source.tags = obj.optString("tag").split(",");
		source.allowLocales = obj.optString("allow");
		source.denyLocales = obj.optString("deny");
		return source;
	}

	@Override
	public void run() {
		try {
			// The whole file is parsed into local lists first. Any JSONException before the swap
			// below leaves the app's lists as they were.
			JSONObject config = new JSONObject(app.readFile(file));
			List primary = new ArrayList();
			List secondary = new ArrayList();
			List sources = new ArrayList();
			List packages = new ArrayList();
			List items = new ArrayList();

			JSONArray games = config.optJSONArray("games");
			// A missing array leaves its local list empty. The swap below then clears the app's
			// matching lists.
			for (int i = 0; games != null && i < games.length(); i++) {
				// getJSONObject throws for a non-object entry, and that abandons the whole load.
				JSONObject entry = games.getJSONObject(i);
				AdSource source = source(entry);
				GameInfoParser parser = new GameInfoParser(entry.toString());
				parser.parseInfo();
				GameInfo info = parser.getInfo();
				// filterAppsByLocale reads a GameInfo's locales from these two fields.
				info.description = source.allowLocales;
				info.title = source.denyLocales;
				primary.add(source);
				secondary.add(info);
			}

			JSONArray pushes = config.optJSONArray("packages");
			for (int i = 0; pushes != null && i < pushes.length(); i++) {
				JSONObject entry = pushes.getJSONObject(i);
				AdSource source = source(entry);
				ApkInfo info = new ApkInfo();
				info.packageName = source.packageName;
				info.allowLocales = source.allowLocales;
				info.denyLocales = source.denyLocales;
				info.name = entry.optString("name");
				info.title = entry.optString("title");
				info.content = entry.optString("content");
				info.iconUrl = entry.optString("icon");
				info.image = entry.optString("img");
				info.urls = strings(entry, "urls");
				info.packages = strings(entry, "packages");
				info.downloadUrl = entry.optString("download");
				info.isApk = entry.optBoolean("apk");
				info.type = entry.optInt("type");
				info.style = entry.optInt("style");
				info.iconType = entry.optInt("icon_type");
				// A missing notify_id is 1, the same default the weight uses.
				info.notifyId = entry.optInt("notify_id", 1);
				sources.add(source);
				packages.add(info);
			}

			JSONArray apps = config.optJSONArray("apps");
			for (int i = 0; apps != null && i < apps.length(); i++) {
				JSONObject entry = apps.getJSONObject(i);
				AdItem item = new AdItem();
				item.packageName = entry.optString("pname");
				item.title = entry.optString("title");
				item.message = entry.optString("message");
				item.iconUrl = entry.optString("icon");
				item.url = entry.optString("url");
				item.tab = entry.optString("tab");
				items.add(item);
			}

			// The lists are replaced as a whole, each pair under both locks in the usual order.
			synchronized (app.primaryApps) {
				synchronized (app.secondaryApps) {
					app.primaryApps.clear();
					app.primaryApps.addAll(primary);
					app.secondaryApps.clear();
					app.secondaryApps.addAll(secondary);
				}
			}
			synchronized (app.apps) {
				synchronized (app.packages) {
					app.apps.clear();
					app.apps.addAll(sources);
					app.packages.clear();
					app.packages.addAll(packages);
				}
			}
			synchronized (app.promoApps) {
				app.promoApps.clear();
				app.promoApps.addAll(items);
			}

			// Filtering and ranking run only after all three swaps, so they see the new lists
			// together.
			AdConfigApplication.applyFilter(app, 0);
			app.filterAppsByLocale();
			// The ranking tags (ad_ctrl "tag") are not loaded yet when this runs at the app's start.
			app.loadAdConfig(app);
			app.sortByRank();

			// Images are cached from the local lists, so entries that filtering removes from the
			// app's lists are still cached.
			for (int i = 0; i < secondary.size(); i++) {
				app.cacheImage(((GameInfo) secondary.get(i)).imageUrl);
			}
			for (int i = 0; i < packages.size(); i++) {
				app.cacheImage(((ApkInfo) packages.get(i)).iconUrl);
				app.cacheImage(((ApkInfo) packages.get(i)).image);
			}
			for (int i = 0; i < items.size(); i++) {
				app.cacheImage(((AdItem) items.get(i)).iconUrl);
			}
		} catch (JSONException e) {
			LogHelper.log("CFG_ERR " + e.getMessage(), "setting:");
		}
		// The flags are set after a JSON error too, so a bad file still marks the config as ready.
		Config.configReady = true;
		Config.appInitialized = true;
	}
}
