/*
 * Click handler that keeps the context and URL fixed at construction and hands both to
 * Helpers.openLink on every click, so one instance always opens the same link.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.telvano.lib.ads.dialog.view.ExitView;

/**
 * Opens the link given at construction, without tracking any event.
 */
public class ExitLinkClickListener
implements android.view.View.OnClickListener
{

public ExitLinkClickListener(ExitView exitDialog, Context context, String linkUrl)
{
    super();
    dialog = exitDialog;
    this.linkUrl = linkUrl;
    this.context = context;
}

@Override
public void onClick(View v)
{
    Helpers.openLink(context, linkUrl);
}

final ExitView dialog;
private final String linkUrl;
private final Context context;
}
