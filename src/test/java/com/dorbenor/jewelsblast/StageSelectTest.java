package com.dorbenor.jewelsblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.sound.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Play opens the stage select (8 groups, locked by progress). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StageSelectTest {
	private Player player;

	@After
	public void tearDown() {
		player.finish();
	}

	@Test
	public void playShowsTheGroupsOpenByProgressAndBackReturnsToTheMenu() {
		// Group 3 was reached; group 2 was not.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("JewelsBlastBigLev300", 1).commit();
		player = Player.start();
		player.tap(Player.the("longplay1.png"));
		assertTrue(Player.scene() instanceof Big_GuanKa);
		for (int group = 1; group <= 8; group++) {
			boolean open = group == 1 || group == 3;
			// An open group shows longbiglvN, a locked one longbiglv0N.
			assertEquals("group " + group, open ? 1 : 0, Player.find(Player.scene(), "longbiglv" + group + ".png").size());
			assertEquals("group " + group, open ? 0 : 1, Player.find(Player.scene(), "longbiglv0" + group + ".png").size());
		}

		Node stages = Player.scene();
		// Cleared, so any click sound found afterwards comes from this tap.
		AudioManager.lastEffect = 0;
		player.tap(Player.the("longbiglv02.png"));
		// Tapping a locked group keeps the same scene and only plays the click.
		assertSame(stages, Player.scene());
		assertEquals(R.raw.click, AudioManager.lastEffect);

		player.tap(Player.the("longbiglv3.png"));
		assertTrue(Player.scene() instanceof XuanGuanScene);
		assertEquals(3, Big_GuanKa.currentLevel);
		player.back();
		assertTrue(Player.scene() instanceof Big_GuanKa);
		player.back();
		assertTrue(Player.scene() instanceof Main_MenuScene);
	}
}
