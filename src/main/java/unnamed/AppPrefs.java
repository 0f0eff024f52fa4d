package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * The library's stored state: the data zip, the first-run time, the silence push start and the
 * last app push.
 */
public class AppPrefs {

	private final SharedPreferences prefs;

	public AppPrefs(Context context) {
		// All the library's stored values share this one preferences file.
		prefs = context.getSharedPreferences("telvano_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Counts the launch and, on the first one, stores its time as the last check time, from
	 * which the ad delay counts.
	 */
	public void load() {
		SharedPreferences.Editor editor = prefs.edit();
		// Every call adds one launch, starting from 0 when nothing is stored.
		editor.putInt("launch_count", prefs.getInt("launch_count", 0) + 1);
		// 0 means never stored, so only the first launch sets the time. Later launches keep it.
		if (getLastCheckTime() == 0) {
			editor.putLong("last_check_time", System.currentTimeMillis());
		}
		// apply() writes to disk in the background. The new values are readable from prefs at
		// once.
		editor.apply();
	}

	public long getLastCheckTime() {
		return prefs.getLong("last_check_time", 0);
	}

	public int getSdkVersion() {
		// Read from the device, not stored.
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The version of the data zip last unpacked; "0.0" when there is none.
	 */
	public String getDataZipName() {
		return prefs.getString("data_zip_name", "0.0");
	}

	public void setDataZipName(String version) {
		prefs.edit().putString("data_zip_name", version).apply();
	}

	/**
	 * Comma list of the files unpacked from the data zip, relative to the files dir; null when
	 * there is none.
	 */
	public String getDataZipFiles() {
		return prefs.getString("data_zip_files", null);
	}

	public void setDataZipFiles(String files) {
		prefs.edit().putString("data_zip_files", files).apply();
	}

	/**
	 * When the silence period started; -1 when it has not.
	 */
	public long getSilenceStartTime() {
		return prefs.getLong("silence_start_time", -1L);
	}

	public void markSilenceStart() {
		// Each call restarts the silence period from now, in ms.
		prefs.edit().putLong("silence_start_time", System.currentTimeMillis()).apply();
	}

	public long getLastShowTime() {
		return prefs.getLong("last_show_time", 0);
	}

	/**
	 * The caller supplies the time. No check is made against the stored value.
	 */
	public void setLastShowTime(long time) {
		prefs.edit().putLong("last_show_time", time).apply();
	}

	public void setLastShowDate(String date) {
		prefs.edit().putString("last_show_date", date).apply();
	}
}
