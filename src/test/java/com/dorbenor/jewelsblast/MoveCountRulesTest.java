package com.dorbenor.jewelsblast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import com.dorbenor.jewelsblast.MoveCountBoard.Clear;
import com.dorbenor.jewelsblast.MoveCountBoard.Move;
import com.wiyun.engine.nodes.AtlasLabel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the move-count mode rests on: what a drag spends and counts, and a restart's state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MoveCountRulesTest {
	private Player player;
	private Main_MoveCountScene s;

	private void open(int group) {
		MoveCountBoard.unlock(group, 4);
		player = Player.start();
		s = MoveCountBoard.open(player, group, 4);
	}

	@After
	public void end() {
		player.finish();
	}

	@Test
	public void aDragThatClearsNothingGoesBackAndSpendsNoStep() {
		open(1);
		// A move that forms no group at all.
		Move move = MoveCountBoard.find(player, (sc, x) -> x.cells() == 0);
		int[][] board = new int[6][];
		for (int c = 0; c < 6; c++) {
			board[c] = s.tileTypes[c].clone();
		}
		MoveCountBoard.play(player, move);
		// assertArrayEquals compares int[][] column by column.
		assertArrayEquals(board, s.tileTypes);
		for (int c = 0; c < 6; c++) {
			for (int r = 0; r < 8; r++) {
				// Every tile is back at its cell: column 5, row 7 sits at (392, 588).
				assertEquals(17 + 75 * c, MoveCountBoard.tile(s, c, r).getPositionX(), 0);
				assertEquals(70 + 74 * r, MoveCountBoard.tile(s, c, r).getPositionY(), 0);
			}
		}
		assertEquals("25", s.stepLabel.getText());
	}

	/** A multiplier showing x3..x5 (restarting until one can be cleared) multiplies every cleared jewel. */
	@Test
	public void aClearedMultiplierCountsEveryClearedJewelByTheFactorItShows() {
		open(1);
		// A single item showing x3 to x5, so a wrong factor would show in the counters.
		Move move = MoveCountBoard.find(player, (sc, x) -> x.items() == 1 && x.shown().matches("x[3-5]"));
		s = MoveCountBoard.settle();
		Clear clear = MoveCountBoard.clear(s, move);
		// "x4" gives 4.
		int factor = Integer.parseInt(clear.shown().substring(1));
		int[] expected = new int[8];
		for (int t = 0; t < 8; t++) {
			expected[t] = Math.min(s.targetCounts[t], s.collectedCounts[t] + clear.perType()[t] * factor);
		}
		MoveCountBoard.play(player, move);
		for (int t = 0; t < 8; t++) {
			if (s.targetCounts[t] > 0) {
				assertEquals(String.valueOf(expected[t]), AtlasLabel.from(s.counterLabelPointers[t]).getText());
			}
		}
	}

	/** Restarting while the last step's jewels still fall gives a fresh level that takes moves. */
	@Test
	public void restartWhileTheLastStepsJewelsFallLeavesTheNewLevelPlayable() {
		open(8); // goals of 32 and more: clearing other jewels spends all steps
		// Stops with one step left, after at most 40 moves.
		for (int i = 0; s.stepsLeft > 1 && i < 40; i++) {
			MoveCountBoard.play(player, MoveCountBoard.choose(s, false));
			MoveCountBoard.settle();
		}
		// The last step. Restart follows at once, without waiting for the jewels to settle.
		MoveCountBoard.play(player, MoveCountBoard.choose(s, false));
		Main_MoveCountScene old = s;
		player.tap(455, 28);
		player.tap(240, 400); // Restart
		s = MoveCountBoard.settle();
		assertNotSame(old, s);
		assertFalse(Main_MoveCountScene.paused);
		MoveCountBoard.play(player, MoveCountBoard.choose(s, true));
		// The fresh level starts with 25 steps, and one move leaves 24.
		assertEquals("24", s.stepLabel.getText());
	}
}
