/*
 * Gives collect a fresh empty ArrayList each time it starts, so separate batch runs never share
 * one result list.
 */
package fennevio.apps.ditalix.ui.base.browser;

import rx.functions.Func0;

import java.util.ArrayList;

final class ListFactory<R> implements Func0<R> {
    public static final ListFactory INSTANCE = new ListFactory();

    public final ArrayList create() {
        return new ArrayList();
    }

    @Override
    @SuppressWarnings("unchecked")
    public R call() {
        return (R) this.create();
    }
}
