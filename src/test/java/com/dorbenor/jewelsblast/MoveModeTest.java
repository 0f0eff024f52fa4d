package com.dorbenor.jewelsblast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.nodes.Sprite;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The move mode (Main_Scene): its tutorial, drags, clears and items, played from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MoveModeTest {
	private Player player;

	@After
	public void end() {
		player.finish();
	}

	/**
	 * The first move in moves() order that clears (or does not). Throws if none does.
	 */
	private static int[] firstMove(Main_Scene s, boolean clears) {
		for (int[] m : MoveBoard.moves()) {
			if (MoveBoard.gain(s, m) > 0 == clears) {
				return m;
			}
		}
		throw new AssertionError("no such move");
	}

	@Test
	public void level1_1ShowsTheTutorialAndTheBoardWaitsForItsGoButton() {
		player = Player.start();
		Main_Scene s = MoveBoard.enter(player, 1, 1);
		// The go button sits on Help_Layer while the tutorial shows.
		assertTrue(Player.the("longgo1.png").getParent() instanceof Help_Layer);
		int[] move = firstMove(s, true);
		Integer[][] board = MoveBoard.types(s);

		MoveBoard.drag(player, move);
		// BACK during the tutorial must not open the pause layer, as asserted below.
		player.back();
		MoveBoard.drag(player, move);
		assertArrayEquals(board, MoveBoard.types(s));
		assertEquals(0, s.score);
		assertFalse(s.pauseLayer.isVisible());

		player.tap(Player.the("longgo1.png"));
		assertTrue(Player.find(s, "longgo1.png").isEmpty());
		MoveBoard.drag(player, move);
		// Thirty steps at the start, one spent.
		assertEquals(29, s.stepsLeft);
		assertTrue(s.score > 0);
		player.back();
		assertTrue("the hidden tutorial leaves BACK to the game", s.pauseLayer.isVisible());
	}

	@Test
	public void aDragThatFormsAGroupClearsItRefillsAndSpendsAStepAnyOtherSnapsBack() {
		player = Player.start();
		Main_Scene s = MoveBoard.enter(player, 1, 1);
		player.tap(Player.the("longgo1.png"));
		// Copies of the sprite handles, to show that a failed drag keeps the same sprites in the
		// same cells.
		int[][] sprites = { s.jewelSprites[0].clone(), s.jewelSprites[1].clone(), s.jewelSprites[2].clone(),
				s.jewelSprites[3].clone(), s.jewelSprites[4].clone(), s.jewelSprites[5].clone() };
		Integer[][] board = MoveBoard.types(s);

		MoveBoard.drag(player, firstMove(s, false));
		assertArrayEquals(board, MoveBoard.types(s));
		assertArrayEquals(sprites, s.jewelSprites);
		assertAllInTheirCells(s);
		assertEquals(0, s.score);
		assertEquals(30, s.stepsLeft);

		int[] move = MoveBoard.pick(s, true);
		boolean[][] cleared = MoveBoard.cleared(MoveBoard.after(board, move), MoveBoard.after(MoveBoard.items(s), move));
		MoveBoard.drag(player, move);
		// Ten points per cleared jewel, scored at the drag before anything falls.
		assertEquals(10 * MoveBoard.count(cleared), s.score);
		assertEquals("29", s.stepLabel.getText());
		MoveBoard.settle(s);
		assertEquals(29, s.stepsLeft);
		assertAllInTheirCells(s);
		Set<Integer> old = new HashSet<>();
		for (int[] col : sprites) {
			for (int p : col) {
				old.add(p);
			}
		}
		for (int c = 0; c < MoveBoard.COLS; c++) {
			int gone = 0;
			for (boolean b : cleared[c]) {
				gone += b ? 1 : 0;
			}
			// Row 7 is the top, so a column that lost 2 jewels gets new sprites in rows 6 and 7.
			for (int r = MoveBoard.ROWS - gone; r < MoveBoard.ROWS; r++) {
				assertFalse("new jewels fall in at the top", old.contains(s.jewelSprites[c][r]));
			}
		}
	}

	private static void assertAllInTheirCells(Main_Scene s) {
		for (int c = 0; c < MoveBoard.COLS; c++) {
			for (int r = 0; r < MoveBoard.ROWS; r++) {
				Sprite j = Sprite.from(s.jewelSprites[c][r]);
				assertEquals(17 + 75 * c, j.getPositionX(), 0.01);
				assertEquals(70 + 74 * r, j.getPositionY(), 0.01);
				assertTrue(j.getTexture().getPath().endsWith("0" + (s.jewelTypes[c][r] + 1) + ".png"));
			}
		}
	}

	private static int items(Main_Scene s) {
		int n = 0;
		for (int c = 0; c < MoveBoard.COLS; c++) {
			for (int r = 0; r < MoveBoard.ROWS; r++) {
				n += MoveBoard.item(s, c, r).isEmpty() ? 0 : 1;
			}
		}
		// Every item has exactly one overlay in effects.
		assertEquals("one overlay per item", n, s.effects.size());
		return n;
	}

	@Test
	public void clearsOfMoreThanThreeLeaveItemsThatALaterClearSetsOffOverTheirArea() {
		// Opens group 1 level 2 with 0 stars.
		MoveBoard.set("JewelsBlastXing102", 0);
		player = Player.start();
		Main_Scene s = MoveBoard.enter(player, 1, 2);
		Set<String> setOff = new HashSet<>();
		int spawned = 0;
		// At most 200 moves, until four different items have gone off and at least one has
		// appeared.
		for (int i = 0; i < 200 && (setOff.size() < 4 || spawned == 0); i++) {
			if (s.winLayer.isVisible() || s.failLayer.isVisible()) {
				// After a win or a loss the level restarts, and play continues on the new scene.
				player.tap(Player.the("longfailrestart1.png"));
				s = MoveBoard.settle((Main_Scene) Player.scene());
			}
			Integer[][] board = MoveBoard.types(s);
			String[][] names = MoveBoard.items(s);
			int[] move = MoveBoard.pick(s, true);
			String item = "";
			for (int[] m : MoveBoard.moves()) {
				String n = setsOff(board, names, m);
				// Prefers the first move in moves() order that sets off an item not yet seen.
				// Otherwise the best clearing move stays.
				if (item.isEmpty() && !n.isEmpty() && !setOff.contains(n)) {
					move = m;
					item = n;
				}
			}
			boolean[][] cleared = MoveBoard.cleared(MoveBoard.after(board, move), MoveBoard.after(names, move));
			int plain = MoveBoard.count(cleared);
			int before = items(s), score = s.score;

			MoveBoard.drag(player, move);
			assertEquals(10 * MoveBoard.count(cleared), s.score - score);
			for (int x = 0; x < MoveBoard.COLS; x++) {
				for (int y = 0; y < MoveBoard.ROWS; y++) {
					// Right after the drag, exactly the cleared cells are empty (type below 0).
					assertEquals(cleared[x][y], s.jewelTypes[x][y] < 0);
				}
			}
			if (!item.isEmpty()) {
				setOff.add(item);
			}
			// Spawns are checked only after plain clears of more than 3. After 0.6 s, at most one
			// new item appears.
			if (setsOff(board, names, move).isEmpty() && plain > 3) {
				Player.idle(0.6);
				int added = items(s) - before;
				assertTrue(added == 0 || added == 1);
				spawned += added;
			}
			MoveBoard.settle(s);
		}
		assertEquals(4, setOff.size());
		assertTrue(spawned > 0);
	}

	/** The item that a move's group takes in (and so sets off), or "". */
	private static String setsOff(Integer[][] board, String[][] names, int[] m) {
		// Blank names give the groups alone, without any item areas.
		boolean[][] group = MoveBoard.cleared(MoveBoard.after(board, m), blank());
		String[][] n = MoveBoard.after(names, m);
		for (int x = 0; x < MoveBoard.COLS; x++) {
			for (int y = 0; y < MoveBoard.ROWS; y++) {
				if (group[x][y] && !n[x][y].isEmpty()) {
					return n[x][y];
				}
			}
		}
		return "";
	}

	private static String[][] blank() {
		String[][] b = new String[MoveBoard.COLS][MoveBoard.ROWS];
		for (String[] col : b) {
			java.util.Arrays.fill(col, "");
		}
		return b;
	}
}
