package tiny.lib.misc.collect;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import tiny.lib.misc.util.IndexMap;
import tiny.lib.misc.util.IntKeyedCache;

/**
 * Classe con funzioni per ottenere rappresentazioni delle liste come
 * <i>functional lists</i>.
 */
public class FunctionalWrappers {

	/**
	 * Shared wrapper around an immutable empty list, so mutating calls fail. The wildcard type
	 * leaves the element type to the caller.
	 */
	static final FunctionalList<?> EMPTY = wrapList(Collections.emptyList());

	/**
	 * Costruttore privato: non serve.
	 */
	private FunctionalWrappers() {
	}

	/**
	 * Ritorna un oggetto {@link FunctionalList} che wrappa una normale lista.
	 * 
	 * @param list
	 *            lista da wrappare
	 * @return una versione di {@code list} che implementa la funzionalità della
	 *         interfaccia {@link FunctionalList}
	 */
	public static <T> FunctionalList<T> wrapList(final java.util.List<T> list) {
		// The wrapper is RandomAccess exactly when the wrapped list is, so RandomAccess checks on
		// the wrapper give the same answer as on the list.
		if (list instanceof RandomAccess)
			return new RandomAccessListWrapper<T>(list);
		return new ListWrapper<T>(list);
	}

	/***
	 * Costruisce una versione sincronizzata di un {@code IntKeyedCache}
	 * 
	 * @param list
	 * @see #synchronizedIntList(IndexMap)
	 * 
	 * @return {@code IntKeyedCache} sincronizzato
	 */
	public static <E> IntKeyedCache<E> synchronizedList(IntKeyedCache<E> list) {
		return new SynchronizedList<E>(list);
	}

	/***
	 * Costruisce una versione sincronizzata di un {@code IndexMap}
	 * 
	 * @param obj
	 * @see #synchronizedList(IntKeyedCache)
	 * 
	 * @return {@code IndexMap} sincronizzato
	 */
	public static IndexMap synchronizedIntList(IndexMap obj) {
		return new SynchronizedIntList(obj);
	}

	/**
	 * Delega le operazioni all'oggetto originale tenendo il lock su questo
	 * oggetto.
	 */
	public static class SynchronizedIntList extends IndexMap {
		/**
		 * Holds the data. Every locked method below forwards to it.
		 */
		final IndexMap delegate;

		final Object lock;

		@Override
		public void delete(int key) {
			synchronized (lock) {
				delegate.delete(key);
			}
		}

		@Override
		public Iterator<Integer> iterator() {
			return super.iterator();
		}

		public SynchronizedIntList(IndexMap obj) {
			super();
			delegate = obj;
			// The lock is the wrapper itself, so callers can synchronize on the wrapper to make
			// several calls atomic. Calls made directly on delegate take no lock.
			lock = this;
		}

		@Override
		public void clear() {
			synchronized (lock) {
				delegate.clear();
			}
		}

		@Override
		public int get(int key, int defaultValue) {
			synchronized (lock) {
				return delegate.get(key, defaultValue);
			}
		}

		@Override
		public void put(int index, int value) {
			synchronized (lock) {
				delegate.put(index, value);
			}
		}

		@Override
		public int size() {
			synchronized (lock) {
				return delegate.size();
			}
		}

		@Override
		public int valueAt(int index) {
			synchronized (lock) {
				return delegate.valueAt(index);
			}
		}

	}

	/**
	 * Delega le operazioni all'oggetto originale tenendo il lock su questo
	 * oggetto.
	 */
	public static class SynchronizedList<E> extends IntKeyedCache<E> {

		final IntKeyedCache<E> delegate;

		/**
		 * Same scheme as SynchronizedIntList: the lock is this wrapper and data lives in delegate.
		 */
		final Object lock;

		@Override
		public E get(int key) {
			return super.get(key);
		}

		@Override
		public void remove(int key) {
			super.remove(key);
		}

		@Override
		public void removeAt(int index) {
			synchronized (lock) {
				delegate.removeAt(index);
			}
		}

		@Override
		public Iterator<E> iterator() {
			return super.iterator();
		}

		public SynchronizedList(IntKeyedCache<E> obj) {
			super();
			delegate = obj;
			// Calls made directly on delegate bypass this lock, so a shared cache should be
			// reached only through the wrapper.
			lock = this;
		}

		@Override
		public void clear() {
			synchronized (lock) {
				delegate.clear();
			}
		}

		@Override
		public void delete(int key) {
			synchronized (lock) {
				delegate.delete(key);
			}
		}

		@Override
		public E get(int key, E object) {
			synchronized (lock) {
				return delegate.get(key, object);
			}
		}

		@Override
		public void put(int key, E object) {
			synchronized (lock) {
				delegate.put(key, object);
			}
		}

		@Override
		public int size() {
			synchronized (lock) {
				return delegate.size();
			}
		}

		@Override
		public E valueAt(int index) {
			synchronized (lock) {
				return delegate.valueAt(index);
			}
		}

	}
}
