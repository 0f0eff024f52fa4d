package unnamed;

import android.content.Context;
import android.view.View;

import com.telvano.lib.ads.dialog.view.ExitView;

/**
 * Shows the link string given at construction as a toast, without tracking any event.
 */
public class ExitLinkClickListener
implements android.view.View.OnClickListener
{

public ExitLinkClickListener(ExitView exitDialog, Context context1, String s)
{
    super();
    dialog = exitDialog;
    linkUrl = s;
    context = context1;
}

@Override
public void onClick(View v)
{
    Helpers.showToast(context, linkUrl);
}

final ExitView dialog;
private final String linkUrl;
private final Context context;
}
