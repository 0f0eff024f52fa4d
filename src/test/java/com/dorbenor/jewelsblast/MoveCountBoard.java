package com.dorbenor.jewelsblast;

import android.preference.PreferenceManager;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays the move-count mode as a player does: opens a level from the menu, reads the board from
 * the scene's fields to choose a drag, and drags a row (left) or a column (down) on the screen.
 */
final class MoveCountBoard {
	/** Row (true) or column, which line, how many cells (left for rows, down for columns). */
	record Move(boolean row, int line, int k) {
	}

	/** What a move clears: cells, cells of each type, items hit, the multiplier's factor and label. */
	record Clear(int cells, int[] perType, int items, int factor, String shown) {
	}

	static List<Move> moves() {
		List<Move> all = new ArrayList<>();
		// The first 40 moves are the 8 rows shifted left 1-5. The other 42 are the 6 columns
		// shifted down 1-7. i = 40 is column 0 down 1, and i = 81 is column 5 down 7.
		for (int i = 0; i < 82; i++) {
			all.add(i < 40 ? new Move(true, i / 5, i % 5 + 1) : new Move(false, (i - 40) / 7, (i - 40) % 7 + 1));
		}
		return all;
	}

	/** The group buttons of the group select, in screen pixels. */
	private static final int[][] GROUPS = { { 140, 100 }, { 370, 130 }, { 330, 250 }, { 150, 305 }, { 85, 455 },
			{ 300, 475 }, { 385, 610 }, { 158, 670 } };

	/** Opens group g and its level n, as the progress the game stores would. */
	static void unlock(int g, int n) {
		// For g = 1, n = 4 the keys are JewelsBlastBigLev100 and JewelsBlastXing104. A level with
		// 0 stars counts as open.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("JewelsBlastBigLev" + g * 100, 1).putInt("JewelsBlastXing" + (g * 100 + n), 0).commit();
	}

	/** Play, group g, level n (on the first page), then waits until the dealt board has settled. */
	static Main_MoveCountScene open(Player p, int g, int n) {
		// The menu's play button.
		p.tap(240, 420);
		p.tap(GROUPS[g - 1][0], GROUPS[g - 1][1]);
		// Only the first page: n = 4 taps (95, 240) and n = 5 taps (235, 240).
		p.tap(95 + 140 * ((n - 1) % 3), 95 + 145 * ((n - 1) / 3));
		return settle();
	}

	/** Waits until nothing falls and no cell is empty; returns the running move-count scene. */
	static Main_MoveCountScene settle() {
		// Throws ClassCastException if another scene is running.
		Main_MoveCountScene s = (Main_MoveCountScene) Player.scene();
		// Waits at most 100 * 0.25 s. Unlike MoveBoard.settle, it returns unsettled without
		// throwing and does not check twice.
		for (int i = 0; i < 100 && !(s.pendingAnimations < 1 && full(s)); i++) {
			Player.idle(0.25);
		}
		return s;
	}

	private static boolean full(Main_MoveCountScene s) {
		for (int[] col : s.tileTypes) {
			for (int t : col) {
				if (t < 0) {
					return false;
				}
			}
		}
		return true;
	}

	static void play(Player p, Move m) {
		if (m.row) {
			float y = 693 - 74 * m.line;
			// Rows are dragged left from the rightmost cell, and columns down from the top cell
			// (screen y 175).
			p.drag(429.5f, y, 429.5f - 75 * m.k, y);
		} else {
			float x = 54.5f + 75 * m.line;
			p.drag(x, 175, x, 175 + 74 * m.k);
		}
	}

	static Sprite tile(Main_MoveCountScene s, int c, int r) {
		return Sprite.from(s.tileSprites[c][r]);
	}

	/** What the move would clear at once, as the scene's rules remove it (items included). */
	static Clear clear(Main_MoveCountScene s, Move m) {
		int[][] t = new int[6][8];
		Sprite[][] sp = new Sprite[6][8];
		for (int c = 0; c < 6; c++) {
			for (int r = 0; r < 8; r++) {
				// Shifting left by k, cell c shows what was at c + k. With k = 2, cell 5 shows
				// cell 1. k is always positive, so % stays in range.
				int c0 = m.row && r == m.line ? (c + m.k) % 6 : c;
				int r0 = !m.row && c == m.line ? (r + m.k) % 8 : r;
				t[c][r] = s.tileTypes[c0][r0];
				sp[c][r] = tile(s, c0, r0);
			}
		}
		boolean[][] hit = new boolean[6][8];
		for (int c = 0; c < 6; c++) {
			for (int r = 0; r < 8; r++) {
				boolean[][] g = new boolean[6][8];
				// Cells already found in a group are skipped. A fresh g collects this start cell's
				// group only.
				if (!hit[c][r] && fill(t, g, c, r, t[c][r]) > 2) {
					for (int a = 0; a < 6; a++) {
						for (int b = 0; b < 8; b++) {
							hit[a][b] |= g[a][b];
						}
					}
				}
			}
		}
		boolean[][] gone = new boolean[6][8];
		int factor = 1, items = 0;
		String shown = "";
		for (int c = 0; c < 6; c++) {
			for (int r = 0; r < 8; r++) {
				if (!hit[c][r]) {
					continue;
				}
				String name = sp[c][r].getName();
				// An empty sprite name means a plain tile. Any other name counts as an item.
				items += name.length() > 0 ? 1 : 0;
				for (int a = 0; a < 6; a++) {
					for (int b = 0; b < 8; b++) {
						// The same item areas as MoveBoard.cleared: an item sets off only from a
						// cell inside a group.
						gone[a][b] |= a == c && b == r || name.contains("ZHOUWEI") && t[a][b] == t[c][r]
								|| name.contains("HENGXIAO") && b == r || name.contains("SHUXIAO") && a == c
								|| name.contains("ZADAN") && Math.abs(a - c) < 2 && Math.abs(b - r) < 2;
					}
				}
				if (name.contains("COUNTXIAO")) {
					for (Node n : sp[c][r].getChildren()) {
						if (n.getName().contains("FEN")) {
							// The multiplier is the tag of the child whose name contains FEN, and
							// shown is its label. If several are hit, the last one scanned wins.
							factor = n.getTag();
							shown = ((AtlasLabel) n).getText();
						}
					}
				}
			}
		}
		int cells = 0;
		// Tile types must lie in 0..9 or this throws.
		int[] perType = new int[10];
		for (int c = 0; c < 6; c++) {
			for (int r = 0; r < 8; r++) {
				if (gone[c][r]) {
					cells++;
					perType[t[c][r]]++;
				}
			}
		}
		return new Clear(cells, perType, items, factor, shown);
	}

	private static int fill(int[][] t, boolean[][] g, int c, int r, int type) {
		if (c < 0 || c > 5 || r < 0 || r > 7 || g[c][r] || t[c][r] != type) {
			return 0;
		}
		g[c][r] = true;
		return 1 + fill(t, g, c + 1, r, type) + fill(t, g, c - 1, r, type) + fill(t, g, c, r + 1, type)
				+ fill(t, g, c, r - 1, type);
	}

	/** Goal jewels the clear collects (capped at what each goal still needs). */
	static int gain(Main_MoveCountScene s, Clear x) {
		int g = 0;
		for (int i = 0; i < 10; i++) {
			// Capped at what each goal still lacks. Need 5 with 2 cleared at x3 gives 5, not 6. A
			// type without a goal adds 0.
			g += Math.min(s.targetCounts[i] - s.collectedCounts[i], x.perType[i] * x.factor);
		}
		return g;
	}

	/** The clearing move that collects the most goal jewels (or the fewest), null if none clears. */
	static Move choose(Main_MoveCountScene s, boolean most) {
		Move best = null;
		int bestValue = 0;
		for (Move m : moves()) {
			Clear x = clear(s, m);
			if (x.cells > 0) {
				// Goal jewels outweigh cell counts (at most 48 < 100), and cells break ties.
				// Negated when seeking the fewest.
				int v = (most ? 1 : -1) * (gain(s, x) * 100 + x.cells);
				if (best == null || v > bestValue) {
					best = m;
					bestValue = v;
				}
			}
		}
		return best;
	}

	/** The first move whose clear passes the test, restarting the level (pause, Restart) until one does. */
	static Move find(Player p, BiPredicate<Main_MoveCountScene, Clear> test) {
		for (int tries = 0; tries < 80; tries++) {
			Main_MoveCountScene s = (Main_MoveCountScene) Player.scene();
			for (Move m : moves()) {
				if (test.test(s, clear(s, m))) {
					return m;
				}
			}
			// Pause button, then Restart, for a fresh deal.
			p.tap(455, 28);
			p.tap(240, 400);
			settle();
		}
		// null after 80 deals without a match.
		return null;
	}

	/** Plays the clearing moves that collect the most (or the fewest) goal jewels until a result shows. */
	static void playOut(Player p, Main_MoveCountScene s, boolean most) {
		for (int i = 0; i < 60 && !s.winLayer.isVisible() && !s.failedLayer.isVisible(); i++) {
			play(p, choose(s, most));
			settle();
		}
	}
}
