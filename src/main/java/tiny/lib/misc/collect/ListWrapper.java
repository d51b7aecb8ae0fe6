/*
 * Adapts an existing List to FunctionalList by forwarding each index-based call straight to the
 * wrapped list, which is also handed to CollectionWrapper.
 */
package tiny.lib.misc.collect;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/*
 * Lista funzionale che delega le operazioni a una lista esistente.
 */
public class ListWrapper<E> extends CollectionWrapper<E> implements Serializable,
		Cloneable, FunctionalList<E> {
	/**
	 * Same object given to the superclass constructor, kept typed as List so the positional
	 * methods below can reach it.
	 */
	private List<E> list;

	protected ListWrapper(List<E> list) {
		super(list);
		this.list = list;
	}

	@Override
	public void add(int index, E element) {
		list.add(index, element);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		return list.addAll(index, c);
	}

	@Override
	public E get(int index) {
		return list.get(index);
	}

	@Override
	public int indexOf(Object o) {
		return list.indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {
		return list.lastIndexOf(o);
	}

	@Override
	public ListIterator<E> listIterator() {
		return list.listIterator();
	}

	@Override
	public ListIterator<E> listIterator(int index) {
		return list.listIterator(index);
	}

	@Override
	public E remove(int index) {
		return list.remove(index);
	}

	@Override
	public E set(int index, E element) {
		return list.set(index, element);
	}

	@Override
	public List<E> subList(int fromIndex, int toIndex) {
		// Returns the backing list's own view, a plain List rather than a FunctionalList; under
		// the List contract, edits through it change the wrapped list.
		return list.subList(fromIndex, toIndex);
	}

}
