/*
 * Click handler for TabView children of a TabBar: it calls the reselected listener when the
 * clicked index differs from the current item, then selects that index.
 */
package unnamed;

import android.view.View;

import com.telvano.lib.ads.dialog.view.TabBar;

public class TabClickListener
implements android.view.View.OnClickListener
{

public TabClickListener(TabBar tabBar)
{
    super();
    pager = tabBar;
}

@Override
public void onClick(View v)
{
    int index = ((TabView)v).getTabIndex();
    if(pager.getCurrentItem() != index && TabBar.getReselectedListener(pager) != null)
        TabBar.getReselectedListener(pager).onTabReselected(index);
    pager.setCurrentItem(index);
}

final TabBar pager;
}
