package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Looks up the app's resources by name (0 when there is none) and unpacks the data zip.
 */
public class ResourceLookup {

	/**
	 * The name is resolved only within this app's package, so a name that exists only elsewhere
	 * gives 0.
	 */
	private static int find(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int findDrawableRes(Context context, String name) {
		return find(context, name, "drawable");
	}

	public static int findLayoutRes(Context context, String name) {
		return find(context, name, "layout");
	}

	public static int findIdRes(Context context, String name) {
		return find(context, name, "id");
	}

	public static int findStyleRes(Context context, String name) {
		return find(context, name, "style");
	}

	/**
	 * Unpacks every file of the zip under dir and returns their paths relative to dir as a comma
	 * list, or null when the zip cannot be read.
	 */
	public static String unzipFile(File dir, File zipFile) {
		StringBuilder names = new StringBuilder();
		try {
			// Entries are read in zip order, and each read below stops at the end of the current
			// entry.
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
			try {
				byte[] buffer = new byte[4096];
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					// Entry names are taken as paths relative to dir. A nested name such as
					// a/b.png lands in dir/a.
					File out = new File(dir, entry.getName());
					if (entry.isDirectory()) {
						// Directory entries only create folders. They never appear in the returned
						// list.
						out.mkdirs();
						continue;
					}
					// Parents are made here because a zip need not list a directory entry before
					// its files.
					out.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(out);
					int len;
					while ((len = zip.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					// A comma goes only between names. For example, a/x.png then b.txt gives
					// "a/x.png,b.txt", and a zip holding only directories gives "".
					if (names.length() > 0) {
						names.append(',');
					}
					names.append(entry.getName());
				}
			} finally {
				// The zip stream is closed on both the normal path and the failure path.
				zip.close();
			}
		} catch (IOException e) {
			// Any read or write failure drops the collected names. Files already written stay in
			// dir.
			return null;
		}
		return names.toString();
	}
}
