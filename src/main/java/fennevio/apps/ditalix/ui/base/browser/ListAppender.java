/*
 * Accumulator for collect that appends each emitted download container to the shared result list.
 * Any other element type fails the cast with ClassCastException.
 */
package fennevio.apps.ditalix.ui.base.browser;

import fennevio.apps.ditalix.b.data.model.DownloadItemContainer;

import rx.functions.Action2;

import java.util.ArrayList;

final class ListAppender<T1, T2> implements Action2 {
    public static final ListAppender INSTANCE = new ListAppender();

    public final void add(ArrayList list, DownloadItemContainer item) {
        list.add(item);
    }

    @Override
    public void call(Object list, Object item) {
        this.add((ArrayList) list, (DownloadItemContainer) item);
    }
}
