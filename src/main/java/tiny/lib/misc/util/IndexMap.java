package tiny.lib.misc.util;

import android.util.SparseIntArray;

import java.util.Iterator;

/**
 * Ints keyed by int, values iterated in key order.
 */
public class IndexMap extends SparseIntArray implements Iterable<Integer> {
	@Override
	public Iterator<Integer> iterator() {
		return new Iterator<Integer>() {
			int index = 0;

			@Override
			public boolean hasNext() {
				return index < size();
			}

			@Override
			public Integer next() {
				return valueAt(index++);
			}
		};
	}
}
