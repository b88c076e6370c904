package badger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap that drops its eldest entry once it holds more than maxSize entries.
 */
public class MemCache extends LinkedHashMap {

	static long serialVersionUID = 35;

	private int maxSize;

	public MemCache(int sz) {
		maxSize = sz;
	}

	/**
	 * Called after each put. With insertion order, the first entry inserted is dropped.
	 */
	protected boolean removeEldestEntry(Map.Entry eldest) {

		if (this.size() > maxSize) {
			return true;
		}
		return false;

	}

}
