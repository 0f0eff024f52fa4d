package com.dorbenor.jewelsblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.sound.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AdController;

/** Android starts MainActivity and the main menu runs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartTest {
	private Player player;

	@After
	public void tearDown() {
		player.finish();
	}

	@Test
	public void startsToTheMenuWithItsButtonsMusicAndBanner() {
		player = Player.start();

		assertTrue(Player.scene() instanceof Main_MenuScene);
		for (String button : new String[] { "longplay1.png", "longrate1.png", "longmusic1.png", "longhelp1.png" }) {
			assertTrue(button, Player.the(button) instanceof Button);
		}
		assertEquals(R.raw.dbgmain_menuscene, AudioManager.backgroundMusic);
		// The menu's music plays at 0.4, not at full volume.
		assertEquals(0.4f, AudioManager.backgroundVolume, 0);
		// The banner layout lies over the game on the activity's window, its banner at the bottom centre.
		assertSame(player.activity.getWindow().getDecorView(), AdController.rootLayout.getParent());
		assertSame(AdController.rootLayout, AdController.bannerContainer.getParent());
		// getRules holds one value for each verb, indexed by the verb's constant.
		int[] rules = ((RelativeLayout.LayoutParams) AdController.bannerContainer.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
	}

	@Test
	public void pauseMutesAndResumeRestoresTheChosenSound() {
		player = Player.start();
		player.controller.pause();
		// Pause mutes both music and effects.
		assertEquals(0f, AudioManager.backgroundVolume, 0);
		assertEquals(0f, AudioManager.effectVolume, 0);
		player.controller.resume();
		assertEquals(0.4f, AudioManager.backgroundVolume, 0);
		assertEquals(1f, AudioManager.effectVolume, 0);

		// The music button turns sound off. Resume must then keep the chosen silence, not bring
		// back the default volumes.
		player.tap(Player.the("longmusic1.png"));
		player.controller.pause().resume();
		assertEquals(0f, AudioManager.backgroundVolume, 0);
		assertEquals(0f, AudioManager.effectVolume, 0);
	}
}
