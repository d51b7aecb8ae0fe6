/*
 * A list that also has the functional collection operations.
 */
package tiny.lib.misc.collect;

import java.util.List;

public interface FunctionalList<E> extends List<E>, FunctionalCollection<E> {
}
