/*
 * Forwards each click to onCancelEvent of the no listener held by the given ExitView, skipping the
 * call when ExitView.getNoListener returns null.
 */
package unnamed;

import android.view.View;

import com.telvano.lib.ads.dialog.view.ExitView;

public class CancelEventListener
implements android.view.View.OnClickListener
{

public CancelEventListener(ExitView exitDialog)
{
    super();
    dialog = exitDialog;
}

@Override
public void onClick(View v)
{
    if(ExitView.getNoListener(dialog) != null)
        ExitView.getNoListener(dialog).onCancelEvent();
}

final ExitView dialog;
}
