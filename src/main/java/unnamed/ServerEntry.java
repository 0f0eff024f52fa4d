package unnamed;

/**
 * A download server of the online param "server_ctrl": {url,weight[,flag]}.
 */
public class ServerEntry {
	public String url;
	public int weight;
	/**
	 * This is the optional third element. It stays null when an entry has only url and weight.
	 */
	public String flag;
}
