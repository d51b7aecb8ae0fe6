package tiny.lib.sorm.collection;

import java.util.List;

import tiny.lib.misc.collect.FunctionalCollection;

/**
 * A list read from a cursor.
 */
public interface CursorCollection<E> extends List<E>, FunctionalCollection<E> {
}
