package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorbenor.jewelsblast.Player;
import com.telvano.lib.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The exit dialog that BACK brings up, in the form op_ctrl exit selects: plain, promoted apps, or
 * promo image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ExitDialogTest {
	private Player player;
	private LocalServer server;

	@After
	public void tearDown() throws Exception {
		if (Player.dialog() != null) {
			Player.dialog().dismiss(); // as Android closes an ending activity's windows
		}
		player.finish();
		UMGameAgent.setConfigParams(null);
		if (server != null) {
			server.stop();
			AppData.forgetServers();
		}
	}

	private static List<ImageButton> buttons(Dialog d) {
		return Screen.views(d.getWindow().getDecorView(), ImageButton.class);
	}

	/** op_ctrl exit=0: the plain dialog; no and BACK close it, yes ends the game. */
	@Test
	public void backOnTheMenuShowsThePlainDialog() {
		UMGameAgent.setConfigParams(Map.of("op_ctrl", "{exit=0}"));
		player = Player.start();
		player.back();
		Dialog d = Player.dialog();
		assertTrue(d instanceof ExitDialog);
		assertEquals(Arrays.asList("Are you sure to exit?"), Screen.texts(d));
		// Button 0 is yes and button 2 is no.
		assertEquals(3, buttons(d).size());

		Screen.tap(player, buttons(d).get(2)); // no
		assertNull(Player.dialog());
		player.back();
		assertNotNull(Player.dialog());
		// BACK also closes the dialog.
		player.back();
		assertNull(Player.dialog());
		player.back();
		Screen.tap(player, buttons(Player.dialog()).get(0)); // yes
		assertTrue(player.activity.isFinishing());

		// The next start of the game shows it again.
		player.finish();
		player = Player.start();
		player.back();
		assertNotNull(Player.dialog());
	}

	/** exit=1 without a promo image: the apps not installed, each with a button to its link. */
	@Test
	public void promotedAppsShowWithTheirLinks() throws Exception {
		// An installed app is left out of the dialog.
		PromotedAppsTest.install("com.example.installed");
		// Port 9 links are only compared as the started intent's data.
		AppData.startApp("{'apps':["
				+ "{'pname':'com.example.gems','title':'Gems','message':'Match gems','url':'http://127.0.0.1:9/gems'},"
				+ "{'pname':'com.example.installed','title':'Installed','url':'http://127.0.0.1:9/installed'},"
				+ "{'pname':'com.example.blocks','title':'Blocks','message':'Drop blocks','url':'http://127.0.0.1:9/blocks'}]}",
				Map.of("op_ctrl", "{exit=1}"));
		player = Player.start();
		player.back();
		Dialog d = Player.dialog();
		List<String> texts = Screen.texts(d);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Gems", "Match gems", "Blocks", "Drop blocks")));
		assertFalse(texts.contains("Installed"));

		// The row is the parent of the app's title; its first ImageButton opens that app's link.
		ViewGroup row = (ViewGroup) Screen.text(d, "Blocks").getParent();
		Screen.tap(player, Screen.views(row, ImageButton.class).get(0));
		assertEquals("http://127.0.0.1:9/blocks", Player.startedIntent().getDataString());
	}

	/** exit=2 with the promo image cached: the image, which opens the game's link. */
	@Test
	public void promoImageShowsAndOpensItsLink() throws Exception {
		showImageExitDialog();
		View image = null;
		for (ImageView v : Screen.views(Player.dialog().getWindow().getDecorView(), ImageView.class)) {
			if (v.getBackground() instanceof BitmapDrawable && v.hasOnClickListeners()) {
				image = v;
			}
		}
		// Width 8 is that of png(), which proves the cached image is the one shown.
		assertEquals(8, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth()); // the cached image
		Screen.tap(player, image);
		assertEquals("market://details?id=com.example.gems", Player.startedIntent().getDataString());
	}

	/** exit=2 with the promo image cached: the exit dialog, after the launch promo. */
	private void showImageExitDialog() throws Exception {
		server = new LocalServer(Map.of("/img/gems.png", png()));
		AppData.startApp("{'games':[{'pname':'com.example.gems','img':'" + server.url()
				+ "promo/gems.png','action':'market://details?id=com.example.gems'}]}",
				Map.of("op_ctrl", "{exit=2}", "server_ctrl", "{" + server.url() + ",1}"));
		// The image is cached as "img-" plus the hashCode of its file name.
		AppData.await(() -> new File(GameApplication.cacheDir, "img-" + "gems.png".hashCode()).exists());
		player = Player.start();
		// The launch promo may show first; BACK closes it before BACK brings up the exit dialog.
		if (Player.dialog() != null) {
			player.back(); // the launch promo, which may show the same game first
		}
		player.back();
	}

	/** On a tablet the image and the column beside it with its buttons fit across the screen. */
	@Test
	@Config(qualifiers = "w800dp-h1280dp-xlarge-mdpi")
	public void tabletImageDialogFitsTheScreen() throws Exception {
		showImageExitDialog();
		for (View v : Screen.views(Player.dialog().getWindow().getDecorView(), View.class)) {
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			// At mdpi 800 dp is 800 px, so every view must lie between 0 and 800.
			assertTrue(v + " at " + at[0], at[0] >= 0 && at[0] + v.getWidth() <= 800);
		}
	}

	/**
	 * An 8×8 PNG that the server hands out as the promo image.
	 */
	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
