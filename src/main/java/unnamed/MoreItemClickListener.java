package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.telvano.lib.GameApplication;
import com.telvano.lib.ads.dialog.view.PagerDialog;

import java.util.List;

public class MoreItemClickListener
        implements AdapterView.OnItemClickListener
{

    public MoreItemClickListener(PagerDialog pagerdialog, List list)
    {
        owner = pagerdialog;
        items = list;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        try
        {
            // The list must hold AdItem objects at each position; the cast and the index are not
            // guarded.
            Uri uri = Uri.parse(((AdItem)items.get(position)).url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            GameApplication application = GameApplication.getInstance();
            if(FeatureFlags.getInstance().shouldOpenInMarket() && ((AdItem)items.get(position)).url.startsWith("market://"))
                intent.setComponent(application.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            // Without this flag, startActivity fails whenever the dialog's context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.getContext().startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
            // no app can handle the link; ignore the click
        }
    }

    private final List items;
    final PagerDialog owner;
}
