/*
 * Error action for the category load: on any failure it replaces ACCategoriesListFragment's cached
 * observable with a new one from loadCategories, then logs the error at debug level.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import rx.functions.Action1;

import tiny.lib.android.extensions.LogKt;

final class CategoryLoadErrorHandler<T> implements Action1 {
    public static final CategoryLoadErrorHandler INSTANCE = new CategoryLoadErrorHandler<>();

    @Override
    public void call(Object obj) {
        handleError((Throwable) obj);
    }

    public final void handleError(Throwable error) {
        // Replace the failed cached request so the next load tries again.
        ACCategoriesListFragment.Companion.setCachedObservable(ACCategoriesListFragment.Companion.loadCategories());
        LogKt.logDebugForObject(ACCategoriesListFragment.Companion, "Error: ", error);
    }
}
