/*
 * Click handler bound to one ExitView; on click it calls onMoreClick on ExitView.getMoreListener's
 * result, and does nothing when that is null.
 */
package unnamed;

import android.view.View;

import com.telvano.lib.ads.dialog.view.ExitView;

public class MoreActionListener
implements android.view.View.OnClickListener
{

public MoreActionListener(ExitView exitDialog)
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
