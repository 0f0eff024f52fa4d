/*
 * Reads the Properties file "slen" in GameApplication.dataDir, whose keys are show times in
 * milliseconds and whose values are push ids, as PushNotifier.recordShown writes them. The
 * constructor loads it at once, and getLastShownTime returns the newest time key of the latest
 * load.
 */
package unnamed;

import android.content.Context;

import com.telvano.lib.GameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Gets the push data.
 * 
 */
public class PushHistory {

	private List pushIds = new ArrayList();
	private long lastShownTime = 0;

	public PushHistory(Context context) {
		pushIds = loadPushIds(context);
	}

	public long getLastShownTime() {
		return lastShownTime;
	}

	public List loadPushIds(Context context) {
		List items = new ArrayList();
		File file = new File(GameApplication.dataDir
				+ File.separator + "slen");
		try {
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				Properties pushProperties = new Properties();
				pushProperties.load(in);
				in.close();
				Set keys = pushProperties.keySet();

				lastShownTime = 0;
				if (keys != null) {
					for (Object key : keys) {
						try {
							// A key that does not parse as a number is skipped for the time, but
							// its value is still collected below.
							long keyTime = Long.parseLong(key.toString());
							if (lastShownTime < keyTime) {
								lastShownTime = keyTime;
							}
						} catch (Exception e) {
							// key is not a timestamp
						}
						String propValue = pushProperties.getProperty(key.toString());
						items.add(propValue);
					}
				}
				
				// The limit is 864,000,000 ms, ten days; with no numeric key lastShownTime stays
				// 0, so the whole log is wiped and saved empty.
				if (System.currentTimeMillis() - lastShownTime 
						> 10 * 24 * 60 * 60 * 1000) {
					pushProperties.clear();
					items.clear();
				}
				
				// The file is saved again even when nothing was cleared.
				OutputStream out = new FileOutputStream(file);
				pushProperties.save(out, "");
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;
	}
}
