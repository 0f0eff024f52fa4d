package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.dorbenor.jewelsblast.Player;
import com.telvano.lib.GameApplication;
import com.telvano.lib.SDK;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Help for the ad tests: the online config, waiting for the ad threads, a promoted app. */
final class Ads {
	/**
	 * Its file name, promo.png, names the cached image in promotedApp.
	 */
	static final String IMAGE = "http://127.0.0.1/img/promo.png";

	/** Sets the online config from key, value pairs (ad ids present = the networks fill). */
	static void online(String... keyValues) {
		// A new map on each call, so every call replaces the whole online config.
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		UMGameAgent.setConfigParams(params);
	}

	/**
	 * Ends the activity and puts back what a test's run set in the library's process-wide state:
	 * the online config, the ad objects and ids, and the once-per-process start of the ads.
	 */
	static void reset(ActivityController<? extends Activity> controller) {
		// The ads come off the activity before its controller destroys it.
		SDK.onDestroyForActivitys(controller.get());
		controller.pause().stop().destroy();
		UMGameAgent.setConfigParams(null);
		UMGameAgent.RECORD.clear();
		// With adStarted false, the next start starts the ads again; null ids mean those networks
		// do not fill.
		AdController.adStarted = false;
		Config.interstitialSources = null;
		Config.admobBannerId = Config.admobInterstitialId = Config.inmobiBannerId = Config.inmobiInterstitialId = null;
		Config.mqAppId = Config.mqBannerId = Config.mqInterstitialId = null;
		Config.chartboostIds = Config.mobfoxIds = null;
	}

	/** Lets main-looper time pass until the condition holds (the ad tasks run on their own threads). */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// At most 150 rounds of 20 ms sleep plus 0.1 s of looper time each.
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			Player.idle(0.1);
		}
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	/**
	 * One promoted app (launch image and banner entry) in config.json with its image cached, as a
	 * data zip of an earlier run left them; then the application starts again and reads them
	 * (with the online config set before).
	 */
	static void promotedApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String json = "{\"games\":[{\"pname\":\"com.example.promo\",\"img\":\"" + IMAGE + "\","
				+ "\"action\":\"market://details?id=com.example.promo\",\"name\":\"Promo\",\"tag\":\"puzzle\"}],"
				+ "\"apps\":[{\"pname\":\"com.example.promo\",\"title\":\"Promo\",\"message\":\"Play\","
				+ "\"icon\":\"" + IMAGE + "\",\"url\":\"market://details?id=com.example.promo\"}]}";
		try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), "config.json"))) {
			out.write(json.getBytes("UTF-8"));
		}
		// The cached file is "img-" plus the hashCode of the image's file name; here a 40×40 PNG.
		try (OutputStream out = new FileOutputStream(new File(GameApplication.cacheDir, "img-" + "promo.png".hashCode()))) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Recorded as if data zip "1" had been unpacked with config.json, so onCreate reads the
		// file written above.
		GameApplication.getInstance().getStorage().setDataZipFiles("config.json");
		GameApplication.getInstance().getStorage().setDataZipName("1");
		app.onCreate();
		until(() -> Config.configReady && !GameApplication.getInstance().getPromoApps().isEmpty());
	}
}
