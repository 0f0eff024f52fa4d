package unnamed;

/**
 * A promoted app listed in the exit dialog, the more-games dialog and the cross-promotion banner.
 */
public class AdItem {
	/**
	 * Apps whose package is installed are left out of the more-games dialog.
	 */
	public String packageName;
	public String iconUrl;
	public String title;
	public String message;
	/** The link opened on a click. */
	public String url;
	/** The more-games tab it is listed under; empty for the default tab. */
	public String tab;
}
