// Stand-in of the game server: random numbers.
package com.bdsk.util;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class ThreadSafeRandom {
	/** [0, bound) */
	public int next(int bound) {
		return ThreadLocalRandom.current().nextInt(bound);
	}

	/** [min, max) */
	public int next(int min, int max) {
		return ThreadLocalRandom.current().nextInt(min, max);
	}

	public float nextFloat() {
		return ThreadLocalRandom.current().nextFloat();
	}

	public <T> T randomListElement(List<T> list) {
		return list.isEmpty() ? null : list.get(next(list.size()));
	}
}
