package unnamed;

import com.telvano.lib.AdConfigApplication;

import java.io.File;

/**
 * Downloads the data zip named by the online config (en_server/cn_server "zip", through the
 * servers of "server_ctrl"), unpacks it into the files dir and reloads the config from it.
 */
public class DataZipUpdater implements Runnable {
	final AdConfigApplication app;
	private final String url;
	private final String version;

	public DataZipUpdater(AdConfigApplication app, String url, String version) {
		this.app = app;
		this.url = url;
		this.version = version;
	}

	@Override
	public void run() {
		String zipName = ServerSelector.getInstance().fetchResource(url, null, app);
		// A failed download returns here, keeping the current files and config.
		if (zipName == null) {
			return;
		}
		// Removes the files of the previous zip when the version changed (setCacheEnabled).
		app.deleteStaleFiles();
		String files = Helpers.unzipFile(app.getFilesDir(), new File(app.getFilesDir(), zipName));
		// A failed unzip returns before the version is stored, so the storage still names the
		// previous zip.
		if (files == null) {
			return;
		}
		app.getStorage().setDataZipFiles(files);
		// The version is recorded only once the files are unpacked.
		app.getStorage().setDataZipName(version);
		app.checkFiles();
		app.loadAdConfig(app);
	}
}
