package tiny.lib.misc.compat.collections;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class WeakSets {
	private WeakSets() {
	}

	/** A set over the keys of the given (empty) map, so its members are held weakly. */
	public static <T> Set<T> weakSet(WeakHashMap<T, Boolean> map) {
		return Collections.newSetFromMap(map);
	}
}
