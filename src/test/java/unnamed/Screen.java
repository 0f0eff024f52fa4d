package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbenor.jewelsblast.Player;

import java.util.ArrayList;
import java.util.List;

/** What a showing dialog shows, and taps on its views as a player makes them. */
class Screen {

	/** The visible views of a type under root, in drawing order. */
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// A hidden view hides its whole subtree, so pages of unselected tabs yield nothing.
		if (root.getVisibility() == View.VISIBLE) {
			if (type.isInstance(root)) {
				found.add(type.cast(root));
			}
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					found.addAll(views(((ViewGroup) root).getChildAt(i), type));
				}
			}
		}
		return found;
	}

	/** The texts the dialog shows. */
	static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		for (TextView t : views(dialog.getWindow().getDecorView(), TextView.class)) {
			// Empty TextViews are skipped, so list positions match the words on screen.
			if (t.getText().length() > 0) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	/** The visible view with this text. */
	static TextView text(Dialog dialog, String text) {
		for (TextView t : views(dialog.getWindow().getDecorView(), TextView.class)) {
			// contentEquals also matches styled text.
			if (text.contentEquals(t.getText())) {
				return t;
			}
		}
		throw new AssertionError("no text " + text);
	}

	/** A tap on the middle of a view of the showing dialog. */
	static void tap(Player player, View v) {
		int[] at = new int[2], window = new int[2];
		v.getLocationOnScreen(at);
		v.getRootView().getLocationOnScreen(window);
		// The tap is in window coordinates. A view at (100,300), 80 by 40, in a window at (0,50)
		// is tapped at (140,270).
		player.tap(at[0] - window[0] + v.getWidth() / 2f, at[1] - window[1] + v.getHeight() / 2f);
	}
}
