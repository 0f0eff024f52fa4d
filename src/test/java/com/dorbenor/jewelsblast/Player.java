package com.dorbenor.jewelsblast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the game as a person does: starts MainActivity as Android does, then sends touches and keys
 * to the screen and lets main-looper time pass. Used by the launcher and the tests (run them with
 * {@code @Config(qualifiers = "w480dp-h800dp-mdpi")} so the screen is the game's 480x800).
 */
public class Player {
	public final ActivityController<? extends Activity> controller;
	public final Activity activity;

	public Player(Class<? extends Activity> activityClass) {
		// setup takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(activityClass).setup();
		activity = controller.get();
		// A second of looper time lets the first scene come up before any touch.
		idle(1);
	}

	/** The program's start: MainActivity, as its launcher entry starts it. */
	public static Player start() {
		return new Player(MainActivity.class);
	}

	/** Ends the activity as Android does, which also ends the engine's Director. */
	public void finish() {
		// Same order as Android: pause, stop, destroy.
		controller.pause().stop().destroy();
	}

	public static void idle(double seconds) {
		// Truncates to whole milliseconds: 0.05 s is 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** The showing dialog, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// getLatestDialog still returns a dialog after it is dismissed, hence the isShowing check.
		return d != null && d.isShowing() ? d : null;
	}

	/** The window that takes input: a showing dialog's, else the activity's. */
	private View target() {
		Dialog d = dialog();
		// A showing dialog's window lies over the activity, so it takes the touch.
		return d != null ? d.getWindow().getDecorView() : activity.getWindow().getDecorView();
	}

	public void tap(float x, float y) {
		drag(x, y, x, y);
	}

	/** A touch at screen pixels that moves from (x1,y1) to (x2,y2) and lifts there. */
	public void drag(float x1, float y1, float x2, float y2) {
		View v = target();
		long t = SystemClock.uptimeMillis();
		// Every event shares down time t. The idle after DOWN lets the engine handle it before the
		// moves.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		idle(0.05);
		// Ten moves 20 ms apart, each at i/10 of the way: a 150-pixel drag moves 15 pixels an
		// event.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
			idle(0.02);
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
		idle(0.1);
	}

	/** Taps the middle of a node, given in the engine's coordinates (origin bottom left). */
	public void tap(Node n) {
		float[] c = center(n);
		// Engine y grows upward from the bottom, Android y downward on the 800-pixel screen:
		// engine 700 is screen 100.
		tap(c[0], 800 - c[1]);
	}

	/** The BACK key, to a showing dialog or to the activity. */
	public void back() {
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent e = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			// Looked up for each action, since the DOWN can open or close a dialog.
			Dialog d = dialog();
			if (d != null) {
				d.dispatchKeyEvent(e);
			} else {
				activity.dispatchKeyEvent(e);
			}
		}
		idle(0.1);
	}

	/** The most recent activity intent started since the last call, or null. */
	public static Intent startedIntent() {
		Intent last = null;
		// Drains the queue, so earlier intents are dropped.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = i;
		}
		return last;
	}

	/** The game scene that runs (inside its plain wrapper scene, if it has one). */
	public static Node scene() {
		Node s = Director.getInstance().getRunningScene();
		// Only the plain Scene class counts as a wrapper. Subclasses are returned as they are.
		if (s != null && s.getClass() == com.wiyun.engine.nodes.Scene.class && !s.getChildren().isEmpty()) {
			return s.getChildren().get(0);
		}
		return s;
	}

	/** What a node shows: its texture file, a button's normal-state texture, or a label's text. */
	public static String shows(Node n) {
		if (n instanceof Button) {
			Node normal = ((Button) n).getNormalState();
			return normal == null ? "" : shows(normal);
		}
		if (n instanceof Sprite && ((Sprite) n).getTexture() != null) {
			return ((Sprite) n).getTexture().getPath();
		}
		if (n instanceof NinePatchSprite && ((NinePatchSprite) n).getTexture() != null) {
			return ((NinePatchSprite) n).getTexture().getPath();
		}
		if (n instanceof AtlasLabel) {
			return ((AtlasLabel) n).getText();
		}
		return "";
	}

	/** The visible nodes under n (n included) that show the given texture or text. */
	public static List<Node> find(Node n, String shown) {
		List<Node> found = new ArrayList<>();
		// A hidden node hides all its children from the search.
		if (n != null && n.isVisible()) {
			if (shown.equals(shows(n))) {
				found.add(n);
			}
			for (Node c : n.getChildren()) {
				found.addAll(find(c, shown));
			}
		}
		return found;
	}

	/** The one visible node of the running scene that shows the given texture or text. */
	public static Node the(String shown) {
		List<Node> found = find(Director.getInstance().getRunningScene(), shown);
		if (found.size() != 1) {
			// No match or several matches fail, so a tap never lands on a node chosen by chance.
			throw new AssertionError(found.size() + " visible nodes show " + shown);
		}
		return found.get(0);
	}

	/** A node's centre in the engine's world coordinates. */
	public static float[] center(Node n) {
		float x = n.getPositionX(), y = n.getPositionY();
		for (Node p = n.getParent(); p != null; p = p.getParent()) {
			// Each parent adds its position less its anchor's share of its scaled size.
			x += p.getPositionX() - p.getAnchorX() * p.getWidth() * p.getScale();
			y += p.getPositionY() - p.getAnchorY() * p.getHeight() * p.getScale();
		}
		float w = n.getWidth() * n.getScale(), h = n.getHeight() * n.getScale();
		// Anchor 0.5 keeps the position; anchor 0 on a 100-wide node adds 50.
		return new float[] { x + (0.5f - n.getAnchorX()) * w, y + (0.5f - n.getAnchorY()) * h };
	}
}
