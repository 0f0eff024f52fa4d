package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A tap on the dialog image tracks the click and passes the action URL to Helpers.openLink.
 */
class DialogImageClickListener implements View.OnClickListener {
    final SplashDialog dialog;
    private final Context context;
    private final String url;

    DialogImageClickListener(SplashDialog dialog, Context cxt, String url) {
        this.dialog = dialog;
        this.context = cxt;
        this.url = url;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Helpers.trackEvent(this.context, "op_launch1_click");
        // The dialog stays open after the tap.
        Helpers.openLink(this.context, this.url);
    }
}
