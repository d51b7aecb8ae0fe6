package tiny.lib.misc.collect;

import tiny.lib.misc.base.lists.ListBase;

/**
 * Una {@link ListBase} funzionale.
 */
public class FunctionalAbstractList<E> extends ListBase<E> implements
		FunctionalList<E> {
	/**
	 * Oggetto che implementa le proprietà funzionali.
	 */
	private FunctionalCollection<E> ops = FunctionalWrappers.wrapList(this);

	/**
	 * Prints class name and size only, never the elements.
	 */
	@Override
	public String toString() {
		return String.format("%s[]:(size = %s)", getClass().getName(), size());
	}
}
