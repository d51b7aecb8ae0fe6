package tiny.lib.misc.collect;

import java.util.ArrayList;

/**
 * Un'arrayList funzionale.
 */
public class FunctionalArrayList<E> extends ArrayList<E> implements
		FunctionalList<E> {
	/**
	 * Oggetto che implementa le proprietà funzionali.
	 */
	private FunctionalCollection<E> ops = FunctionalWrappers.wrapList(this);

	@Override
	public int hashCode() {
		// The hash is the content-based hash of ArrayList, consistent with equals.
		return super.hashCode();
	}

	@Override
	public String toString() {
		return String.format("%s[]:(size = %s)", getClass().getName(), size());
	}
}
