/*
 * A horizontal strip of equal-width tabs that tracks a single selected index. addTab creates a
 * TabView, tags it with an index, gives it the shared click listener and appends it, then resets
 * the selection to the first tab. setCurrentItem marks selection state on every child view, and a
 * static getter exposes the reselect listener to other classes.
 */
package com.telvano.lib.ads.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.OnTabReselectedListener;
import unnamed.TabClickListener;
import unnamed.TabView;

/*****
 * 选项卡tab
 *
 */
public class TabBar extends LinearLayout {
	 
	 private OnTabReselectedListener reselectedListener;
	 /**
	  * A single listener instance, built from this bar, is shared by all tabs.
	  */
	 private final OnClickListener tabClickListener =  new TabClickListener(this);
	 
	 private int currentItem = 0;
	 
	 public TabBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	 }
	 
	 public void addTab(CharSequence text,int tag){
		 TabView tabView = new TabView(this,getContext());
		 TabView.setTabIndex(tabView, tag);
		 tabView.setFocusable(true);
		 tabView.setOnClickListener(tabClickListener);
		 tabView.setText(text);
		 
		 // A width of 0 with weight 1 splits the bar evenly; three tabs each get a third.
		 LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT,1);
		 this.addView(tabView,params);
		 
		 // Every added tab resets the selection to index 0, so any earlier choice is lost.
		 setCurrentItem(0);
	 }
	 
	 public int getCurrentItem(){
		 return this.currentItem;
	 }
	 
	 public void setCurrentItem(int item){
		 currentItem = item;
		 final int tabCount = getChildCount();
		 for(int i=0;i < tabCount;i++){
			 View child = getChildAt(i);
			 // An index outside 0 to count-1 leaves every tab unselected while still storing the
			 // value.
			 boolean isSelected = (i == item);
			 child.setSelected(isSelected);
		 }
	 }
	 
	 public void setOnTabReselectedListener(OnTabReselectedListener listener){
		 this.reselectedListener = listener;
	 }

	public static OnTabReselectedListener getReselectedListener(TabBar instance) {
		return instance.reselectedListener;
	}

}
