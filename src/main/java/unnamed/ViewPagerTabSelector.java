/*
 * Page-selection handler that moves the PagerDialog's tab bar to the same index as the selected
 * page.
 */
package unnamed;

import com.telvano.lib.ads.dialog.view.PagerDialog;

public class ViewPagerTabSelector implements OnTabSelectedListener {

  final PagerDialog owner;

  public ViewPagerTabSelector(PagerDialog dialog) {
    owner = dialog;
  }

  @Override
  public void selectPage(int index) {
    PagerDialog.getTabBar(owner).setCurrentItem(index);
  }
}
