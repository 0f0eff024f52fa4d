package com.dorbenor.jewelsblast;

import android.preference.PreferenceManager;

import com.wiyun.engine.nodes.Sprite;

import org.robolectric.RuntimeEnvironment;

/**
 * The move mode's board as the player sees it, read from Main_Scene's fields ([column][row] jewel
 * types and sprites, 6 x 8), and its moves played as drags: a move {kind, line, shift} slides a row
 * (kind 1) right or a column (kind 0) up by shift cells (negative: left or down), with wrap-around.
 */
final class MoveBoard {
	/**
	 * Must match the scene's [column][row] arrays; every loop here relies on 6 x 8.
	 */
	static final int COLS = 6, ROWS = 8;

	/** Sets the app's progress before the start: key, value, key, value... */
	static void set(Object... keyValues) {
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Arguments come in pairs: an odd count throws ArrayIndexOutOfBoundsException, a
		// non-Integer value ClassCastException.
		for (int i = 0; i < keyValues.length; i += 2) {
			e.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
		}
		// commit writes at once, so the next Player.start reads these values.
		e.commit();
	}

	static int pref(String key) {
		// -1 when the key is not stored.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(key, -1);
	}

	/** From the menu: play, the group, then the level's button (level select opens on its page). */
	static Main_Scene enter(Player p, int group, int level) {
		p.tap(Player.the("longplay1.png"));
		p.tap(Player.the("longbiglv" + group + ".png"));
		// Twelve levels to a page, three to a row, 140 px apart across and 145 down. Level 14
		// gives i = 1, a tap at (235, 95).
		int i = (level - 1) % 12;
		p.tap(95 + 140 * (i % 3), 95 + 145 * (i / 3));
		Player.idle(0.2);
		// null when no Main_Scene runs 0.2 s later, such as for a level of another mode.
		return Player.scene() instanceof Main_Scene ? settle((Main_Scene) Player.scene()) : null;
	}

	static String item(Main_Scene s, int c, int r) {
		return Sprite.from(s.jewelSprites[c][r]).getName();
	}

	/** The board after a move, jewel types or item names alike. */
	static <T> T[][] after(T[][] b, int[] m) {
		// Copies the outer array and each column, so b is left as it was.
		T[][] a = b.clone();
		for (int c = 0; c < COLS; c++) {
			a[c] = b[c].clone();
		}
		int n = m[0] == 1 ? COLS : ROWS;
		for (int i = 0; i < n; i++) {
			// floorMod keeps the source index in range for left or down shifts. With n = 6 and
			// shift -2, cell 0 takes from cell 2; with shift 1, from cell 5.
			int from = Math.floorMod(i - m[2], n);
			if (m[0] == 1) {
				a[i][m[1]] = b[from][m[1]];
			} else {
				a[m[1]][i] = b[m[1]][from];
			}
		}
		return a;
	}

	static Integer[][] types(Main_Scene s) {
		Integer[][] t = new Integer[COLS][ROWS];
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				t[c][r] = s.jewelTypes[c][r];
			}
		}
		return t;
	}

	static String[][] items(Main_Scene s) {
		String[][] t = new String[COLS][ROWS];
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				t[c][r] = item(s, c, r);
			}
		}
		return t;
	}

	/** The groups (4-connected, 3 or more of a type) plus the areas of the items in them. */
	static boolean[][] cleared(Integer[][] t, String[][] items) {
		boolean[][] group = new boolean[COLS][ROWS], out = new boolean[COLS][ROWS];
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				// A fresh seen array for each start cell, so each cell counts its whole group.
				boolean[][] seen = new boolean[COLS][ROWS];
				// More than 2 means a group of 3 or more.
				if (fill(t, c, r, t[c][r], seen) > 2) {
					group[c][r] = true;
				}
			}
		}
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				for (int x = 0; x < COLS; x++) {
					for (int y = 0; y < ROWS; y++) {
						String it = items[c][r];
						// An item acts only when its own cell is in a group. Cells swept by its
						// area do not set off further items.
						out[x][y] |= group[c][r] && (x == c && y == r || it.contains("ZHOUWEI") && t[x][y].equals(t[c][r])
								|| it.contains("HENGXIAO") && y == r || it.contains("SHUXIAO") && x == c
								|| it.contains("ZADAN") && Math.abs(x - c) < 2 && Math.abs(y - r) < 2);
					}
				}
			}
		}
		return out;
	}

	private static int fill(Integer[][] t, int c, int r, int type, boolean[][] seen) {
		if (c < 0 || c >= COLS || r < 0 || r >= ROWS || seen[c][r] || t[c][r] != type) {
			return 0;
		}
		seen[c][r] = true;
		return 1 + fill(t, c + 1, r, type, seen) + fill(t, c - 1, r, type, seen) + fill(t, c, r + 1, type, seen)
				+ fill(t, c, r - 1, type, seen);
	}

	static int count(boolean[][] cells) {
		int n = 0;
		for (boolean[] col : cells) {
			for (boolean b : col) {
				n += b ? 1 : 0;
			}
		}
		return n;
	}

	/** Every move the drags can make: rows left 1-3 and right 1-2, columns down 1-4 and up 1-3. */
	static java.util.List<int[]> moves() {
		java.util.List<int[]> all = new java.util.ArrayList<>();
		for (int r = 0; r < ROWS; r++) {
			// Five row moves per row and seven column moves per column: 8*5 + 6*7 = 82 moves.
			for (int k = -3; k <= 2; k++) {
				if (k != 0) {
					all.add(new int[] { 1, r, k });
				}
			}
		}
		for (int c = 0; c < COLS; c++) {
			for (int k = -4; k <= 3; k++) {
				if (k != 0) {
					all.add(new int[] { 0, c, k });
				}
			}
		}
		return all;
	}

	/** How many jewels a move clears at once, as the scene will clear them. */
	static int gain(Main_Scene s, int[] m) {
		return count(cleared(after(types(s), m), after(items(s), m)));
	}

	/** The move that clears most (most = true) or fewest, at least one jewel; null if none clears. */
	static int[] pick(Main_Scene s, boolean most) {
		int[] best = null;
		// bestGain starts at 0, so when seeking the fewest, the first clearing move has to be
		// taken on best == null.
		int bestGain = 0;
		for (int[] m : moves()) {
			int g = gain(s, m);
			if (g > 0 && (best == null || (most ? g > bestGain : g < bestGain))) {
				best = m;
				bestGain = g;
			}
		}
		return best;
	}

	/** The drag of a move on the screen (pixels from the top left); the finger lifts at once. */
	static void drag(Player p, int[] m) {
		if (m[0] == 1) {
			// Screen y grows downward, so row 0 sits lowest, at y 693. Right shifts start at the
			// left cell and left shifts at the right cell, so the finger stays on the board. Row 0
			// shifted -3 drags from x 429 to 204.
			float y = 693 - 74 * m[1], x = m[2] > 0 ? 54 : 429;
			p.drag(x, y, x + 75 * m[2], y);
		} else {
			// Up shifts start at the bottom cell (y 693), down shifts at the top (y 175). Up is
			// toward smaller screen y.
			float x = 54 + 75 * m[1], y = m[2] > 0 ? 693 : 175;
			p.drag(x, y, x, y - 74 * m[2]);
		}
	}

	/** Lets time pass until the board is full and nothing falls or clears. */
	static Main_Scene settle(Main_Scene s) {
		// At most 300 rounds of 0.1 s before failing.
		for (int i = 0; i < 300; i++) {
			if (s.pendingAnimations < 1 && full(s)) {
				// A second look 0.6 s later catches a cascade that starts just after a quiet
				// moment.
				Player.idle(0.6);
				if (s.pendingAnimations < 1 && full(s)) {
					return s;
				}
			}
			Player.idle(0.1);
		}
		throw new AssertionError("the board does not settle");
	}

	static boolean full(Main_Scene s) {
		for (int[] col : s.jewelTypes) {
			for (int t : col) {
				if (t < 0) {
					return false;
				}
			}
		}
		return true;
	}

	/** Plays moves (most or fewest jewels) until the win or the fail screen shows. */
	static void playOut(Player p, Main_Scene s, boolean most) {
		// At most 60 moves, so a level that never ends stops the loop.
		for (int i = 0; i < 60 && !s.winLayer.isVisible() && !s.failLayer.isVisible(); i++) {
			drag(p, pick(s, most));
			settle(s);
		}
	}
}
