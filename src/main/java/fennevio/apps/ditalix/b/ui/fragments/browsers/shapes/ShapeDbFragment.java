/*
 * Lists stored shapes as a multi-select browser page and lets the user either return the selected
 * shape ids to the calling activity or delete the selection. fetchPage reads a page of shapes from
 * the database and attaches each one's user vote, and bindViewHolder draws each shape into a card.
 * Deletion runs as a chain: the delete menu item opens a confirmation, confirmDelete starts
 * DeleteShapes in the background, and DeleteShapes drops shapes that a stored or live wallpaper
 * theme references. The removal then runs at once or after a warning dialog. The selection these
 * steps share comes from the base presenter.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
import android.widget.ImageView;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.ShapeData;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.b.data.model.UserRating;
import fennevio.apps.ditalix.ui.base.browser.DitalixDbItemsPresenter;
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.core.utils.ContentFiles;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;
import fennevio.apps.ditalix.b.utils.requests.ShapeRatingRequest;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.free.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.sequences.SequencesKt;

import rx.Observable;
import rx.Subscriber;

import tiny.lib.android.extensions.AsyncContext;
import tiny.lib.android.extensions.AsyncKt;
import tiny.lib.kotlin.extensions.android.Alert;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.sorm.Db;
import tiny.lib.sorm.ModelQueries;
import tiny.lib.views.recycler.ItemSelectionSupport;

@FragmentLayout(value = "R.layout.items_db_list_fragment")
public final class ShapeDbFragment extends DitalixDbItemsPresenter {
    private static final KProperty[] titleDelegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShapeDbFragment.class), "actionModeTitle", "getActionModeTitle()Ljava/lang/CharSequence;"))};
    /**
     * Source id 1 identifies this browser to the base presenter and also keys the rating lookup in
     * fetchPage.
     */
    private final int viewType = 1;
    private final ItemSelectionSupport.ChoiceMode selectionMode = ItemSelectionSupport.ChoiceMode.MULTIPLE;
    private final int menuResId = R.menu.menu_db_shape_actions;
    /**
     * Resolved on the first getTitle call through ActionModeTitleProvider; NONE mode does no
     * locking, so the value must be read from one thread.
     */
    private final Lazy actionModeTitle = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) ActionModeTitleProvider.INSTANCE);

    @Override
    public RatingRequest createRatingRequest(DownloadEntity ent) {
        return buildRatingRequest((ShapeData) ent);
    }

    @Override
    public int getSourceId() {
        return this.viewType;
    }

    @Override
    public ItemSelectionSupport.ChoiceMode getSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public int getMenuResId() {
        return this.menuResId;
    }

    @Override
    public Observable<DitalixShape> fetchPage(final int from, final int to) {
        // Nothing is queried until the observable is subscribed. Each subscription runs the query
        // again, emits the shapes between from and to with the newest _id first, then completes.
        Observable<DitalixShape> observable = Observable.create(new Observable.OnSubscribe<DitalixShape>() {
            @Override
            public void call(Subscriber<? super DitalixShape> observer) {
                for (DitalixShape shape : ModelQueries.findAll(DitalixShape.class, Db.getReadable(), from, to, "_id desc", (String) null, new String[0])) {
                    ShapeData shapeData = shape.shapeData;
                    UserRating rating = DataFactory.INSTANCE.getRatings().get(ShapeDbFragment.this.getSourceId(), shape.shapeData.id);
                    // Shapes the user never rated get vote 0.
                    shapeData.userRating = rating != null ? rating.vote : 0;
                    observer.onNext(shape);
                }
                observer.onCompleted();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create(object\u2026scriber)\n        }\n    })");
        return observable;
    }

    @Override
    public void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        DitalixShape shape = (DitalixShape) this.getAdapter2().get(position);
        ItemCardView card = (ItemCardView) holder.getView();
        // The card loads the shape's file through the local Picasso loader, fits it without
        // cropping, and reflects whether this position is checked, so rebinding after a selection
        // change updates the highlight.
        card.bind((DownloadEntity) shape.shapeData, (CharSequence) shape.shapeData.name,
                ApiResourceLoader.INSTANCE.getPicassoLocal(),
                ContentFiles.INSTANCE.resolveUri(shape.shapeFile.toString()), shape.shapeData.getCopyrightUrl(),
                true, this.getSelector2().isItemChecked(position), ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Instead of enabling an action mode, returns the selection to the caller. The selected
     * shapes' _id values go into an int array under "shape_ids" with RESULT_OK (-1), then the host
     * activity finishes and true is returned.
     */
    @Override
    public boolean isActionModeEnabled() {
        super.isActionModeEnabled();
        ArrayList selectedIds = (ArrayList) SequencesKt.toCollection(SequencesKt.map(this.getSelectedItems(), (Function1) ShapeIdMapper.INSTANCE), (Collection) new ArrayList());
        int[] ids = new int[selectedIds.size()];
        int index = 0;
        Iterator iterator = selectedIds.iterator();
        while (iterator.hasNext()) {
            ids[index] = ((Number) iterator.next()).intValue();
            index++;
        }
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.setResult(-1, new Intent().putExtra("shape_ids", ids));
        }
        this.getActivity().finish();
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled;
        // The item id is compared in boxed form, so a null item gives null and falls through to
        // the base handler instead of throwing. Only the delete item is handled here: it opens a
        // yes/no confirmation whose yes button leads to confirmDelete.
        if (Intrinsics.areEqual(item != null ? Integer.valueOf(item.getItemId()) : null, Integer.valueOf(R.id.menu_item_delete_shape))) {
            AppContext.context.getTopActivity();
            Alert.Builder builder = new Alert.Builder();
            builder.setTitle(R.string.title_confirmation);
            builder.setMessage(R.string.message_delete_confirm);
            builder.setPositiveButton(R.string.yes, (Function1) new ConfirmDeleteListener());
            builder.setNegativeButton(R.string.no);
            builder.build().show();
            handled = true;
        } else {
            handled = super.onActionItemClicked(mode, item);
        }
        return handled;
    }

    public RatingRequest buildRatingRequest(ShapeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        String id = item.id;
        Intrinsics.checkExpressionValueIsNotNull(id, "item.id");
        return (RatingRequest) new ShapeRatingRequest("", id, 0);
    }

    public final void confirmDelete() {
        // The work runs in DeleteShapes on a background context, because it queries the stored
        // themes before any UI change.
        AsyncKt.doAsyncContext(this, null, (Function1) new DeleteShapes(), 1, null);
    }

    @Override
    public CharSequence getTitle() {
        // The first call loads the string; later calls return the cached value.
        Lazy title = this.actionModeTitle;
        KProperty property = titleDelegates[0];
        return (CharSequence) title.getValue();
    }

    /**
     * Positive-button handler of the delete confirmation; it ignores the dialog argument.
     */
    final class ConfirmDeleteListener extends Lambda implements Function1 {
        @Override
        public Object invoke(Object o) {
            onClick((DialogInterface) o);
            return Unit.INSTANCE;
        }

        public final void onClick(DialogInterface dialog) {
            ShapeDbFragment.this.confirmDelete();
        }

        ConfirmDeleteListener() {
            super(1);
        }
    }

    // Deletes the selected shapes; shapes used by a theme are kept and a warning is shown first.
    final class DeleteShapes extends Lambda implements Function1 {
        @Override
        public Object invoke(Object o) {
            return run((AsyncContext) o);
        }

        /**
         * Builds the list of deletable selected shapes and picks how removal starts. For example,
         * with positions 1, 4 and 6 selected and the shape at 4 used by a theme, indexedShapes
         * becomes [6, 1] and hasThemes is true, so the warning dialog appears before removal.
         */
        public final Future run(AsyncContext<ShapeDbFragment> context) {
            Intrinsics.checkParameterIsNotNull(context, "$receiver");
            Ref.BooleanRef hasThemes = new Ref.BooleanRef();
            hasThemes.element = false;
            ArrayList allThemes = ModelQueries.findAll(DitalixTheme.class, Db.getReadable(), 0, -1, (String) null, (String) null, new String[0]);
            // The themes of the three wallpaper slots are added when set, so shapes of a displayed
            // theme are protected whether or not that theme is stored.
            DitalixWallpaper2 tertiary = DitalixWallpaper2.tertiary;
            if (tertiary != null) {
                allThemes.add(tertiary.getTheme());
            }
            DitalixWallpaper2 primary = DitalixWallpaper2.primary;
            if (primary != null) {
                allThemes.add(primary.getTheme());
            }
            DitalixWallpaper2 secondary = DitalixWallpaper2.secondary;
            if (secondary != null) {
                allThemes.add(secondary.getTheme());
            }
            // Sorted by descending adapter position so removals don't shift the remaining positions
            final List indexedShapes = CollectionsKt.sortedWith(SequencesKt.toList(SequencesKt.filter(ShapeDbFragment.this.getSelectedIndexedItems(), (Function1) new ShapeInThemeFilter(allThemes, hasThemes))), (Comparator) new DescendingIndexComparator());

            final class RemoveSelectedShapes extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    remove();
                    return Unit.INSTANCE;
                }

                public final void remove() {
                    // The action mode is closed before any record or adapter row is removed.
                    ShapeDbFragment.this.finishActionMode();

                    final class DeleteShapeRecords extends Lambda implements Function1 {
                        @Override
                        public Object invoke(Object o) {
                            delete((AsyncContext) o);
                            return Unit.INSTANCE;
                        }

                        public final void delete(AsyncContext<ShapeDbFragment> context) {
                            Intrinsics.checkParameterIsNotNull(context, "$receiver");
                            // For each kept shape, the database record is deleted before its
                            // files.
                            for (Pair pair : (List<Pair>) indexedShapes) {
                                ((DitalixShape) pair.getSecond()).delete();
                                ContentFiles.INSTANCE.deleteShapeFiles((DitalixShape) pair.getSecond());
                            }
                        }

                        DeleteShapeRecords() {
                            super(1);
                        }
                    }
                    // Record and file deletion starts in the background while the adapter rows are
                    // removed right away, so the list updates without waiting for storage.
                    AsyncKt.doAsyncContext(ShapeDbFragment.this, null, (Function1) new DeleteShapeRecords(), 1, null);
                    for (Pair pair : (List<Pair>) indexedShapes) {
                        // The descending order matters here. Removing 6 and then 1 leaves position
                        // 1 valid, whereas removing 1 first would shift the shape at 6 to 5 and
                        // remove the wrong row.
                        ShapeDbFragment.this.getAdapter2().remove(((Number) pair.getFirst()).intValue());
                        ShapeDbFragment.this.getAdapter2().notifyItemRemoved(((Number) pair.getFirst()).intValue());
                    }
                }

                RemoveSelectedShapes() {
                    super(0);
                }
            }
            Function0 removeAction = new RemoveSelectedShapes();
            // hasThemes is read only now because toList above consumed the lazy filter sequence,
            // so ShapeInThemeFilter has already run for every selected item. The warning variant
            // waits for OK; the direct one calls removeAction immediately.
            return hasThemes.element ? context.runAsync((Function1) new WarningDialogAction(removeAction)) : context.runAsync((Function1) new DirectCallback(removeAction));
        }

        DeleteShapes() {
            super(1);
        }
    }
}
