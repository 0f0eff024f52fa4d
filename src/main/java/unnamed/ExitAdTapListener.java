package unnamed;

import android.content.Context;
import android.view.View;

import com.telvano.lib.ads.dialog.view.ExitView;

/**
 * Tracks "op_exit1_click", then opens the current ad's action link.
 * ExitDialog.getCurrentInfo() must be non-null here.
 */
public class ExitAdTapListener
implements android.view.View.OnClickListener
{

public ExitAdTapListener(ExitView exitDialog, Context context)
{
    super();
    dialog = exitDialog;
    this.context = context;
}

@Override
public void onClick(View v)
{
    Helpers.trackEvent(context, "op_exit1_click");
    Helpers.openAdLink(context, ExitDialog.getCurrentInfo().action, 
            ExitDialog.getCurrentInfo().packageName);
}

final ExitView dialog;
private final Context context;
}
