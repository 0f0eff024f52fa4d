/*
 * Text tab for a TabBar that styles itself on construction and carries an index, set through
 * static setTabIndex and 0 by default, which TabClickListener reads on click.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.telvano.lib.ads.dialog.view.TabBar;

public class TabView extends TextView
{

public TabView(TabBar tabBar, Context context)
{
    super(context);
    pager = tabBar;
    // -11184811 is 0xFF555555, an opaque gray.
    setGravity(Gravity.CENTER);
    setBackgroundResource(Helpers.getIdentifier(context, "telvano_tab_indicator"));
    setTextSize(12F);
    setTextColor(-11184811);
    setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    setMaxLines(1);
    float density = context.getResources().getDisplayMetrics().density;
    // Padding is 22 by 12 dp in pixels, truncated; density 1.5 gives 33 and 18 px.
    setPadding((int)(22F * density), (int)(12F * density), (int)(22F * density), (int)(12F * density));
}

public static void setTabIndex(TabView tabView, int index)
{
    tabView.tabIndex = index;
}

public int getTabIndex()
{
    return tabIndex;
}

private int tabIndex;
final TabBar pager;
}
