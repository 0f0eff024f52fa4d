/*
 * Click handler tied to one ExitView; a click calls onMoreClick on ExitView.getMoreListener's
 * result unless that result is null.
 */
package unnamed;

import android.view.View;

import com.telvano.lib.ads.dialog.view.ExitView;

public class MoreEventListener
implements android.view.View.OnClickListener
{

public MoreEventListener(ExitView exitDialog)
{
    super();
    dialog = exitDialog;
}

@Override
public void onClick(View v)
{
    if(ExitView.getMoreListener(dialog) != null)
        ExitView.getMoreListener(dialog).onMoreClick();
}

final ExitView dialog;
}
