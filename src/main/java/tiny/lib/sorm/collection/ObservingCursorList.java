/*
 * Keeps an indexed, cached cursor list up to date. A content observer on the current cursor fires
 * when the data changes. The list then clears its caches, opens a fresh cursor from the source and
 * swaps it in. After each swap, CursorStateListeners are told on the main thread whether the new
 * cursor is open, and only then is the old cursor closed. The open flag records whether the
 * current cursor was open at construction or swap time, and size reports 0 while it is false.
 */
package tiny.lib.sorm.collection;

import android.database.ContentObserver;
import android.database.Cursor;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.thread.HandlerThreads;
import tiny.lib.misc.util.Trace;
import tiny.lib.sorm.collection.Observable.ObserverVisitor;

class ObservingCursorList<E> extends CachedCursorList<E> implements ObservingCollection<E> {
    private final ObserverSet<CursorStateListener> observers = new ObserverSet<CursorStateListener>();

    public ObservingCursorList(IndexedCursorSource<E> s) {
        super(s);
        open = cursor != null && !cursor.isClosed();
        if (open) cursor.registerContentObserver(changeObserver);
    }

    @Override
    public void addObserver(CursorStateListener cl) {
        observers.addObserver(cl);
    }

    @Override
    public void removeObserver(CursorStateListener cl) {
        observers.removeObserver(cl);
    }

    @Override
    public void clearObservers() {
        observers.clearObservers();
    }

    @Override
    public void notifyObservers(ObserverVisitor<CursorStateListener> v) {
        observers.notifyObservers(v);
    }

    @Override
    public int size() {
        return open ? super.size() : 0;
    }

    /**
     * Moves the change observer from the old cursor to the new one, so changes behind the replaced
     * cursor no longer cause a refresh.
     */
    protected synchronized void swapCursor(Cursor newCursor) {
        Logger.debug("ExObservingCursorCollection", "swapCursor(): new: %s", new Object[]{newCursor});
        Cursor old = cursor;
        this.open = newCursor != null && !newCursor.isClosed();
        if (null != old) old.unregisterContentObserver(changeObserver);
        cursor = newCursor;
        if (null != newCursor) newCursor.registerContentObserver(changeObserver);
        synchronized (lock) {
            reset();
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                observers.notifyObservers(new ObserverVisitor<CursorStateListener>() {
                    @Override
                    public void visit(CursorStateListener cl) {
                        if (open) cl.onHasData();
                        else cl.onEmpty();
                    }
                });
                // The old cursor is closed only after every listener has been notified, so
                // listeners run while it is still open.
                if (old != null) old.close();
            }
        };
        // Runs inline when already on the main thread; otherwise it posts the task there, because
        // change callbacks arrive on a handler thread.
        if (Thread.currentThread() == AppContext.getMainThread()) r.run();
        else AppContext.runOnUiThread(r);
    }

    private final ContentObserver changeObserver = new CursorChangeObserver();

    private class CursorChangeObserver extends ContentObserver {
        public CursorChangeObserver() {
            // Change callbacks run on a named background handler thread, not the main thread.
            super(HandlerThreads.getHandler("ExObservingCursorCollection.ChangeObserver", null));
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true makes changes reported through this same cursor also trigger a
            // refresh.
            return true;
        }

        @Override
        public void onChange(boolean self) {
            logd("onChange(): self: %s", self);
            Trace.begin();
            // Old entries are dropped before the new cursor opens, so no entity or position
            // mapping from the previous rows survives the swap.
            ObservingCursorList.this.clearCaches();
            Cursor newCursor = source.openCursor();
            ObservingCursorList.this.swapCursor(newCursor);
            Trace.end("ExObservingCursorCollection.ChangeObserver: onChange()");
        }

        private void logd(String format, Object... args) {
            Logger.debug("ExObservingCursorCollection.ChangeObserver", format, args);
        }
    }

    private boolean open;
}
