/*
 * The iterator walks storage indexes 0 to size()-1, which SparseArray keeps in ascending key
 * order, and reads size() again on each hasNext.
 */
package tiny.lib.misc.util;

import android.util.SparseArray;

import java.util.Iterator;

/**
 * Objects keyed by int, iterated in key order.
 */
public class IntKeyedCache<E> extends SparseArray<E> implements Iterable<E> {
	@Override
	public Iterator<E> iterator() {
		return new Iterator<E>() {
			int index = 0;

			@Override
			public boolean hasNext() {
				return index < size();
			}

			@Override
			public E next() {
				return valueAt(index++);
			}
		};
	}
}
