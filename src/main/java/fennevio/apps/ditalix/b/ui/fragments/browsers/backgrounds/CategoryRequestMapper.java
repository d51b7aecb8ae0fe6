/*
 * Maps each category to an observable of one background. It fetches that category's list sorted by
 * rating, renames each item with the category's name and id, and keeps only the first item.
 * loadCategories applies it through concatMap.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.model.AlphaCodersCategory;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.AlphaCoders;
import fennevio.apps.ditalix.b.utils.requests.AlphaCodersListRequest;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

final class CategoryRequestMapper<T, R> implements Func1 {
    public static final CategoryRequestMapper INSTANCE = new CategoryRequestMapper<>();

    @Override
    public Object call(Object obj) {
        return mapCategory((AlphaCodersCategory) obj);
    }

    public final Observable<BackgroundData> mapCategory(final AlphaCodersCategory alphaCodersCategory) {
        Observable items = ApiResourceLoader.INSTANCE.fetchList(new AlphaCodersListRequest(1, 1, AlphaCoders.Sort.INSTANCE.getRATING(), 0, 0, alphaCodersCategory.id, 0, 88, null)).doOnNext(new Action1() {
            @Override
            public void call(Object obj) {
                applyCategory((BackgroundData) obj);
            }

            public final void applyCategory(BackgroundData backgroundData) {
                // The id is overwritten with the category id as text, which showImagePreview later
                // parses back to an int.
                backgroundData.name = alphaCodersCategory.name;
                backgroundData.id = String.valueOf(alphaCodersCategory.id);
            }
        });
        // first() emits the first item only and fails with NoSuchElementException if the category
        // has none; that error reaches the doOnError in loadCategories.
        return items.first();
    }
}
