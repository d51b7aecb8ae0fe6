package tiny.lib.misc.collect;

/**
 * Interfacce per lo stile funzionale.
 */
public class Functions {

	/**
	 * Una funzione unaria.
	 * 
	 * @param <S>
	 *            tipo dell'elemento
	 * @param <M>
	 *            tipo del risultato
	 */
	public interface Transformer<S, M> {
		/**
		 * Trasforma un dato in accordo con una funzione.
		 * 
		 * @param elem
		 *            elemento da trasformare
		 * 
		 * @return l'elemento trasformato
		 */
		M transform(S elem);
	}

	/**
	 * Una funzione per accumulare valori dello stesso tipo tramite un
	 * operatore <i>binario</i>.
	 * 
	 * @param <T>
	 *            tipo dei valori
	 */
	public interface Accumulator<T> {
		/**
		 * Accumula un valore
		 * 
		 * @param accumulator
		 *            accumulatore
		 * @param elem
		 *            elemento da accumulare
		 * @return il nuovo valore accumulato
		 */
		T accumulate(T accumulator, T elem);
	}

	/**
	 * Un predicato unario.
	 * 
	 * @param <E>
	 *            tipo del proposizione
	 */
	public interface Predicate<E> {

		/**
		 * verifica se una proposizione è vera
		 * 
		 * @param elem
		 *            elemento da verificare
		 * @return {@code true} se {@code elem} rispetta la proposizione,
		 *         {@code false} altrimenti
		 */
		boolean test(E elem);
	}

	/**
	 * Un'azione, ossia una funzione unaria che non ritorna nulla.
	 * 
	 * @param <T>
	 *            tipo dell'azione
	 */
	public interface Action2<T> {
		/**
		 * applica l'azione
		 * 
		 * @param t
		 *            elemento su cui applicare l'azione
		 */
		void accept(T t);
	}
}
