package com.dorbenor.jewelsblast;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses a move on a board read from a game scene ([column][row] jewel types, 6 x 8) and plays it
 * as the player's drag: one row or column slid one or two cells, which rotates it with wrap-around.
 */
final class Slides {
	static final int COLS = 6, ROWS = 8;

	/** The cells in 4-connected groups of 3 or more of one type. */
	static boolean[][] groups(int[][] b) {
		boolean[][] in = new boolean[COLS][ROWS];
		boolean[][] seen = new boolean[COLS][ROWS];
		// 48 cells at most, and each is pushed once, since it is marked seen when pushed.
		int[] stack = new int[COLS * ROWS];
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				if (seen[c][r]) {
					continue;
				}
				int n = 0, top = 0;
				int[] found = new int[COLS * ROWS];
				stack[top++] = c * ROWS + r;
				seen[c][r] = true;
				while (top > 0) {
					// Cells are numbered c * ROWS + r: 13 is column 1, row 5.
					int cell = stack[--top], x = cell / ROWS, y = cell % ROWS;
					found[n++] = cell;
					int[][] next = { { x + 1, y }, { x - 1, y }, { x, y + 1 }, { x, y - 1 } };
					for (int[] p : next) {
						if (p[0] >= 0 && p[0] < COLS && p[1] >= 0 && p[1] < ROWS && !seen[p[0]][p[1]]
								&& b[p[0]][p[1]] == b[c][r]) {
							seen[p[0]][p[1]] = true;
							stack[top++] = p[0] * ROWS + p[1];
						}
					}
				}
				// Only groups of three or more cells are marked.
				for (int i = 0; n > 2 && i < n; i++) {
					in[found[i] / ROWS][found[i] % ROWS] = true;
				}
			}
		}
		return in;
	}

	/**
	 * The board after a move {row (1) or column (0), its index, dir}: dir cells: below 0 a row left or
	 * a column down, above 0 a row right or a column up.
	 */
	static int[][] after(int[][] b, int[] m) {
		int[][] a = new int[COLS][];
		for (int c = 0; c < COLS; c++) {
			a[c] = b[c].clone();
		}
		// A row move runs across the columns, a column move along the rows.
		int n = m[0] == 1 ? COLS : ROWS;
		for (int i = 0; i < n; i++) {
			// Cell i takes the cell dir places back, wrapping: in a row moved with dir 1, cell 0
			// takes cell 5.
			int from = Math.floorMod(i - m[2], n);
			if (m[0] == 1) {
				a[i][m[1]] = b[from][m[1]];
			} else {
				a[m[1]][i] = b[m[1]][from];
			}
		}
		return a;
	}

	/** Every move: each row and column slid one or two cells either way. */
	static List<int[]> all() {
		List<int[]> moves = new ArrayList<>();
		for (int kind = 0; kind < 2; kind++) {
			// 8 rows and 6 columns with four dirs each: 56 moves.
			for (int line = 0; line < (kind == 1 ? ROWS : COLS); line++) {
				for (int dir = -2; dir <= 2; dir++) {
					if (dir != 0) {
						moves.add(new int[] { kind, line, dir });
					}
				}
			}
		}
		return moves;
	}

	/** Where the jewel of cell {c, r} is after the move. */
	static int[] moved(int[] m, int c, int r) {
		// Same direction as after: in a row with dir 1, column 5 goes to column 0.
		return m[0] == 1 && r == m[1] ? new int[] { Math.floorMod(c + m[2], COLS), r }
				: m[0] == 0 && c == m[1] ? new int[] { c, Math.floorMod(r + m[2], ROWS) } : new int[] { c, r };
	}

	/** The move whose groups weigh most (weight per jewel type), or null if none makes a group. */
	static int[] best(int[][] b, int[] weight) {
		int[] best = null;
		int bestWeight = Integer.MIN_VALUE;
		for (int[] m : all()) {
			int[][] a = after(b, m);
			boolean[][] g = groups(a);
			int w = 0, cells = 0;
			for (int c = 0; c < COLS; c++) {
				for (int r = 0; r < ROWS; r++) {
					if (g[c][r]) {
						w += weight[a[c][r]];
						cells++;
					}
				}
			}
			// Ties keep the first move found. cells > 0 lets a group whose weights sum to zero or
			// less still count.
			if (cells > 0 && w > bestWeight) {
				best = m;
				bestWeight = w;
			}
		}
		return best;
	}

	/** Whether the board holds a group. */
	static boolean grouped(int[][] b) {
		for (boolean[] column : groups(b)) {
			for (boolean in : column) {
				if (in) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether some cell is empty (cleared, not yet refilled). */
	static boolean holes(int[][] b) {
		for (int[] column : b) {
			for (int type : column) {
				if (type < 0) {
					return true;
				}
			}
		}
		return false;
	}

	/** Plays the best move for the weights; with none, waits a second as a player would. */
	static void playBest(Player p, int[][] b, int[] weight) {
		int[] m = best(b, weight);
		if (m == null) {
			Player.idle(1);
		} else {
			play(p, m);
		}
	}

	/** Plays a move as a drag of 75 (row) or 74 (column) pixels a cell on the screen. */
	static void play(Player p, int[] m) {
		if (m[0] == 1) {
			// Row 0 is at screen y 693, each next row 74 pixels higher. The drag starts at x 204.
			float y = 693 - 74 * m[1];
			p.drag(204, y, 204 + 75 * m[2], y);
		} else {
			float x = 54 + 75 * m[1];
			// Column 0 is at x 54. A positive dir drags up, since screen y grows downward.
			p.drag(x, 397, x, 397 - 74 * m[2]);
		}
	}
}
