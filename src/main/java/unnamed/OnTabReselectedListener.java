package unnamed;

/**
 * Told by a TabBar when a tab other than the current one is clicked.
 */
public interface OnTabReselectedListener {
	/**
	 * Receives the position of the clicked tab, not the current one.
	 */
	void onTabReselected(int index);
}
