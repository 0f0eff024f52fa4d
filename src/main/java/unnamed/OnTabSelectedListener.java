package unnamed;

/**
 * Told by a pager when it shows another page.
 */
public interface OnTabSelectedListener {
	/**
	 * Receives the position of the page the pager now shows.
	 */
	void selectPage(int index);
}
