/*
 * Receives onHasData when an observed list gets an open cursor, and onEmpty otherwise.
 */
package tiny.lib.sorm.collection;

public interface CursorStateListener {
    public void onHasData();

    public void onEmpty();
}
