package unnamed;

import com.telvano.lib.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's stored data as a test leaves it before a start: the online config, config.json in the
 * files dir (JSON written with ' for "), the data version it came with; then the application's
 * start (AdConfigApplication.onCreate) that reads it.
 */
class AppData {

	static GameApplication startApp(String configJson, Map<String, String> params) throws IOException {
		// Copied so that an unmodifiable caller map also works; version 1 equals the data zip name
		// set below, unless the caller names another.
		Map<String, String> all = new HashMap<>(params);
		all.putIfAbsent("en_server", "{version=1}");
		UMGameAgent.setConfigParams(all);
		GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		write(new File(app.getFilesDir(), "config.json"), configJson.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		app.getStorage().setDataZipName("1");
		// Cleared so the wait below waits for this onCreate's read, not for one before it.
		Config.configReady = false;
		app.onCreate();
		await(() -> Config.configReady);
		return app;
	}

	/** Forgets the server list that ServerSelector reads from server_ctrl once a process. */
	static void forgetServers() throws Exception {
		// Clears the static instance, so the next test's server_ctrl is read again.
		Field selector = ServerSelector.class.getDeclaredField("instance");
		selector.setAccessible(true);
		selector.set(null, null);
	}

	static void write(File file, byte[] bytes) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	/** Waits up to 10 s for work on the app's own threads. */
	static void await(BooleanSupplier done) {
		// Ten seconds of wall time; the main looper does not run here, so only work on other
		// threads can make the condition true.
		long end = System.currentTimeMillis() + 10_000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
