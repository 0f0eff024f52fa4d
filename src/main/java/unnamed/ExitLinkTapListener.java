/*
 * Click handler that reports "op_exit0_click" through Helpers.trackEvent and then opens its stored
 * URL; the tracking call is made before the link is opened, on every click.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.telvano.lib.ads.dialog.view.ExitView;

/**
 * Tracks "op_exit0_click", then opens the link given at construction.
 */
public class ExitLinkTapListener
implements android.view.View.OnClickListener
{

public ExitLinkTapListener(ExitView exitDialog, Context context, String linkUrl)
{
    super();
    dialog = exitDialog;
    this.linkUrl = linkUrl;
    this.context = context;
}

@Override
public void onClick(View v)
{
    Helpers.trackEvent(context, "op_exit0_click");
    Helpers.openLink(context, linkUrl);
}

final ExitView dialog;
private final String linkUrl;
private final Context context;
}
