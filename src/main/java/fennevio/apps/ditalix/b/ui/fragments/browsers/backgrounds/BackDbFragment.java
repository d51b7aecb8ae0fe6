/*
 * Lists locally stored backgrounds in a single-selection browser. Pages load from the database in
 * descending _id order, and each item gets its saved user vote attached. The delete action asks
 * for confirmation, and then deleteSelected collects the themes in use and drops any selected
 * background that one of them still references. It then either warns the user first or deletes
 * directly. Database rows and files are deleted asynchronously, while adapter rows are removed
 * from the highest position down so that the remaining indices stay valid.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.content.DialogInterface;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
import android.widget.ImageView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.TuplesKt;
import kotlin.Unit;

import rx.Observable;
import rx.Subscriber;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.b.data.model.UserRating;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.b.ui.ImagePreviewActivity;
import fennevio.apps.ditalix.ui.base.browser.DitalixDbItemsPresenter;
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.core.utils.ContentFiles;
import fennevio.apps.ditalix.b.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;
import fennevio.apps.ditalix.free.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import tiny.lib.android.extensions.AsyncContext;
import tiny.lib.android.extensions.AsyncKt;
import tiny.lib.android.extensions.SparseBooleanArrayKt;
import tiny.lib.misc.AppContext;
import tiny.lib.android.extensions.app.DialogFactory;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.sorm.Db;
import tiny.lib.sorm.ModelQueries;
import tiny.lib.views.recycler.ItemSelectionSupport;

/**
 * Local database browser fragment for backgrounds.
 */
@FragmentLayout(layout = "R.layout.items_db_list_fragment")
public final class BackDbFragment extends DitalixDbItemsPresenter {

	private static final KProperty<?>[] PROPERTIES = new KProperty[] {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BackDbFragment.class), "actionModeTitle", "getActionModeTitle()Ljava/lang/CharSequence;"))};

	/**
	 * Returned by getSourceId and used as the source key when fetchPage looks up stored ratings.
	 */
	private final int itemType = 2;
	private final ItemSelectionSupport.SingleSelection selectionMode = ItemSelectionSupport.SingleSelection.SINGLE;
	private final int menuResId = R.menu.menu_db_back_actions;

	/**
	 * Built from ActionModeTitleProvider on the first getTitle call; mode NONE adds no locking, so
	 * the first read is assumed to come from one thread at a time.
	 */
	private final Lazy actionModeTitle = LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, ActionModeTitleProvider.INSTANCE);

	@Override
	public RatingRequest createRatingRequest(final DownloadEntity item) {
		return createRatingRequest((BackgroundData) item);
	}

	@Override
	public int getSourceId() {
		return itemType;
	}

	@Override
	public ItemSelectionSupport.SingleSelection getSelectionMode() {
		return selectionMode;
	}

	@Override
	public int getMenuResId() {
		return menuResId;
	}

	@Override
	public Observable<DitalixBackground> fetchPage(final int offset, final int length) {
		return Observable.create(new Observable.OnSubscribe<DitalixBackground>() {
			@Override
			public void call(final Subscriber<? super DitalixBackground> subscriber) {
				for (DitalixBackground bg : ModelQueries.findAll(DitalixBackground.class, Db.getReadable(), offset, length, "_id desc", null, new String[0])) {
					UserRating rating = DataFactory.INSTANCE.getRatings().get(getSourceId(), bg.backgroundData.id);
					// Assigned on every load, so a background with no stored rating is reset to 0
					// rather than keeping any earlier vote.
					bg.backgroundData.userRating = (rating != null) ? rating.vote : 0;
					subscriber.onNext(bg);
				}
				subscriber.onCompleted();
			}
		});
	}

	@Override
	public void bindViewHolder(final int position, final ItemViewHolder holder) {
		// The same position indexes both the adapter and the selector, so the checked state drawn
		// belongs to this row; the thumbnail URI is resolved through ContentFiles and cropped to
		// fill the card.
		final DitalixBackground bg = (DitalixBackground) getAdapter2().get(position);
		final ItemCardView view = (ItemCardView) holder.getView();
		view.bind(bg.backgroundData, bg.backgroundData.name, ApiResourceLoader.INSTANCE.getPicasso(), ContentFiles.INSTANCE.resolveUri(bg.thumbnail.toString()), bg.backgroundData.getCopyrightUrl(), false, getSelector2().isItemChecked(position), ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public boolean isActionModeEnabled() {
		super.isActionModeEnabled();
		// Opens the image preview for the first selected background, passed as JSON under the
		// "background" extra with request code 245. This needs a non-empty selection, because
		// first() throws NoSuchElementException on an empty sequence; the method always returns
		// true.
		getActivity().startActivityForResult(SparseBooleanArrayKt.intentWithAction(ImagePreviewActivity.class, null, 1, null).putExtra("background", ((DitalixBackground) kotlin.sequences.SequencesKt.first(getSelectedItems())).toJson()), 245);
		return true;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		// Comparing boxed ids lets a null item fall through to the superclass instead of throwing.
		if (Intrinsics.areEqual((item != null) ? Integer.valueOf(item.getItemId()) : null, Integer.valueOf(R.id.menu_item_delete_background))) {
			AppContext.context.getTopActivity();
			DialogFactory.Builder builder;
			DialogFactory.Builder dialog = builder = new DialogFactory.Builder();
			builder.setTitle(R.string.title_confirmation);
			builder.setMessage(R.string.message_delete_confirm);
			final class DeleteConfirmListener extends Lambda implements kotlin.jvm.functions.Function1 {
				@Override
				public Object invoke(Object o) {
					onClick((DialogInterface) o);
					return Unit.INSTANCE;
				}

				public final void onClick(final DialogInterface dialog) {
					// Deletion starts only from the Yes button; the No button has no listener
					// here.
					deleteSelected();
				}

				DeleteConfirmListener() {
					super(1);
				}
			}
			builder.setPositiveButton(R.string.yes, new DeleteConfirmListener());
			builder.setNegativeButton(R.string.no);
			dialog.create().show();
			return true;
		}
		return super.onActionItemClicked(mode, item);
	}

	/**
	 * The Kotlin null check on item.id throws before any request is built if the background has no
	 * id.
	 */
	public RatingRequest createRatingRequest(final BackgroundData item) {
		String aso = "";
		String id = item.id;
		Intrinsics.checkExpressionValueIsNotNull(id, "item.id");
		return new BackgroundRatingRequest(aso, id, 0);
	}

	/**
	 * Hands the work to doAsyncContext with this fragment as receiver; the final delete-or-warn
	 * step is passed back through receiver.runAsync.
	 */
	public final void deleteSelected() {
		final class DeleteSelectedAction extends Lambda implements kotlin.jvm.functions.Function1 {

			@Override
			public Object invoke(Object o) {
				return run((AsyncContext) o);
			}

			public final Future<Object> run(final AsyncContext<BackDbFragment> receiver) {
				// set when a selected background is used by a theme and can't be deleted
				final Ref.BooleanRef matched = new Ref.BooleanRef();
				matched.element = false;
				// The candidates are the stored themes plus the theme of each wallpaper slot that
				// is set, so a background used by a live wallpaper is also kept from deletion.
				ArrayList themes = ModelQueries.findAll(DitalixTheme.class, Db.getReadable(), 0, -1, null, null, new String[0]);
				DitalixWallpaper2 tWall = DitalixWallpaper2.tertiary;
				if (tWall != null)
					themes.add(tWall.getTheme());
				DitalixWallpaper2 pWall = DitalixWallpaper2.primary;
				if (pWall != null)
					themes.add(pWall.getTheme());
				DitalixWallpaper2 sWall = DitalixWallpaper2.secondary;
				if (sWall != null)
					themes.add(sWall.getTheme());
				final class IndexToBackgroundMapper extends Lambda implements kotlin.jvm.functions.Function1 {
					@Override
					public Object invoke(Object o) {
						return map((kotlin.Pair) o);
					}

					/**
					 * Pairs each checked position with the adapter item at that position, so later
					 * steps keep the index for adapter removal and the entity for deletion.
					 */
					public final kotlin.Pair<Integer, DitalixBackground> map(final kotlin.Pair<Integer, Boolean> it) {
						Intrinsics.checkParameterIsNotNull(it, "it");
						return TuplesKt.to(it.getFirst(), (DitalixBackground) getAdapter2().get(((Number) it.getFirst()).intValue()));
					}

					IndexToBackgroundMapper() {
						super(1);
					}
				}
				// selected positions not used by any theme, highest position first
				final List selected = kotlin.collections.CollectionsKt.sortedWith(kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.filter(kotlin.sequences.SequencesKt.map(kotlin.sequences.SequencesKt.filter(SparseBooleanArrayKt.asSequence(getSelector2().getCheckedStates()), SelectedFilter.INSTANCE), new IndexToBackgroundMapper()), new ThemeMatchFilter(themes, matched))), new IndexDescComparator());
				final class DeleteAction extends Lambda implements kotlin.jvm.functions.Function0 {
					@Override
					public Object invoke() {
						delete();
						return Unit.INSTANCE;
					}

					public final void delete() {
						// Ends action mode first, then starts the database and file deletion in
						// the background and updates the adapter right away, without waiting for
						// it.
						finishActionMode();
						final class DeleteEntitiesAction extends Lambda implements kotlin.jvm.functions.Function1 {
							@Override
							public Object invoke(Object o) {
								deleteEntities((AsyncContext) o);
								return Unit.INSTANCE;
							}

							public final void deleteEntities(final AsyncContext<BackDbFragment> receiver) {
								Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
								// Each selected background loses its database row and then its
								// files on disk.
								for (kotlin.Pair bg : (List<kotlin.Pair>) selected) {
									((DitalixBackground) bg.getSecond()).delete();
									ContentFiles.INSTANCE.deleteBackgroundFiles((DitalixBackground) bg.getSecond());
								}
							}

							DeleteEntitiesAction() {
								super(1);
							}
						}
						AsyncKt.doAsyncContext(BackDbFragment.this, null, new DeleteEntitiesAction(), 1, null);
						// selected is sorted by descending position, so each removal leaves lower
						// indices unchanged. For example, removing 5 and then 2 hits both intended
						// rows, whereas removing 2 first would shift 5 to 4.
						for (kotlin.Pair bg : (List<kotlin.Pair>) selected) {
							getAdapter2().remove(((Number) bg.getFirst()).intValue());
							getAdapter2().notifyItemRemoved(((Number) bg.getFirst()).intValue());
						}
					}

					DeleteAction() {
						super(0);
					}
				}
				kotlin.jvm.functions.Function0 deleteAction = new DeleteAction();
				// matched is read only after toList has forced the lazy filter over every selected
				// item. If any item was held back, a warning comes first and its OK still deletes
				// the rest; otherwise deletion runs directly.
				if (matched.element)
					return receiver.runAsync(new WarningDialogAction(deleteAction));
				else
					return receiver.runAsync(new DeleteFallbackAction(deleteAction));
			}

			DeleteSelectedAction() {
				super(1);
			}
		}
		AsyncKt.doAsyncContext(this, null, new DeleteSelectedAction(), 1, null);
	}

	@Override
	public CharSequence getTitle() {
		// Computed once through the lazy delegate and cached after that.
		return (CharSequence) actionModeTitle.getValue();
	}

}
