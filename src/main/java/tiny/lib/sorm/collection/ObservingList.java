/*
 * An observing collection that also gives list access by position.
 */
package tiny.lib.sorm.collection;

import java.util.List;

public interface ObservingList<E> extends ObservingCollection<E>, List<E> {
}
