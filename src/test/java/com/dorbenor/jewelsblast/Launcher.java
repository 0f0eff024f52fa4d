package com.dorbenor.jewelsblast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: Android (here Robolectric) starts MainActivity in a 480x800 window, then the player's
 * input is read from the file named by -Dinput, one command a line:
 * tap X Y, drag X1 Y1 X2 Y2, back, wait S, call Class.method args, start LongMainActivity.
 * After each command it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Launcher {
	private final PrintStream out = System.out;
	private Player player;
	private Intent lastIntent;

	@Test
	public void run() throws Exception {
		player = Player.start();
		print("start");
		// All lines are read up front. Blank lines and lines starting with # are skipped and print
		// nothing.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("input")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// Splitting on runs of whitespace allows any spacing between words.
			command(line.split("\\s+"));
			print(line);
		}
	}

	private void command(String[] w) throws Exception {
		switch (w[0]) {
		case "tap":
			player.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			break;
		case "drag":
			player.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
			break;
		case "back":
			player.back();
			break;
		case "wait":
			Player.idle(Double.parseDouble(w[1]));
			break;
		case "start":
			// The named class is looked up in com.dorbenor.jewelsblast and must be an Activity
			// subclass, or asSubclass throws.
			player = new Player(Class.forName("com.dorbenor.jewelsblast." + w[1]).asSubclass(Activity.class));
			break;
		case "call":
			call(w);
			// Half a second lets work posted by the call run before the screen is printed.
			Player.idle(0.5);
			break;
		default:
			// An unknown command only prints a notice, and the screen is still printed after it.
			out.println("unknown command: " + w[0]);
		}
	}

	/** A static call as the other version's native game makes it: arguments are ints, floats or strings. */
	private void call(String[] w) throws Exception {
		// The last dot splits class from method. Foo.bar gives class Foo in the game package,
		// while a.b.Foo.bar keeps a.b.Foo.
		int dot = w[1].lastIndexOf('.');
		String cls = w[1].substring(0, dot);
		Class<?> c = Class.forName(cls.contains(".") ? cls : "com.dorbenor.jewelsblast." + cls);
		for (Method m : c.getMethods()) {
			// The first public method with that name and argument count is used. getMethods gives
			// no order, so equal-arity overloads are picked arbitrarily.
			if (m.getName().equals(w[1].substring(dot + 1)) && m.getParameterCount() == w.length - 2) {
				Object[] args = new Object[w.length - 2];
				for (int i = 0; i < args.length; i++) {
					Class<?> p = m.getParameterTypes()[i];
					// Only int and float parameters are parsed, and every other type gets the raw
					// word. For example, "call X.f 3 2.5 hi" passes 3, 2.5f and "hi".
					args[i] = p == int.class ? (Object) Integer.valueOf(w[i + 2])
							: p == float.class ? (Object) Float.valueOf(w[i + 2]) : w[i + 2];
				}
				// invoke is given a null target, so only static methods can be called. A void
				// method prints "returned: null".
				out.println("returned: " + m.invoke(null, args));
				return;
			}
		}
		out.println("no such method: " + w[1]);
	}

	private void print(String command) {
		out.println("== after: " + command);
		Node scene = Director.getInstance().getRunningScene();
		// The engine scene is printed only while MainActivity is the player's activity and is not
		// finishing.
		if (scene != null && player.activity instanceof MainActivity && !player.activity.isFinishing()) {
			out.println("scene:");
			printNode(scene, "  ");
		}
		Dialog d = Player.dialog();
		if (d != null) {
			out.println("dialog: " + d.getClass().getSimpleName());
			printView(d.getWindow().getDecorView(), "  ");
		}
		if (player.activity.isFinishing()) {
			out.println("activity finished: " + player.activity.getClass().getSimpleName());
		}
		Intent i = Player.startedIntent();
		// The last started intent is kept, so it is printed after every later command too.
		lastIntent = i != null ? i : lastIntent;
		if (lastIntent != null) {
			out.println("last intent: " + lastIntent.getAction() + " " + lastIntent.getData()
					+ (lastIntent.getExtras() != null ? " " + lastIntent.getExtras() : ""));
		}
	}

	private void printNode(Node n, String indent) {
		String shows = Player.shows(n);
		float[] c = Player.center(n);
		out.println(indent + n.getClass().getSimpleName() + (shows.isEmpty() ? "" : " " + shows) + " at ("
				+ Math.round(c[0]) + "," + Math.round(800 - c[1]) + ")");
		for (Node child : n.getChildren()) {
			// Hidden nodes are skipped together with their whole subtrees.
			if (child.isVisible()) {
				printNode(child, indent + "  ");
			}
		}
	}

	private void printView(View v, String indent) {
		// An invisible view hides all its children as well.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.println(indent + "text \"" + ((TextView) v).getText() + "\" at (" + at[0] + "," + at[1] + ")");
		} else if (v.isClickable()) {
			out.println(indent + v.getClass().getSimpleName() + " clickable at (" + at[0] + "," + at[1] + ") size "
					+ v.getWidth() + "x" + v.getHeight());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Children print at the same indent, so a dialog's texts and buttons come out as
				// one flat list.
				printView(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
