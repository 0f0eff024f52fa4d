package unnamed;

/**
 * The operator push of the online param "op_push".
 */
public class PushInfo {
	/**
	 * These are public fields with no defaults, so any field that is never set stays null.
	 */
	public String id;
	public String type;
	public String packageName;
	public String action;
	public String icon;
	public String image;
	public String title;
	public String message;
}
