package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a mediation param such as "{admob=50}{inmobi=-1}": one AdSource per network, in the
 * order given, with its weight (-1 = off). The switches "set" and "exe" that share these params,
 * and entries whose weight is not a number, are skipped.
 */
public class MediationParser {

	public List getSecondarySources(String param) {
		List sources = new ArrayList();
		if (param == null) {
			return sources;
		}
		String ps = param.trim();
		while (true) {
			// Example: "{admob=50}{inmobi=-1}" gives admob 50, then inmobi -1, in that order.
			int start = ps.indexOf('{');
			int end = ps.indexOf('}');
			// Parsing stops when a '}' comes before the next '{', and the text after it is
			// dropped.
			if (start < 0 || end <= start) {
				break;
			}
			String p = ps.substring(start + 1, end);
			int n = p.indexOf('=');
			// n > 0 skips entries with no '=' or with an empty name.
			if (n > 0) {
				String name = p.substring(0, n).trim();
				if (!"set".equalsIgnoreCase(name) && !"exe".equalsIgnoreCase(name)) {
					try {
						AdSource source = new AdSource();
						source.weight = Integer.parseInt(p.substring(n + 1).trim());
						source.networkName = name;
						sources.add(source);
					} catch (NumberFormatException e) {
						// not a weight
					}
				}
			}
			// Each pass cuts the text through the closing brace.
			ps = ps.substring(end + 1);
		}
		return sources;
	}

	/**
	 * The banner list; the same format.
	 */
	public List getMainSources(String param) {
		return getSecondarySources(param);
	}
}
