package com.telvano.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorbenor.jewelsblast.Player;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.game.UMGameAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MonitorReceiver as Android delivers its broadcasts: config refresh, silence push, app push, APK. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MonitorReceiverTest {
	/**
	 * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000, the unit goBack takes for the
	 * silence days.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private static final byte[] APK = "an apk".getBytes();
	/** config.json: a market push that weighs all, and an APK push picked only when the first is left out. */
	private static final String CONFIG = "{'packages':["
			+ "{'pname':'com.other.gems','name':'gems','title':'Gem Quest','content':'Free','icon':'gems.png',"
			+ "'urls':['market://details?id=com.other.gems'],'type':1,'notify_id':5,'weight':1},"
			+ "{'pname':'com.other.blast','name':'blast','title':'Blast','content':'Install','icon':'blast.png',"
			+ "'apk':true,'download':'URLapk/blast.apk','notify_id':6,'weight':0}]}";

	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Shared by every config call of a test, so a later call overrides only the keys it names and
	 * keeps the others.
	 */
	private final Map<String, String> params = new HashMap<>();
	private HttpServer server;
	private Player player;

	@After
	public void tearDown() {
		// Every test calls start, so player is set here; the online config is cleared last so the
		// next test starts without it.
		player.finish();
		if (server != null) {
			server.stop(0);
		}
		UMGameAgent.setConfigParams(null);
	}

	/** Sets online config params (key, value, ...). */
	private void config(String... config) {
		// Pairs of key and value; an odd count throws ArrayIndexOutOfBoundsException on config[i +
		// 1].
		for (int i = 0; i < config.length; i += 2) {
			params.put(config[i], config[i + 1]);
		}
		UMGameAgent.setConfigParams(params);
	}

	/** The program's start with this online config. */
	private void start(String... config) {
		config(config);
		player = Player.start();
	}

	/** A server on this machine with the data zip (config.json) and the APK, named by the online config. */
	private void startWithPromotedApps(String... config) throws Exception {
		// Port 0 lets the system choose a free port; the URL is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("config.json"));
			out.write(CONFIG.replace('\'', '"').replace("URL", url).getBytes("UTF-8"));
		}
		Map<String, byte[]> bodies = Map.of("/data.zip", zip.toByteArray(), "/apk/blast.apk", APK);
		server.createContext("/", exchange -> {
			byte[] body = bodies.get(exchange.getRequestURI().getPath());
			// Unknown paths get 404 with length -1, meaning no body; writing an empty array then
			// is harmless.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body == null ? new byte[0] : body);
			}
		});
		server.start();
		// Put straight into params so start(config) sets it together with the caller's pairs;
		// version 1 names this zip.
		params.put("en_server", "{zip=" + url + "data.zip}{version=1}");
		start(config);
		// Both packages must be read from the downloaded zip before a broadcast can pick one.
		await(() -> GameApplication.getInstance().packages.size() == 2);
	}

	/** The system's broadcast, delivered to the receiver that the manifest registers. */
	private void broadcast() throws InterruptedException {
		// ACTION_USER_PRESENT is the broadcast the receiver answers; half a second of looper time
		// lets its work run.
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		Player.idle(0.5);
	}

	/** Lets the main looper and the app's background downloads run until the condition holds (5 s at most). */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 50 rounds of 100 ms sleep plus 0.1 s of looper time; the assert fails if the
		// condition still does not hold.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			Player.idle(0.1);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Moves a stored time of the app's preferences back, as if that much time had passed. */
	private void goBack(String key, long millis) {
		SharedPreferences prefs = app.getSharedPreferences("telvano_prefs", Context.MODE_PRIVATE);
		// A key not stored reads as 0 and becomes negative; commit writes at once, so the next
		// broadcast sees the new time.
		prefs.edit().putLong(key, prefs.getLong(key, 0) - millis).commit();
	}

	private Notification note(int id) {
		return shadowOf(notes).getNotification(id);
	}

	private Intent opens(int id) {
		// The intent wrapped by the notification's PendingIntent, which is what a tap would open.
		return shadowOf(note(id).contentIntent).getSavedIntent();
	}

	@Test
	public void offlineDoesNothingOnlineRefreshesTheConfig() throws Exception {
		start();
		// Kept to show that the offline broadcast leaves the exit dialog type alone.
		String shown = unnamed.Config.exitDialogType;
		config("op_ctrl", "{exit=2}");
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// No active network is how the receiver sees being offline.
		shadowOf(net).setActiveNetworkInfo(null);
		broadcast();
		assertEquals(shown, unnamed.Config.exitDialogType);
		// -1 shows that no silence start was stored while offline.
		assertEquals(-1L, GameApplication.getInstance().getStorage().getSilenceStartTime());
		shadowOf(net).setActiveNetworkInfo(online);
		broadcast();
		assertEquals("2", unnamed.Config.exitDialogType);
	}

	@Test
	public void silencePushIsPostedOnceAfterTheSilenceDays() throws Exception {
		// slen_day=3: the first broadcast stores the start, 2 days back is still too early, 4 days
		// back posts the push.
		start("ad_ctrl", "{do_push=off}", "silence_done", "{slen_day=3}{push=1}", "op_push",
				"{id=7}{type=op}{pname=com.other.game}{icon=star.png}{img=promo.png}{action=http://x/y}{title=Come back}{message=New levels}");
		broadcast();
		assertTrue(GameApplication.getInstance().getStorage().getSilenceStartTime() > 0);
		goBack("silence_start_time", 2 * DAY);
		broadcast();
		assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
		goBack("silence_start_time", 2 * DAY);
		broadcast();
		assertEquals("Come back", note(0).tickerText);
		assertEquals("com.dorbenor.jewelsblast.MainActivity", opens(0).getComponent().getClassName());
		assertEquals("promo.png", opens(0).getStringExtra("img"));
		assertEquals("http://x/y", opens(0).getStringExtra("action"));
		// After cancelling, a further broadcast posts nothing, so the silence push comes only
		// once.
		notes.cancelAll();
		broadcast();
		assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
	}

	@Test
	public void appPushPostsThePickedPackageThenAnApkToInstall() throws Exception {
		// ad_delay=30 s; moving last_check_time back by 31,000 ms passes it. push=0 keeps the
		// silence push out.
		startWithPromotedApps("ad_ctrl", "{ad_delay=30}{do_push=on}", "silence_done", "{push=0}");
		goBack("last_check_time", 31_000);
		broadcast();
		assertEquals("Gem Quest", note(5).tickerText);
		assertEquals("market://details?id=com.other.gems", opens(5).getDataString());
		// The first broadcast posted the weight-1 market package; this one takes the APK package,
		// whose file downloads in the background.
		broadcast();
		await(() -> note(6) != null);
		File apk = new File(GameApplication.apkDir, "blast.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		assertEquals("Blast", note(6).tickerText);
		assertEquals("application/vnd.android.package-archive", opens(6).getType());
		assertEquals(apk.getPath(), opens(6).getData().getPath());
	}

	@Test
	public void pushesWaitForTheirSwitchesAndDelays() throws Exception {
		// slen_day=1 and 2 days back: the silence has passed, but push=0 keeps it from posting.
		startWithPromotedApps("ad_ctrl", "{ad_delay=30}{do_push=on}", "silence_done", "{slen_day=1}{push=0}",
				"op_push", "{id=7}{type=op}{icon=star.png}{title=Come back}");
		broadcast();
		goBack("silence_start_time", 2 * DAY);
		broadcast();
		assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
		// Only ad_ctrl changes; the other keys stay in the shared params.
		config("ad_ctrl", "{ad_delay=30}{do_push=off}");
		goBack("last_check_time", 31_000);
		broadcast();
		assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
		config("ad_ctrl", "{ad_delay=30}{do_push=on}");
		broadcast();
		assertEquals("Gem Quest", note(5).tickerText);
	}
}
