package unnamed;

import com.telvano.lib.AdConfigApplication;

import java.util.Comparator;

/**
 * Orders the AdSources of AdConfigApplication.primaryApps by score, highest first. It must order
 * exactly as ScoreComparator does, so the two parallel lists stay in step.
 */
public class RankComparator implements Comparator<AdSource> {
	final AdConfigApplication app;

	public RankComparator(AdConfigApplication app) {
		this.app = app;
	}

	@Override
	public int compare(AdSource a, AdSource b) {
		// Higher scores sort first. Equal scores compare as 0, which leaves their relative order
		// to the sort. Keep this identical to ScoreComparator.compare.
		return b.score - a.score;
	}
}
