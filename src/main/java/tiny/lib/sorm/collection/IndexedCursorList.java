package tiny.lib.sorm.collection;

/**
 * An observing list whose items are cached by the source's index column.
 */
abstract class IndexedCursorList<E> extends ObservingCursorList<E> implements ObservingList<E> {
    IndexedCursorList(IndexedCursorSource<E> source) {
        super(source);
    }
}
