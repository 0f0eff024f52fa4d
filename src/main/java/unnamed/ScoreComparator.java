package unnamed;

import com.telvano.lib.AdConfigApplication;

import java.util.Comparator;

/**
 * Orders the GameInfos of AdConfigApplication.secondaryApps by score, highest first, the same
 * order RankComparator gives primaryApps.
 */
public class ScoreComparator implements Comparator<GameInfo> {
	final AdConfigApplication app;

	public ScoreComparator(AdConfigApplication app) {
		this.app = app;
	}

	@Override
	public int compare(GameInfo a, GameInfo b) {
		// This must stay the same expression as RankComparator.compare, or the two parallel
		// score-sorted lists fall out of step.
		return b.score - a.score;
	}
}
