package tiny.lib.sorm.collection;

import java.util.Collection;

/**
 * A collection that keeps itself current and tells its listeners when its data changes.
 */
public interface ObservingCollection<E> extends Collection<E>, Observable<CursorStateListener> {
}
