package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A tap on the splash image tracks the click and passes the action URL to Helpers.openLink.
 */
class SplashImageClickListener implements View.OnClickListener {
    final SplashDialog dialog;
    private final Context context;
    private final String url;

    SplashImageClickListener(SplashDialog dialog, Context cxt, String url) {
        this.dialog = dialog;
        this.context = cxt;
        this.url = url;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Helpers.trackEvent(this.context, "op_launch0_click");
        // The dialog stays open after the tap.
        Helpers.openLink(this.context, this.url);
    }
}
