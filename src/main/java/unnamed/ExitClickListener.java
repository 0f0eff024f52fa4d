/*
 * Click handler that looks up the ExitView's exit listener and calls onExitEvent on it, ignoring
 * the click when none is set.
 */
package unnamed;

import android.view.View;

import com.telvano.lib.ads.dialog.view.ExitView;

public class ExitClickListener
implements android.view.View.OnClickListener
{

public ExitClickListener(ExitView exitDialog)
{
    super();
    dialog = exitDialog;
}

@Override
public void onClick(View v)
{
    if(ExitView.getExitListener(dialog) != null)
        ExitView.getExitListener(dialog).onExitEvent();
}

final ExitView dialog;
}
