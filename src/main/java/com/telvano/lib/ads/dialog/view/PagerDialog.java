package com.telvano.lib.ads.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.telvano.lib.GameApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdItem;
import unnamed.Helpers;
import unnamed.MoreItemClickListener;
import unnamed.MoreListAdapter;
import unnamed.OnTabSelectedListener;
import unnamed.ViewPagerSelector;
import unnamed.ViewPagerTabSelector;

/**
 * The "more games" dialog: a tab bar over a pager, one list of promoted apps per tab. A click on
 * an app opens its link.
 */
public class PagerDialog extends Dialog {
	/**
	 * Tab positions and pager child indices match because addPage adds both in the same order.
	 */
	private final TabBar tabBar;
	private final Pager viewPager;

	public PagerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		tabBar = new TabBar(context);
		// Reselecting a tab is passed to ViewPagerSelector with this dialog. It reaches the pager
		// through getViewPager.
		tabBar.setOnTabReselectedListener(new ViewPagerSelector(this));
		layout.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The pager reports each real page change to ViewPagerTabSelector, which can then mark the
		// matching tab.
		viewPager = new Pager(context, new ViewPagerTabSelector(this));
		// Height 0 with weight 1 gives the pager all the height left below the tab bar.
		layout.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		// The promoted apps that are not installed yet.
		List items = GameApplication.getInstance().getAdItems();
		// Apps already installed are removed in place. After a removal, i-- keeps the index on the
		// item that moved into the freed slot. Without it, the next item would be skipped.
		for (int i = 0; i < items.size(); i++) {
			if (Helpers.isPackageInstalled(context, ((AdItem) items.get(i)).packageName)) {
				items.remove(i);
				i--;
			}
		}
		// One page per tab that the apps name, in the order first named.
		Map<String, List> pages = new LinkedHashMap<String, List>();
		for (int i = 0; i < items.size(); i++) {
			String tab = ((AdItem) items.get(i)).tab;
			// A null or empty tab goes to the default "More Games" page.
			tab = TextUtils.isEmpty(tab) ? "More Games" : tab;
			if (!pages.containsKey(tab)) {
				pages.put(tab, new ArrayList());
			}
			pages.get(tab).add(items.get(i));
		}
		// When no app is left, one empty "More Games" page is still added, so the dialog always
		// has a tab.
		if (pages.isEmpty()) {
			pages.put("More Games", items);
		}
		for (Map.Entry<String, List> page : pages.entrySet()) {
			addPage(context, page.getKey(), page.getValue());
		}
		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void addPage(Context context, String title, List items) {
		ListView list = new ListView(context);
		list.setAdapter(new MoreListAdapter(context, items));
		list.setOnItemClickListener(new MoreItemClickListener(this, items));
		viewPager.addView(list);
		// The new page is the last child, so its index is the child count minus one. For example,
		// the third page added gets tab index 2.
		tabBar.addTab(title, viewPager.getChildCount() - 1);
	}

	public static Pager getViewPager(PagerDialog dialog) {
		return dialog.viewPager;
	}

	public static TabBar getTabBar(PagerDialog dialog) {
		return dialog.tabBar;
	}

	/**
	 * Shows one page at a time and tells its listener when it turns to another page.
	 */
	public static class Pager extends ViewAnimator {
		private final OnTabSelectedListener pageListener;

		public Pager(Context context, OnTabSelectedListener pageListener) {
			super(context);
			this.pageListener = pageListener;
		}

		/**
		 * Showing the page already displayed does nothing and sends no event.
		 */
		public void setCurrentItem(int item) {
			if (item != getDisplayedChild()) {
				setDisplayedChild(item);
				pageListener.selectPage(item);
			}
		}
	}
}
