package tiny.lib.sorm.collection;

/**
 * A cursor source whose rows are keyed by an int column.
 */
public interface IndexedCursorSource<E> extends CursorSource<E> {
    String indexColumn();
}
