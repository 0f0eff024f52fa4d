package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbenor.jewelsblast.Player;
import com.telvano.lib.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Data zip downloads from a server on this machine: version checks, unpacking, servers that fail,
 * and broken downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DataZipTest {
	private Player player;
	private LocalServer server;

	@After
	public void tearDown() throws Exception {
		player.finish();
		UMGameAgent.setConfigParams(null);
		// server_ctrl is read once per process, so the list must be forgotten for the next test's
		// server.
		server.stop();
		AppData.forgetServers();
	}

	/** A zip of name, text, name, text, ...; JSON written with ' for ". */
	private static byte[] zip(String... files) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < files.length; i += 2) {
				zip.putNextEntry(new ZipEntry(files[i]));
				// Entries are written in the order given; getDataZipFiles lists them in that
				// order, joined by commas.
				zip.write(files[i + 1].replace('\'', '"').getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}

	private static String firstTitle(GameApplication app) {
		List items = app.getAdItems();
		return items.isEmpty() ? null : ((AdItem) items.get(0)).title;
	}

	/** en_server names a newer version: its zip is fetched once, unpacked and read; the next replaces it. */
	@Test
	public void newerDataVersionIsDownloadedAndUnpacked() throws Exception {
		// The server's threads read this map while the test replaces bodies.
		Map<String, byte[]> bodies = new ConcurrentHashMap<>();
		// The server_ctrl base with "en/data.zip" appended is the path that gets fetched.
		bodies.put("/en/data.zip", zip("config.json", "{'apps':[{'pname':'com.example.gems','title':'Gems'}]}",
				"extra/readme.txt", "hi"));
		server = new LocalServer(bodies);
		Map<String, String> params = new HashMap<>(Map.of("op_ctrl", "{exit=0}", "server_ctrl", "{" + server.url() + ",1}",
				"en_server", "{version=2}{zip=" + server.url() + "data.zip}"));
		UMGameAgent.setConfigParams(params);
		player = Player.start();
		GameApplication app = GameApplication.getInstance();
		AppData.await(() -> "Gems".equals(firstTitle(app)));
		assertEquals("2", app.getStorage().getDataZipName());
		assertEquals("config.json,extra/readme.txt", app.getStorage().getDataZipFiles());
		assertTrue(new File(app.getFilesDir(), "extra/readme.txt").exists());

		// The same version again downloads nothing.
		UMGameAgent.updateOnlineConfig(app);
		Player.idle(1);
		Thread.sleep(500);
		assertEquals(1, server.hits("/en/data.zip"));

		// A newer one replaces the files of the one before.
		bodies.put("/en/data.zip", zip("config.json", "{'apps':[{'pname':'com.example.blocks','title':'Blocks'}]}"));
		params.put("en_server", "{version=3}{zip=" + server.url() + "data.zip}");
		UMGameAgent.setConfigParams(params);
		UMGameAgent.updateOnlineConfig(app);
		Player.idle(1);
		AppData.await(() -> "Blocks".equals(firstTitle(app)));
		assertEquals("3", app.getStorage().getDataZipName());
		// The file of version 2 that version 3 lacks is deleted.
		assertFalse(new File(app.getFilesDir(), "extra/readme.txt").exists());
		assertEquals(2, server.hits("/en/data.zip"));
	}

	/**
	 * Servers of server_ctrl that fail are each tried once, then the zip's own link, sent with no
	 * Content-Length; a newer zip that breaks off and then fails keeps the files of the one before.
	 */
	@Test
	public void failedServersAndDownloadsKeepTheData() throws Exception {
		Map<String, byte[]> bodies = new ConcurrentHashMap<>();
		bodies.put("/data.zip", zip("config.json", "{'apps':[{'pname':'com.example.gems','title':'Gems'}]}",
				"extra/readme.txt", "hi"));
		server = new LocalServer(bodies);
		// Sent chunked, with no Content-Length.
		server.chunked.add("/data.zip");
		Map<String, String> params = new HashMap<>(Map.of("op_ctrl", "{exit=0}", "server_ctrl",
				"{" + server.url() + "a,1}{" + server.url() + "b,1}", "en_server", "{version=2}{zip=" + server.url() + "data.zip}"));
		UMGameAgent.setConfigParams(params);
		player = Player.start();
		GameApplication app = GameApplication.getInstance();
		AppData.await(() -> "Gems".equals(firstTitle(app)));
		assertEquals(2, server.hits("/a/en/data.zip") + server.hits("/b/en/data.zip"));

		bodies.put("/new.zip", zip("config.json", "{'apps':[]}"));
		// The response breaks off partway through.
		server.cut.add("/new.zip");
		params.put("en_server", "{version=3}{zip=" + server.url() + "new.zip}");
		UMGameAgent.setConfigParams(params);
		UMGameAgent.updateOnlineConfig(app);
		Player.idle(1);
		File kept = new File(app.getFilesDir(), "extra/readme.txt");
		// Stops at five hits, or earlier if the old file is gone, which the next assert then fails
		// on.
		AppData.await(() -> server.hits("/new.zip") == 5 || !kept.exists()); // one cut, four retries
		assertTrue(kept.exists());
		// The failed version 3 leaves the stored version at 2.
		assertEquals("2", app.getStorage().getDataZipName());
	}
}
