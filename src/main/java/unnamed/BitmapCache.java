package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvano.lib.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images kept as files in the image cache folder (GameApplication.cacheDir), named by key
 * ("img-" + hash of the URL's file name, as AdConfigApplication.cacheImage writes them).
 */
public class BitmapCache {

	/**
	 * Null when the file is missing or cannot be decoded.
	 */
	public static Bitmap getBitmap(String key) {
		// The key is used as a file name directly, so it must not contain path separators.
		return BitmapFactory.decodeFile(GameApplication.cacheDir + File.separator + key);
	}

	public static void putBitmap(String key, Bitmap bitmap) {
		try {
			// A file already stored under the same key is overwritten.
			FileOutputStream out = new FileOutputStream(GameApplication.cacheDir + File.separator + key);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// A failed write is only logged. getBitmap then returns null for that key.
			e.printStackTrace();
		}
	}
}
