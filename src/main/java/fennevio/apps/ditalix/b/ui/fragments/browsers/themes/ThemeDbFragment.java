/*
 * Lists the themes stored in the local database in single-choice mode and binds each one to a
 * card. Pages are read through a cold Rx Observable. isActionModeEnabled returns the first
 * selected theme's _id to the calling activity as its result and finishes it. Deletion asks for
 * confirmation first. On an async context it refuses if any selected theme is the one stored in
 * AppPrefs; otherwise it deletes the rows in the background and removes them from the adapter at
 * once. Rating changes go through the superclass toggleRating, then copy the new rating to
 * matching adapter items and stored rows.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.Unit;

import com.squareup.picasso.Picasso;

import rx.Observable;
import rx.Subscriber;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.b.data.model.UserRating;
import fennevio.apps.ditalix.ui.base.browser.DitalixDbItemsPresenter;
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.core.utils.AppPrefs;
import fennevio.apps.ditalix.core.utils.ContentFiles;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemeRatingRequest;
import fennevio.apps.ditalix.free.R;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import tiny.lib.android.extensions.AsyncContext;
import tiny.lib.android.extensions.AsyncKt;
import tiny.lib.android.extensions.ui.Dialogs;
import tiny.lib.android.extensions.ui.UiContext;
import tiny.lib.misc.annotations.ContentView;
import tiny.lib.sorm.Db;
import tiny.lib.sorm.ModelQueries;
import tiny.lib.views.recycler.ItemSelectionSupport;

@ContentView(value = "R.layout.items_db_list_fragment")
public final class ThemeDbFragment extends DitalixDbItemsPresenter {

    /**
     * Reflection handle for the actionModeTitle property. getTitle takes its value only from
     * actionModeTitleLazy.
     */
    private static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThemeDbFragment.class), "actionModeTitle", "getActionModeTitle()Ljava/lang/CharSequence;"))};
    /**
     * Fixed at 3. Passed to the base class through getSourceId, and used by ThemesOnSubscribe as
     * the key for rating lookups.
     */
    private final int sourceId;
    /**
     * Holds the title string built by ThemeDbTitle on first read. It uses
     * LazyThreadSafetyMode.NONE, so the first read must not happen on several threads at once.
     */
    private final kotlin.Lazy actionModeTitleLazy;
    private final int menuResId;
    /**
     * SINGLE choice means the first selected item read in isActionModeEnabled is the only selected
     * one.
     */
    private final ItemSelectionSupport.ChoiceMode selectionMode;

    public ThemeDbFragment() {
        super();
        this.sourceId = 3;
        this.selectionMode = ItemSelectionSupport.ChoiceMode.SINGLE;
        this.menuResId = R.menu.menu_db_theme_actions;
        actionModeTitleLazy = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, (kotlin.jvm.functions.Function0) ThemeDbTitle.INSTANCE);
    }

    @Override
    public void toggleRating(DownloadEntity downloadEntity, kotlin.jvm.functions.Function0 completed) {
        // Casts to ThemeData, so any other DownloadEntity subtype throws ClassCastException here.
        this.applyRatingUpdate((ThemeData) downloadEntity, completed);
    }

    @Override
    public RatingRequest createRatingRequest(DownloadEntity downloadEntity) {
        return this.buildRatingRequest((ThemeData) downloadEntity);
    }

    @Override
    public int getSourceId() {
        return this.sourceId;
    }

    @Override
    public Observable<DitalixTheme> fetchPage(int offset, int limit) {
        // The database query runs again on each subscription, on the subscribing thread. It emits
        // one DitalixTheme per row of the requested page and then completes.
        Observable observable = Observable.create((Observable.OnSubscribe) new ThemesOnSubscribe(offset, limit));
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create(object…scriber)\n        }\n    })");
        return observable;
    }

    @Override
    public void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // position indexes the adapter's loaded themes. The same position is used to ask the
        // selector whether the card is checked.
        DitalixTheme theme = (DitalixTheme) this.getAdapter().get(position);
        ItemCardView cardView = (ItemCardView) holder.getView();
        DownloadEntity remoteTheme = (DownloadEntity) theme.remoteTheme;
        CharSequence name = (CharSequence) theme.name;
        Picasso picasso = ApiResourceLoader.INSTANCE.getPicasso();
        String thumbnailFile = theme.thumbnailFile;
        // A theme with no thumbnailFile is bound with a null Uri instead of a resolved one.
        Uri thumbnailUri = null;
        if (thumbnailFile != null) {
            thumbnailUri = (Uri) ContentFiles.INSTANCE.resolveUri(thumbnailFile.toString());
        }

        // The checked flag is read from the selector on each bind, so rebinding a position shows
        // its current selection state.
        cardView.bind(remoteTheme, name, picasso, thumbnailUri, null, false, this.getSelector().isItemChecked(position), ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public int getMenuResId() {
        return this.menuResId;
    }

    @Override
    public ItemSelectionSupport.ChoiceMode getSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public boolean isActionModeEnabled() {
        // The superclass result is discarded; this override always returns true.
        super.isActionModeEnabled();
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // -1 is Activity.RESULT_OK. first throws NoSuchElementException if nothing is
            // selected; in SINGLE mode the first item is the only one.
            activity.setResult(-1, (new Intent()).putExtra("theme_id", ((DitalixTheme) kotlin.sequences.SequencesKt.first(this.getSelectedItems()))._id));
        }

        this.getActivity().finish();
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled;
        // The boxed comparison lets a null item fall through to the superclass without throwing.
        if (Intrinsics.areEqual(item != null ? Integer.valueOf(item.getItemId()) : null, Integer.valueOf(R.id.menu_item_delete_theme))) {
            UiContext.INSTANCE.prepare();
            Dialogs.Builder builder = new Dialogs.Builder();
            builder.title(R.string.title_confirmation);
            builder.message(R.string.message_delete_confirm);
            // Yes calls deleteSelectedTheme through DeleteConfirmListener. No has no handler
            // attached, so the selection stays as it is.
            builder.positiveButton(R.string.yes, (kotlin.jvm.functions.Function1) (new DeleteConfirmListener()));
            builder.negativeButton(R.string.no);
            builder.build().show();
            handled = true;
        } else {
            handled = super.onActionItemClicked(mode, item);
        }

        return handled;
    }

    /**
     * The request is keyed by the item's server id, which must be non-null. The other two
     * constructor arguments are fixed.
     */
    public RatingRequest buildRatingRequest(ThemeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        String id = item.id;
        Intrinsics.checkExpressionValueIsNotNull(id, "item.id");
        return (RatingRequest) (new ThemeRatingRequest("", id, 0));
    }

    /**
     * Passes RatingUpdateTask to super.toggleRating in place of completed. When the task runs, it
     * starts an async context that sets item.userRating on matching adapter themes and stored
     * rows, then calls completed through runAsync. completed therefore runs only after both
     * updates have been applied.
     */
    public void applyRatingUpdate(final ThemeData item, final kotlin.jvm.functions.Function0<Unit> completed) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(completed, "completed");
        final class RatingUpdateTask extends Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                final class SyncRatings extends Lambda implements kotlin.jvm.functions.Function1 {
                    @Override
                    public Object invoke(Object o) {
                        return sync((AsyncContext) o);
                    }

                    public final Future<Object> sync(AsyncContext<ThemeDbFragment> context) {
                        Intrinsics.checkParameterIsNotNull(context, "$receiver");
                        final class MatchesItem extends Lambda implements kotlin.jvm.functions.Function1 {
                            @Override
                            public Object invoke(Object o) {
                                return matches((DitalixTheme) o);
                            }

                            public final boolean matches(DitalixTheme it) {
                                Intrinsics.checkParameterIsNotNull(it, "it");
                                // A theme matches only if it has a remoteTheme and its remoteId
                                // equals item.id. Themes with no remoteTheme are skipped, so the
                                // assignment below never dereferences a null remoteTheme.
                                return it.remoteTheme != null && Intrinsics.areEqual((Object) it.remoteId, (Object) item.id);
                            }

                            MatchesItem() {
                                super(1);
                            }
                        }
                        // update the themes already shown in the list
                        Iterator iterator = kotlin.sequences.SequencesKt
                                .filter(kotlin.collections.CollectionsKt.asSequence((Iterable) ThemeDbFragment.this.getAdapter()), (kotlin.jvm.functions.Function1) new MatchesItem()).iterator();
                        while (iterator.hasNext()) {
                            ((DitalixTheme) iterator.next()).remoteTheme.userRating = item.userRating;
                        }
                        // and the stored copies
                        for (DitalixTheme theme : ModelQueries.findAll(DitalixTheme.class, Db.getReadable(), 0, -1, null, "remoteId = ?",
                                new String[]{item.id})) {
                            theme.remoteTheme.userRating = item.userRating;
                            // Writing each row back with update keeps the new rating when the list
                            // is reloaded from the database.
                            theme.update();
                        }
                        final class NotifyCompleted extends Lambda implements kotlin.jvm.functions.Function1 {
                            @Override
                            public Object invoke(Object o) {
                                notifyCompleted((ThemeDbFragment) o);
                                return Unit.INSTANCE;
                            }

                            public final void notifyCompleted(ThemeDbFragment fragment) {
                                Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
                                completed.invoke();
                            }

                            NotifyCompleted() {
                                super(1);
                            }
                        }
                        // Runs completed with the fragment as receiver, after both the adapter and
                        // database updates. The resulting Future is this block's return value.
                        return context.runAsync((kotlin.jvm.functions.Function1) new NotifyCompleted());
                    }

                    SyncRatings() {
                        super(1);
                    }
                }
                // Starts SyncRatings on an async context for this fragment, so the database query
                // and writes do not run on the calling thread.
                AsyncKt.doAsyncContext(ThemeDbFragment.this, null, (kotlin.jvm.functions.Function1) new SyncRatings(), 1, null);
            }

            RatingUpdateTask() {
                super(0);
            }
        }
        super.toggleRating((DownloadEntity) item, (kotlin.jvm.functions.Function0) (new RatingUpdateTask()));
    }

    /**
     * Deletion runs in three steps. It collects the selected (index, theme) pairs, highest index
     * first. If any of them is the current theme from AppPrefs, it shows ThemeDbUndeletableDialog
     * and deletes nothing. Otherwise, through runAsync, it ends the action mode, starts the
     * database delete on a further async context, and removes the rows from the adapter.
     */
    public final void deleteSelectedTheme() {
        final class DeleteTask extends Lambda implements kotlin.jvm.functions.Function1 {
            @Override
            public Object invoke(Object o) {
                return execute((AsyncContext) o);
            }

            public final Future<Object> execute(AsyncContext<ThemeDbFragment> context) {
                Intrinsics.checkParameterIsNotNull(context, "$receiver");
                // Sorting by descending index keeps positions valid while removing. For selected
                // rows 2 and 5, removing 5 first leaves 2 in place. Removing 2 first would shift
                // the old row 5 to position 4.
                final List selected = kotlin.collections.CollectionsKt
                        .sortedWith(kotlin.sequences.SequencesKt.toList(ThemeDbFragment.this.getSelectedIndexedItems()), (Comparator) new ThemeDbIndexComparator());
                Iterator iterator = ((Iterable) selected).iterator();
                Object activeTheme;
                // the theme in use can't be deleted
                do {
                    if (!iterator.hasNext()) {
                        activeTheme = null;
                        break;
                    }
                    activeTheme = iterator.next();
                } while (((DitalixTheme) ((kotlin.Pair) activeTheme).getSecond())._id != AppPrefs.instance.getThemeId());
                Future<Object> future;
                if (activeTheme != null) {
                    // One undeletable theme cancels the whole deletion, including the other
                    // selected themes.
                    future = context.runAsync((kotlin.jvm.functions.Function1) ThemeDbUndeletableDialog.INSTANCE);
                } else {
                    final class RemoveSelected extends Lambda implements kotlin.jvm.functions.Function0 {
                        @Override
                        public Object invoke() {
                            run();
                            return Unit.INSTANCE;
                        }

                        public final void run() {
                            // The action mode is finished before the rows are removed.
                            ThemeDbFragment.this.finishActionMode();
                            final class DeleteFromDb extends Lambda implements kotlin.jvm.functions.Function1 {
                                @Override
                                public Object invoke(Object o) {
                                    deleteAll((AsyncContext) o);
                                    return Unit.INSTANCE;
                                }

                                public final void deleteAll(AsyncContext<ThemeDbFragment> dbContext) {
                                    Intrinsics.checkParameterIsNotNull(dbContext, "$receiver");
                                    // selected is captured from the outer task. Each row is
                                    // deleted, then deleteThumbnailIfUnused is called for the same
                                    // theme, after the row is gone.
                                    for (kotlin.Pair entry : (List<kotlin.Pair>) selected) {
                                        ((DitalixTheme) entry.getSecond()).delete();
                                        ContentFiles.INSTANCE.deleteThumbnailIfUnused((DitalixTheme) entry.getSecond());
                                    }
                                }

                                DeleteFromDb() {
                                    super(1);
                                }
                            }
                            // The database delete is started asynchronously, and the adapter is
                            // updated right away without waiting for it.
                            AsyncKt.doAsyncContext(ThemeDbFragment.this, null, (kotlin.jvm.functions.Function1) new DeleteFromDb(), 1, null);
                            for (kotlin.Pair entry : (List<kotlin.Pair>) selected) {
                                ThemeDbFragment.this.getAdapter().remove(((Number) entry.getFirst()).intValue());
                                // Each removal is announced with the same position it was removed
                                // from. The descending order keeps those positions correct.
                                ThemeDbFragment.this.getAdapter().notifyItemRemoved(((Number) entry.getFirst()).intValue());
                            }
                        }

                        RemoveSelected() {
                            super(0);
                        }
                    }
                    kotlin.jvm.functions.Function0 removal = (kotlin.jvm.functions.Function0) new RemoveSelected();
                    // runAsync expects a function of the fragment. The wrapper drops that argument
                    // and runs RemoveSelected.
                    future = context.runAsync((kotlin.jvm.functions.Function1) new ThemeDbCallbackWrapper(removal));
                }
                return future;
            }

            DeleteTask() {
                super(1);
            }
        }
        AsyncKt.doAsyncContext(this, null, (kotlin.jvm.functions.Function1) (new DeleteTask()), 1, null);
    }

    @Override
    public CharSequence getTitle() {
        // The first call builds the string through ThemeDbTitle; later calls return the cached
        // value.
        kotlin.Lazy titleLazy = this.actionModeTitleLazy;
        KProperty property = delegatedProperties[0];
        return (CharSequence) titleLazy.getValue();
    }

    /**
     * Reads one page of stored themes, newest _id first, starting at offset with at most limit
     * rows. Each theme that has a remoteTheme gets its rating from DataFactory. Each theme is
     * emitted to the subscriber, then onCompleted is sent.
     */
    private final class ThemesOnSubscribe implements Observable.OnSubscribe {
        private final int offset;
        private final int limit;

        ThemesOnSubscribe(int offset, int limit) {
            this.offset = offset;
            this.limit = limit;
        }

        private void subscribe(Subscriber subscriber) {
            for (DitalixTheme theme : ModelQueries.findAll(DitalixTheme.class, Db.getReadable(), this.offset, this.limit, "_id desc", null, new String[0])) {
                ThemeData remoteTheme = theme.remoteTheme;
                if (remoteTheme != null) {
                    UserRating rating = DataFactory.INSTANCE.getRatings().get(ThemeDbFragment.this.getSourceId(), theme.remoteTheme.id);
                    // Themes with no stored rating get 0, so a userRating left over from an
                    // earlier value is cleared.
                    remoteTheme.userRating = rating != null ? rating.vote : 0;
                }

                subscriber.onNext(theme);
            }

            subscriber.onCompleted();
        }

        @Override
        public void call(Object subscriber) {
            this.subscribe((Subscriber) subscriber);
        }
    }

    /**
     * Positive-button handler for the delete confirmation. It ignores the DialogInterface and
     * deletes whatever is selected when it is clicked.
     */
    private final class DeleteConfirmListener extends Lambda implements kotlin.jvm.functions.Function1 {

        @Override
        public Object invoke(Object p1) {
            this.confirm((DialogInterface) p1);
            return Unit.INSTANCE;
        }

        public final void confirm(DialogInterface dialog) {
            ThemeDbFragment.this.deleteSelectedTheme();
        }

        DeleteConfirmListener() {
            super(1);
        }
    }
}
