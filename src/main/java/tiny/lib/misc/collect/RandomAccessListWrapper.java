package tiny.lib.misc.collect;

import java.util.List;
import java.util.RandomAccess;

/*
 * List wrapper che offre accesso diretto.
 */
class RandomAccessListWrapper<E> extends ListWrapper<E> implements
		RandomAccess {

	/**
	 * Adds only the RandomAccess marker. wrapList uses it only for lists that are already
	 * RandomAccess.
	 */
	protected RandomAccessListWrapper(List<E> list) {
		super(list);
	}

}
