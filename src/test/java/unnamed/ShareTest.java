package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorbenor.jewelsblast.Player;
import com.telvano.lib.SDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ShareTest {
	private Player player;

	@After
	public void tearDown() {
		player.finish();
	}

	/**
	 * Each call checks the last started intent, which must be a plain-text send.
	 */
	private static String shared() {
		Intent sent = Player.startedIntent();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		return sent.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Each share call starts a text share that carries what the caller gave. */
	@Test
	public void shareCallsSendTheCallersText() {
		player = Player.start();
		SDK.share(player.activity, "Jewels Blast", "is fun");
		// Title and text are joined with one space.
		assertEquals("Jewels Blast is fun", shared());
		SDK.shareFinishGame(player.activity, "All 288 levels done");
		assertEquals("All 288 levels done", shared());
		SDK.shareScoreInLevel(player.activity, "Level 2-5", "5000", "12345");
		// Only the prefix is fixed: level, then score; the best score does not appear in it.
		assertTrue(shared().startsWith("I scored 12345 in Level 2-5 of #"));
	}
}
