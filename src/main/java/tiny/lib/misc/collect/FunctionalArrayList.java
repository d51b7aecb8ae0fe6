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

	/**
	 * Oggetto la cui identità fornisce l'hash code della lista.
	 */
	private final Object lock = new Object();

	@Override
	public int hashCode() {
		// The hash comes from a private object's identity, so it stays fixed while elements
		// change, unlike the content-based hash of ArrayList.
		return lock.hashCode();
	}

	@Override
	public String toString() {
		return String.format("%s[]:(size = %s)", getClass().getName(), size());
	}
}
