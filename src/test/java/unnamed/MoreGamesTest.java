package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dorbenor.jewelsblast.Player;
import com.telvano.lib.SDK;
import com.telvano.lib.ads.dialog.view.PagerDialog;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MoreGamesTest {
	private Player player;

	@Before
	public void setUp() throws Exception {
		// Two tabs, Games before Apps, in the order they first appear. The links are only compared
		// as intent data and are never fetched.
		AppData.startApp("{'apps':["
				+ "{'pname':'com.example.gems','title':'Gems','message':'Match gems','url':'http://127.0.0.1:9/gems','tab':'Games'},"
				+ "{'pname':'com.example.notes','title':'Notes','message':'Take notes','url':'http://127.0.0.1:9/notes','tab':'Apps'},"
				+ "{'pname':'com.example.blocks','title':'Blocks','message':'Drop blocks','url':'http://127.0.0.1:9/blocks','tab':'Games'}]}",
				Map.of("op_ctrl", "{exit=0}"));
		player = Player.start();
	}

	@After
	public void tearDown() {
		while (Player.dialog() != null) {
			Player.dialog().dismiss(); // as Android closes an ending activity's windows
		}
		player.finish();
		UMGameAgent.setConfigParams(null);
	}

	/** One tab per group of apps; a tab shows its page; a tap on an app opens its link. */
	@Test
	public void showMoreGamesListsTheAppsByTab() {
		SDK.showMoreGames(player.activity);
		Player.idle(0.5);
		Dialog d = Player.dialog();
		assertTrue(d instanceof PagerDialog);
		List<String> texts = Screen.texts(d);
		assertEquals(Arrays.asList("Games", "Apps"), texts.subList(0, 2));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Gems", "Match gems", "Blocks", "Drop blocks")));
		// Only the selected tab's page is visible, and Screen.views skips views that are not
		// visible.
		assertFalse(texts.contains("Notes"));

		Screen.tap(player, Screen.text(d, "Apps"));
		texts = Screen.texts(d);
		assertTrue(texts.toString(), texts.contains("Notes"));
		assertFalse(texts.contains("Gems"));
		// Tapping a tab moves the selection, not just the page.
		assertTrue(Screen.text(d, "Apps").isSelected());
		assertFalse(Screen.text(d, "Games").isSelected());

		View row = Screen.text(d, "Notes");
		// Climbs from the label to the list's row, so the tap hits the row the list itself
		// handles.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		Screen.tap(player, row);
		assertEquals("http://127.0.0.1:9/notes", Player.startedIntent().getDataString());
	}

	/** The exit dialog's more button opens the same dialog over it. */
	@Test
	public void exitDialogMoreButtonShowsMoreGames() {
		// BACK brings up the exit dialog; its second visible ImageButton is the more button.
		player.back();
		Screen.tap(player, Screen.views(Player.dialog().getWindow().getDecorView(), ImageButton.class).get(1));
		assertTrue(Player.dialog() instanceof PagerDialog);
		assertTrue(Screen.texts(Player.dialog()).contains("Gems"));
	}
}
