package tiny.lib.misc.collect;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

import tiny.lib.misc.collect.Functions.Accumulator;
import tiny.lib.misc.collect.Functions.Action2;
import tiny.lib.misc.collect.Functions.Predicate;
import tiny.lib.misc.collect.Functions.Transformer;

/**
 * Provides functional style operations for collections with default
 * implementations.
 */
public abstract class AbstractFunctionalCollection<E> implements
		FunctionalCollection<E> {

	/**
	 * @param predicate
	 *            condizione
	 * @return {@code true} se almeno un elemento verifica la condizione,
	 *         {@code false} altrimenti
	 */
	public boolean any(Predicate<E> predicate) {
		// The indexed loop runs only when this is both RandomAccess and a List, where get(i) is
		// cheap and no iterator is created. Every method below makes the same split. size() is
		// read once, so the predicate must not add or remove elements during the loop.
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++)
				if (predicate.test(l.get(i)))
					return true;
		} else
			for (final E e : this)
				if (predicate.test(e))
					return true;
		// An empty collection gives false.
		return false;
	}

	/**
	 * Applica un'azione a tutti gli elementi.
	 * 
	 * @param action
	 *            azione da applicare
	 */
	public void each(Action2<E> action) {
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++)
				action.accept(l.get(i));
		} else
			for (final E e : this)
				action.accept(e);
	}

	/**
	 * Trasforma ogni elemento.
	 * 
	 * @param tranformer
	 *            funzione trasformatrice
	 * 
	 * @return ritorna una lista rappresentante questa lista trasformata.
	 */
	public <S> FunctionalList<S> collect(Transformer<E, S> tranformer) {
		// The result is always a new list, filled in iteration order.
		final FunctionalList<S> res = new FunctionalArrayList<S>();
		collect(res, tranformer);
		return res;
	}

	/**
	 * Trasforma ogni elemento.
	 * 
	 * @param collection
	 *            collezione in cui memorizzare i risultati
	 * 
	 * @param tranformer
	 *            funzione trasformatrice
	 */
	public <S> void collect(Collection<S> collection,
			Transformer<E, S> tranformer) {
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++)
				collection.add(tranformer.transform(l.get(i)));
		} else
			for (final E e : this)
				collection.add(tranformer.transform(e));
	}

	/**
	 * Associa ogni elemento alla chiave ottenuta dalla trasformazione; a
	 * parità di chiave resta l'ultimo elemento.
	 * 
	 * @param transformer
	 *            funzione trasformatrice
	 * @return mappa (HashMap) dal parametro trasformato all'elemento
	 */
	public <S> Map<S, E> collectEntries(Transformer<E, S> transformer) {
		// HashMap accepts a null key, so an element whose key is null is kept. With equal keys,
		// put keeps the last element.
		return collectEntries(new HashMap<S, E>(), transformer);
	}

	/**
	 * Associa ogni elemento alla chiave ottenuta dalla trasformazione; a
	 * parità di chiave resta l'ultimo elemento.
	 * 
	 * @param res
	 *            mappa da utilizzare per raccogliere il risultato
	 * @param transformer
	 *            oggetto che determina come trasformare gli elementi
	 * @return la mappa passata come parametro riempita
	 */
	public <S, M extends Map<S, E>> M collectEntries(M res,
			Transformer<E, S> transformer) {
		// put replaces any earlier value, so for equal keys the element that comes later in
		// iteration order wins.
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++) {
				final E e = l.get(i);
				res.put(transformer.transform(e), e);
			}
		} else
			for (final E e : this)
				res.put(transformer.transform(e), e);
		return res;
	}

	/**
	 * Distribuisce gli elementi in modo che questi vengano raggruppati per
	 * chiave.
	 * 
	 * @param res
	 *            mappa da utilizzare per raccogliere il risultato
	 * @param transformer
	 *            oggetto che determina come trasformare gli elementi
	 * @return la mappa passata come parametro riempita
	 */
	public <S, M extends Map<S, FunctionalList<E>>> M map(M res,
			Transformer<E, S> transformer) {
		// Unlike groupBy, a null key is not dropped. It forms its own group if res accepts null
		// keys. Groups here are FunctionalAbstractList.
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++) {
				final E e = l.get(i);
				final S key = transformer.transform(e);
				// A key already present with a null value is treated as absent and gets a fresh
				// list.
				FunctionalList<E> keyList = res.get(key);
				if (keyList == null) {
					keyList = new FunctionalAbstractList<E>();
					res.put(key, keyList);
				}
				keyList.add(e);
			}
		} else
			for (final E e : this) {
				final S key = transformer.transform(e);
				FunctionalList<E> keyList = res.get(key);
				if (keyList == null) {
					keyList = new FunctionalAbstractList<E>();
					res.put(key, keyList);
				}
				keyList.add(e);
			}
		return res;
	}

	/**
	 * @param predicate
	 *            condizione
	 * @return numero di elementi che verificano la condizione
	 */
	public int count(Predicate<E> predicate) {
		// An empty collection, or no match, gives 0.
		int res = 0;
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++)
				if (predicate.test(l.get(i)))
					res++;
		} else
			for (final E e : this)
				if (predicate.test(e))
					res++;
		return res;
	}

	/**
	 * Cerca un elemento che verifica la condizione.
	 * 
	 * @param predicate
	 *            condizione
	 * @return primo elemento trovato o {@code null} se non trovato nessun
	 *         elemento
	 */
	public E find(Predicate<E> predicate) {
		// The result is null both when nothing matches and when the first match is a null element.
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++) {
				final E e = l.get(i);
				if (predicate.test(e))
					return e;
			}
		} else {
			final Iterator<E> it = iterator();
			while (it.hasNext()) {
				final E e = it.next();
				if (predicate.test(e))
					return e;
			}
		}
		return null;
	}

	/**
	 * Aggiunge a una collezione esterna tutti gli elementi che verificano la
	 * condizione.
	 * 
	 * @param collection
	 *            collezione in cui verranno aggiunti i risultati
	 * @param predicate
	 *            condizione
	 */
	public void findAll(Collection<E> collection, Predicate<E> predicate) {
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++) {
				final E e = l.get(i);
				if (predicate.test(e))
					collection.add(e);
			}
		} else
			for (final E e : this)
				if (predicate.test(e))
					collection.add(e);
	}

	/**
	 * Cerca tutti gli elementi che verificano la condizione.
	 * 
	 * @param predicate
	 *            condizione
	 * @return lista ({@link FunctionalList}) di tutti gli elementi che
	 *         verificano la condizione
	 */
	public FunctionalList<E> findAll(Predicate<E> predicate) {
		final FunctionalList<E> res = new FunctionalArrayList<E>();
		findAll(res, predicate);
		return res;
	}

	/**
	 * Prende il primo risultato non {@code null} di una trasformazione degli
	 * elementi.
	 * 
	 * @param transformer
	 *            trasformatore
	 * @return il primo risultato non {@code null} della trasformazione
	 */
	public <S> S findResult(Transformer<E, S> transformer) {
		S defaultValue = null;
		return findResult(defaultValue, transformer);
	}

	/**
	 * Prende il primo risultato non {@code null} di una trasformazione degli
	 * elementi.
	 * 
	 * @param defaultValue
	 *            valore da usare se nessuna trasformazione dà un risultato non
	 *            {@code null}.
	 * 
	 * @param transformer
	 *            trasformatore
	 * @return il primo risultato non {@code null} della trasformazione
	 */
	public <S> S findResult(S defaultValue, Transformer<E, S> transformer) {
		// The loop stops at the first non-null result, so later elements are never passed to the
		// transformer.
		S res = defaultValue;
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++) {
				final S t = transformer.transform(l.get(i));
				if (t != null) {
					res = t;
					break;
				}
			}
		} else
			for (final E e : this) {
				final S t = transformer.transform(e);
				if (t != null) {
					res = t;
					break;
				}
			}
		return res;
	}

	/**
	 * Trasforma tutti gli elementi e raccoglie i risultati scartando quelli
	 * {@code null}.
	 * 
	 * @param transformer
	 *            trasformatore
	 * @return una lista con tutti i risultati della trasformazione degli
	 *         elementi
	 */
	public <S> FunctionalList<S> findResults(Transformer<E, S> transformer) {
		final FunctionalList<S> res = new FunctionalArrayList<S>();
		findResults(res, transformer);
		return res;
	}

	/**
	 * Trasforma tutti gli elementi e raccoglie i risultati scartando quelli
	 * {@code null}.
	 * 
	 * @param transformer
	 *            trasformatore
	 * @param output
	 *            collezione dove inserire i risultati
	 */
	public <S> void findResults(Collection<S> output,
			Transformer<E, S> transformer) {
		// A null result is skipped, so the output may hold fewer entries than there are elements.
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++) {
				final S r = transformer.transform(l.get(i));
				if (r != null)
					output.add(r);
			}
		} else
			for (final E e : this) {
				final S r = transformer.transform(e);
				if (r != null)
					output.add(r);
			}
	}

	/**
	 * Raggruppa gli elementi secondo il valore della trasformazione come
	 * chiave.
	 * 
	 * @param transformer
	 *            oggetto che dato un elemento restituisce la chiave
	 * @return mappa dal risultato della trasformazione alla lista di elementi
	 *         associati a quella chiave
	 */
	public <S> Map<S, FunctionalList<E>> groupBy(
			Transformer<E, S> transformer) {
		final Map<S, FunctionalList<E>> res = new HashMap<S, FunctionalList<E>>();
		groupBy(res, transformer);
		return res;
	}

	/**
	 * Raggruppa gli elementi secondo il valore della trasformazione come
	 * chiave; gli elementi con chiave {@code null} vengono scartati.
	 * 
	 * @param res
	 *            mappa da utilizzare per raccogliere il risultato
	 * @param transformer
	 *            oggetto che dato un elemento restituisce la chiave
	 */
	public <S> void groupBy(Map<S, FunctionalList<E>> res,
			Transformer<E, S> transformer) {
		// A null key drops the element entirely. The map method instead keeps it.
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++) {
				final E e = l.get(i);
				final S key = transformer.transform(e);
				if (key != null) {
					FunctionalList<E> keyList = res.get(key);
					if (keyList == null) {
						keyList = new FunctionalArrayList<E>();
						res.put(key, keyList);
					}
					keyList.add(e);
				}
			}
		} else
			for (final E e : this) {
				final S key = transformer.transform(e);
				if (key != null) {
					FunctionalList<E> keyList = res.get(key);
					if (keyList == null) {
						keyList = new FunctionalArrayList<E>();
						res.put(key, keyList);
					}
					keyList.add(e);
				}
			}
	}

	/**
	 * Accumula gli elementi.
	 * 
	 * @param injector
	 *            oggetto che si occupa dell'operazione
	 * @return accumulatore che rappresenta il risultato dell'accumulazione
	 */
	public E inject(Accumulator<E> injector) {
		E defaultValue = null;
		return inject(defaultValue, injector);
	}

	/**
	 * Accumula gli elementi.
	 * 
	 * @param defaultVaue
	 *            valore iniziale dell'accumulatore.
	 * @param injector
	 *            oggetto che si occupa dell'operazione
	 * @return accumulatore che rappresenta il risultato dell'accumulazione
	 */
	public E inject(E defaultVaue, Accumulator<E> injector) {
		// On both paths a null defaultVaue is replaced by the first element, as the
		// one-argument overload relies on.
		E res = defaultVaue;
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++)
				res = (i == 0 && res == null) ? l.get(i) : injector.accumulate(res, l.get(i));
		} else {
			boolean first = true;
			for (final E e : this) {
				if (first && res == null) {
					res = e;
					first = false;
				} else {
					res = injector.accumulate(res, e);
				}
			}
		}
		return res;
	}

	/**
	 * Attacca gli elementi utilizzando {@link String#valueOf(Object)} e
	 * utilizzando il valore fornito come separatore. Il parametro
	 * {@code prefix} può essere utilizzato per indicare un prefisso.
	 * 
	 * @param prefix
	 *            prefisso per inserire tutti gli elementi
	 * @param separator
	 *            separatore
	 * @return la stringa risultante
	 */
	public String join(E prefix, String separator) {
		// The prefix goes first, followed by a separator before the first element. With String
		// elements, prefix "p", separator "-" and elements "x","y", the result is "p-x-y". Without
		// a prefix it is "x-y".
		final StringBuilder sb = new StringBuilder();
		// A null prefix means no prefix at all, so join(null, s) equals join(s). An empty
		// collection gives the prefix alone, or "".
		final boolean hasPrefix = prefix != null;
		if (hasPrefix)
			sb.append(prefix);
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++) {
				if (i > 0 || hasPrefix)
					sb.append(separator);
				// Null elements appear as "null" via String.valueOf.
				sb.append(String.valueOf(l.get(i)));
			}
		} else {
			final Iterator<E> it = iterator();
			if (it.hasNext()) {
				if (hasPrefix)
					sb.append(separator);
				sb.append(String.valueOf(it.next()));
			}
			while (it.hasNext())
				sb.append(separator).append(String.valueOf(it.next()));
		}
		return sb.toString();
	}

	/**
	 * Attacca gli elementi utilizzando {@link String#valueOf(Object)} e
	 * utilizzando il valore fornito come separatore.
	 * 
	 * @param separator
	 *            separatore
	 * @return la stringa risultante
	 */
	public String join(String separator) {
		return join(null, separator);
	}

	/**
	 * Determina due liste: quella degli elementi che non verificano la
	 * condizione; quella degli elementi che la verificano.
	 * 
	 * @param pred
	 *            condizione
	 * @return lista con due elementi, la prima è una lista con gli elementi
	 *         che non soddisfano la condizione, la seconda è una lista con gli
	 *         elementi che soddisfano la condizione
	 */
	public FunctionalList<FunctionalList<E>> split(Predicate<E> pred) {
		// The result always has two entries: index 0 holds the elements that fail the predicate
		// and index 1 the ones that pass. Order within each list follows iteration order.
		final FunctionalList<E> falses = new FunctionalArrayList<E>();
		final FunctionalList<E> trues = new FunctionalArrayList<E>();
		if (this instanceof RandomAccess && this instanceof List) {
			final List<E> l = (List<E>) this;
			for (int i = 0, n = size(); i < n; i++) {
				final E e = l.get(i);
				if (pred.test(e))
					trues.add(e);
				else
					falses.add(e);
			}
		} else
			for (final E e : this) {
				if (pred.test(e))
					trues.add(e);
				else
					falses.add(e);
			}
		final FunctionalList<FunctionalList<E>> res = new FunctionalArrayList<FunctionalList<E>>();
		res.add(falses);
		res.add(trues);
		return res;
	}

	/**
	 * Recurses into every element that is an Iterable, at any depth. A nested iterable that
	 * contains itself, directly or indirectly, makes the recursion never end.
	 */
	private void flattenIn(Collection<E> collection, Iterable<E> iterable) {
		// The check is on the argument, not on this, because nested iterables can be any type.
		// Their own size() bounds the loop.
		if (iterable instanceof RandomAccess && iterable instanceof List) {
			final List<E> l = (List<E>) iterable;
			for (int i = 0, n = l.size(); i < n; i++) {
				final E e = l.get(i);
				if (e instanceof Iterable<?>)
					flattenIn(collection, (Iterable<E>) e);
				else
					collection.add(e);
			}
		} else
			for (final E e : iterable) {
				if (e instanceof Iterable<?>)
					flattenIn(collection, (Iterable<E>) e);
				else
					collection.add(e);
			}
	}

	/**
	 * Crea una lista piatta, ossia in cui ogni elemento non è una lista.
	 * 
	 * @return lista piatta
	 */
	public FunctionalList<E> flatten() {
		final FunctionalList<E> res = new FunctionalArrayList<E>();
		flattenIn(res, this);
		return res;
	}

	@Override
	public boolean add(E e) {
		// Adding is unsupported unless a subclass overrides add. addAll calls add, so it throws
		// too on a non-empty argument.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		// The result is true if at least one add reported a change. An empty argument gives false.
		boolean res = false;
		for (final E e : c) {
			if (add(e))
				res = true;
		}
		return res;
	}

	@Override
	public void clear() {
		// Requires the iterator to support remove. Each remove must follow its own next().
		final Iterator<E> it = iterator();
		while (it.hasNext()) {
			it.next();
			it.remove();
		}
	}

	@Override
	public boolean contains(Object o) {
		// null is matched by identity. Any other value is matched with o.equals(element), so the
		// equals of the argument decides.
		final Iterator<E> it = iterator();
		if (o != null) {
			while (it.hasNext())
				if (o.equals(it.next()))
					return true;
		} else
			while (it.hasNext())
				if (it.next() == null)
					return true;
		return false;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		// An empty argument gives true.
		for (final Object e : c)
			if (!contains(e))
				return false;
		return true;
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public boolean remove(Object o) {
		// Only the first matching element is removed.
		final Iterator<E> it = iterator();
		if (o != null) {
			while (it.hasNext())
				if (o.equals(it.next())) {
					it.remove();
					return true;
				}
		} else
			while (it.hasNext())
				if (it.next() == null) {
					it.remove();
					return true;
				}
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean res = false;
		// c.contains is called once per element, so the cost depends on the type of c.
		final Iterator<E> it = iterator();
		while (it.hasNext()) {
			final E e = it.next();
			if (c.contains(e)) {
				it.remove();
				res = true;
			}
		}
		return res;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		boolean res = false;
		final Iterator<E> it = iterator();
		while (it.hasNext()) {
			final E e = it.next();
			if (!c.contains(e)) {
				it.remove();
				res = true;
			}
		}
		return res;
	}

	@Override
	public Object[] toArray() {
		// The array length is fixed from size() before iterating. The iterator must yield at least
		// that many elements.
		final int n = size();
		final Iterator<E> it = iterator();
		final Object[] res = new Object[n];
		for (int i = 0; i < n; i++)
			res[i] = it.next();
		return res;
	}

	@Override
	public <T> T[] toArray(T[] a) {
		final int n = size();
		// a is reused when it is long enough. Otherwise a new array with the same component type
		// is created, so the runtime type of the result matches a.
		if (n > a.length) {
			final Class<?> cls = a.getClass().getComponentType();
			a = (T[]) Array.newInstance(cls, n);
		}
		final Iterator<E> it = iterator();
		int i = 0;
		while (it.hasNext()) {
			a[i] = (T) it.next();
			i++;
		}
		// When a is longer than the content, the slot after the last element is set to null, as
		// the Collection.toArray contract asks.
		if (i < a.length)
			a[i] = null;
		return a;
	}

	@Override
	public abstract int size();

	@Override
	public abstract Iterator<E> iterator();

	@Override
	public int hashCode() {
		// Identity-based hash, as in Object.
		return super.hashCode();
	}

	@Override
	public String toString() {
		// Prints class name and size, never the elements, for example "...[]:(size = 3)".
		return String.format("%s[]:(size = %s)", getClass().getName(), size());
	}
}
