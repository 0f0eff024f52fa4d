package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Random picks from a range of indices.
 */
public class RandomSampler {

	/**
	 * count indices from min..max in random order, all different while the range holds enough;
	 * past that the picks repeat. The range must not be empty.
	 */
	public static int[] sampleDistinct(int min, int max, int count) {
		List<Integer> pool = new ArrayList<Integer>();
		for (int i = min; i <= max; i++) {
			pool.add(i);
		}
		Collections.shuffle(pool);
		int[] picks = new int[count];
		for (int i = 0; i < count; i++) {
			// The index wraps around the one shuffled pool. With min 0, max 2 and count 5 you get
			// a, b, c, a, b. A count of 0 returns an empty array, even for an empty range.
			picks[i] = pool.get(i % pool.size());
		}
		return picks;
	}
}
