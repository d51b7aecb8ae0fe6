package tiny.lib.sorm.collection;

import java.util.Collection;

/**
 * A collection whose items are cached by an index column.
 */
public interface IndexedCollection<E> extends Collection<E> {
}
