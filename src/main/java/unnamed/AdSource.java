package unnamed;

/**
 * One weighted entry: an ad network of the mediation lists (networkName), or a promoted app of
 * the config lists (packageName, locales, tags). A weight of -1 turns the entry off.
 */
public class AdSource {
	/**
	 * networkName is set for mediation entries and packageName for promoted apps.
	 */
	public String networkName;
	public String packageName;
	/** Comma list of locales (e.g. "zh_CN") the entry is shown in; empty means any. */
	public String allowLocales;
	/** Comma list of locales the entry is not shown in; used only when allowLocales is empty. */
	public String denyLocales;
	public int weight;
	/** The weight before the last ranking pass. */
	public int previousWeight;
	/** How many of the ranking tags (Config.rankTags) the entry has. */
	public int score;
	/**
	 * Compared with Config.rankTags; each tag in common adds one to score.
	 */
	public String[] tags;
}
