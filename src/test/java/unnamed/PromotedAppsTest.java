package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dorbenor.jewelsblast.Player;
import com.telvano.lib.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PromotedAppsTest {
	private Player player;

	@After
	public void tearDown() {
		if (player != null) {
			player.finish();
		}
		UMGameAgent.setConfigParams(null);
	}

	/**
	 * Registering with the shadow package manager makes the app see the package as installed.
	 */
	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Raw list because the ranked lists hold AdSource entries and the picks give GameInfo; any
	 * other type fails the cast.
	 */
	private static String names(List entries) {
		StringBuilder names = new StringBuilder();
		for (Object e : entries) {
			names.append(e instanceof AdSource ? ((AdSource) e).packageName : ((GameInfo) e).packageName).append(' ');
		}
		return names.toString().trim();
	}

	/** Installed and locale-barred apps are dropped, the rest ranked by the tag; the picks come from them. */
	@Test
	public void configJsonFillsRankedListsThatThePicksUse() throws Exception {
		install("com.example.installed");
		// deny is set to the current locale, so barred is dropped wherever the test runs.
		String here = Locale.getDefault().toString();
		GameApplication app = AppData.startApp("{'games':["
				+ "{'pname':'com.example.installed','tag':'match3'},"
				+ "{'pname':'com.example.barred','tag':'match3','deny':'" + here + "'},"
				+ "{'pname':'com.example.puzzle','tag':'puzzle'},"
				+ "{'pname':'com.example.gems','tag':'match3','weight':2}],"
				+ "'packages':["
				+ "{'pname':'com.example.installed'},"
				+ "{'pname':'com.example.gems','allow':'xx_YY'},"
				+ "{'pname':'com.example.puzzle','title':'Puzzle'},"
				+ "{'pname':'com.example.blocks','title':'Blocks'}]}",
				Map.of("ad_ctrl", "{tag=match3}", "op_ctrl", "{exit=0}"));
		player = Player.start();

		// installed and barred are gone; gems, which has the tag from ad_ctrl, ranks before
		// puzzle.
		assertEquals("com.example.gems com.example.puzzle", names(app.primaryApps));
		assertEquals("com.example.gems com.example.puzzle", names(app.secondaryApps));
		// The tagged app's config weight of 2 is read back as 4.
		assertEquals(4, ((AdSource) app.primaryApps.get(0)).weight);
		assertTrue(app.secondaryApps.contains(app.pickRandomGame()));
		// Puzzle is excluded by the argument and gems and installed are no longer in packages,
		// leaving Blocks as the only pick.
		assertEquals("Blocks", app.pickAdPackage(Collections.singletonList("com.example.puzzle")).title);
		assertTrue(Arrays.asList("Puzzle", "Blocks").contains(app.pickRandomPackage().title));
		// Of four packages, installed is dropped as installed and gems because it allows only
		// xx_YY.
		assertEquals(2, app.packages.size());
	}

	/** An "empty" entry holds a slot in the draw but gives no app; no entries give no pick. */
	@Test
	public void emptyPlaceholderAndNoEntriesPickNothing() throws Exception {
		GameApplication app = AppData.startApp("{'games':[{'pname':'empty','tag':'x'}],'packages':[{'pname':'empty'}]}",
				Map.of("op_ctrl", "{exit=0}"));
		// The lone "empty" entry is drawn but yields null.
		assertNull(app.pickRandomGame());
		assertNull(app.pickRandomPackage());
		// The same app object is restarted with no entries, so its lists are now empty.
		AppData.startApp("{}", Map.of("op_ctrl", "{exit=0}"));
		assertNull(app.pickRandomGame());
		assertNull(app.pickAdPackage(Collections.emptyList()));
	}
}
