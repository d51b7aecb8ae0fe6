package tiny.lib.sorm.collection;

/**
 * A collection that follows a table, as registered in CursorRegistry.
 */
public interface Observer<E> {
    /** Options of an observing list view. */
    enum ObserverOpts {
    }
}
