package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;

import com.dorbenor.jewelsblast.Player;
import com.telvano.lib.GameApplication;
import com.telvano.lib.SDK;
import com.telvano.lib.ui.AsyncImageView;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ImageCacheTest {
	private Player player;
	private LocalServer server;

	@After
	public void tearDown() {
		// Dismissing the top dialog exposes the next, so the loop ends only when none is left.
		while (Player.dialog() != null) {
			Player.dialog().dismiss(); // as Android closes an ending activity's windows
		}
		player.finish();
		UMGameAgent.setConfigParams(null);
		server.stop();
	}

	/**
	 * The name depends only on the file name, so files from promo/ and icons/ are fetched from the
	 * server's /img/ path under this name.
	 */
	private static String cacheName(String file) {
		return "img-" + file.hashCode();
	}

	/**
	 * The images of config.json come from server_ctrl's server once, into the folder the dialogs
	 * read; one the server lacks leaves no file.
	 */
	@Test
	public void eachPromotedImageIsDownloadedOnce() throws Exception {
		// gone.png is not served, so its request gets a 404 and must leave no file behind (checked
		// at 145).
		server = new LocalServer(Map.of("/img/gems.png", ExitDialogTest.png(), "/img/gems-icon.png", ExitDialogTest.png()));
		String config = "{'games':[{'pname':'com.example.gems','img':'" + server.url() + "promo/gems.png'},"
				+ "{'pname':'com.example.gone','img':'" + server.url() + "promo/gone.png'}],"
				+ "'apps':[{'pname':'com.example.gems','title':'Gems','icon':'" + server.url() + "icons/gems-icon.png'}]}";
		Map<String, String> params = Map.of("op_ctrl", "{exit=0}", "server_ctrl", "{" + server.url() + ",1}");
		AppData.startApp(config, params);
		File cache = new File(GameApplication.cacheDir);
		// Downloads run in the background; both files must exist before the second start.
		AppData.await(() -> new File(cache, cacheName("gems.png")).exists() && new File(cache, cacheName("gems-icon.png")).exists());
		AppData.startApp(config, params); // the next start has them

		player = Player.start();
		SDK.showMoreGames(player.activity);
		Player.idle(0.5);
		AsyncImageView icon = Screen.views(Player.dialog().getWindow().getDecorView(), AsyncImageView.class).get(0);
		assertEquals(8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		// One hit each shows the second start read the cache instead of downloading again.
		assertEquals(1, server.hits("/img/gems.png"));
		assertEquals(1, server.hits("/img/gems-icon.png"));
		assertEquals(new HashSet<>(Arrays.asList(cacheName("gems.png"), cacheName("gems-icon.png"))),
				new HashSet<>(Arrays.asList(cache.list())));
	}
}
