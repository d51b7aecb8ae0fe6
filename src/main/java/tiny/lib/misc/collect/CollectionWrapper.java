/*
 * add, size and iterator go straight to the wrapped collection, which is kept as given rather than
 * copied, so changes made through either one show in both.
 */
package tiny.lib.misc.collect;

import java.util.Collection;
import java.util.Iterator;

/**
 * Functional collection that delegates to an existing collection.
 */
public class CollectionWrapper<E> extends AbstractFunctionalCollection<E> {
	private final Collection<E> collection;

	protected CollectionWrapper(Collection<E> collection) {
		this.collection = collection;
	}

	@Override
	public boolean add(E e) {
		return collection.add(e);
	}

	@Override
	public int size() {
		return collection.size();
	}

	@Override
	public Iterator<E> iterator() {
		return collection.iterator();
	}
}
