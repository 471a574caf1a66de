package lannovo.util;

import java.util.Hashtable;

/**
 * Elements with the number of times each was added.
 */
public class PriorityList {

	private Hashtable<Object, Integer> counts = new Hashtable<Object, Integer>();

	public synchronized void add(Object element) {
		counts.merge(element, 1, Integer::sum);
	}

	/**
	 * The most frequent element, or null when the list is empty.
	 */
	public synchronized Object peak() {
		Object best = null;
		for (Object e : counts.keySet()) {
			if (best == null || counts.get(e) > counts.get(best))
				best = e;
		}
		return best;
	}
}
