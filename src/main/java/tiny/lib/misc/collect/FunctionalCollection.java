package tiny.lib.misc.collect;

import java.util.Collection;

/**
 * A collection with the functional operations of {@link AbstractFunctionalCollection}.
 */
public interface FunctionalCollection<E> extends Collection<E> {
}
