/*
 * Tab reselection handler that moves the PagerDialog's view pager to the page of the reselected
 * tab index.
 */
package unnamed;

import com.telvano.lib.ads.dialog.view.PagerDialog;

public class ViewPagerSelector implements OnTabReselectedListener {

  final PagerDialog owner;

  public ViewPagerSelector(PagerDialog dialog) {
    owner = dialog;
  }

  @Override
  public void onTabReselected(int index) {
    PagerDialog.getViewPager(owner).setCurrentItem(index);
  }
}
