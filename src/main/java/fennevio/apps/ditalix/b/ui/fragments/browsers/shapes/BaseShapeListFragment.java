/*
 * Abstract list fragment that shows shape items in one column with multiple selection, backed by
 * the shapes table taken from DataFactory when the fragment is built. Each row binds a ShapeData
 * to a card whose thumbnail URL is resolved through ApiResourceLoader and loaded with Picasso.
 * Downloads go through ApiResourceLoader, and each shape is flagged as downloaded as it is
 * emitted. When action mode is triggered, the selected items are downloaded and their integer ids
 * are returned to the calling activity, which then finishes. Ratings are sent as
 * ShapeRatingRequest objects built from the item's string id.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import rx.RxExtensions;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.ShapeData;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.ui.base.browser.DitalixItemListPresenter;
import fennevio.apps.ditalix.ui.base.browser.ItemDownloader;
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.ui.base.browser.RatedSource;
import fennevio.apps.ditalix.ui.base.browser.RatingHost;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;
import fennevio.apps.ditalix.b.utils.requests.ShapeRatingRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import rx.Observable;

import tiny.lib.misc.a.Layout;
import tiny.lib.sorm.collection.ExDbTable;
import tiny.lib.views.recycler.ItemSelectionSupport;

/**
 * Общий фрагмент со списком фигур
 */
@Layout("R.layout.items_list_fragment")
public abstract class BaseShapeListFragment<T extends ApiListRequest<ShapeData>>
	extends DitalixItemListPresenter<ShapeData, DitalixShape, T> implements RatingHost<ShapeData>,
	RatedSource<ShapeData, DitalixShape> {

	/**
	 * Holds the one property descriptor for actionModeTitle, read at index 0 in
	 * getActionModeTitle.
	 */
	private static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(
		Reflection.getOrCreateKotlinClass(BaseShapeListFragment.class), "actionModeTitle",
		"getActionModeTitle()Ljava/lang/CharSequence;"))};

	/**
	 * One column, so each shape card takes the full width.
	 */
	private final int spanCount = 1;

	/**
	 * MULTIPLE lets the user check several shapes at once, and all of them are sent back together.
	 */
	private final ItemSelectionSupport.SelectionMode selectionMode = ItemSelectionSupport.SelectionMode.MULTIPLE;

	private final ExDbTable<DitalixShape> shapeStore;

	public BaseShapeListFragment() {
		// The table is looked up once for each fragment instance and reused by getTable.
		shapeStore = DataFactory.INSTANCE.getShapes();
	}

	@Override
	public int getSpanCount() { return spanCount; }

	// the shapes' votes (ShapeDbFragment's and ShapeGroupedBrowser's source)
	@Override
	public int getSourceId() { return 1; }

	@Override
	public ExDbTable<DitalixShape> getTable() {
		return shapeStore;
	}

	@Override
	public int getMaxSelection() {
		return maxSelection;
	}

	@Override
	public ItemSelectionSupport.SelectionMode getSelectionMode() {
		return selectionMode;
	}

	private int maxSelection;

	/**
	 * Stays empty until onViewCreated reads the "subtitle" argument.
	 */
	private String subtitle = ""; // Подзаголовок

	/**
	 * LazyThreadSafetyMode.NONE adds no locking, so the title should first be read on a single
	 * thread.
	 */
	private final Lazy actionModeTitle$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, BaseShapeListFragment$a.INSTANCE);



	@Override
	public CharSequence getActionModeTitle() {

		Lazy lazy = actionModeTitle$delegate;
		KProperty property = $$delegatedProperties[0];
		CharSequence title;
		// The first call runs BaseShapeListFragment$a to load the string, and later calls return
		// the cached value.
		title = (CharSequence)lazy.getValue();
		return title;
	}


	public final String getSubtitle() {
		return subtitle;
	}

	@Override
	public void bindViewHolder(int position, ItemViewHolder<ItemCardView> holder) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");

		// The adapter position gives the item, and the cast assumes the adapter holds ShapeData.
		ShapeData data = (ShapeData) getAdapter().get(position);
		ItemCardView view = holder.getView();
		Picasso imageLoader = ApiResourceLoader.INSTANCE.getPicassoLocal();
		String thumbnail = data.thumbnail;
		// A null thumbnail fails here, before any image load starts.
		Intrinsics.checkExpressionValueIsNotNull(thumbnail, "it.thumbnail");

		// The checked state comes from the selector on every bind, so recycled cards show the
		// right selection.
		view.bindWithUriString(
			data,
			data.name,
			imageLoader,
			ApiResourceLoader.INSTANCE.resolveUrl(thumbnail),
			data.getCopyrightUrl(),
			true,
			getSelector().isItemChecked(position),
			ImageView.ScaleType.FIT_CENTER
		);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		Bundle args = getArguments();
		// With no arguments, or no "subtitle" key, the subtitle falls back to "".
		if (args != null)
			subtitle = args.getString("subtitle", "");
		else
			subtitle = "";

		// The subtitle is set before the base setup runs, so anything that setup reads already
		// sees it.
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public Observable<DitalixShape> downloadItem(ShapeData item) {
		Intrinsics.checkParameterIsNotNull(item, "item");

		// doOnNext sets downloadedSelf on each shape before any subscriber receives it.
		Observable<DitalixShape> observable = RxExtensions.compact(
			ApiResourceLoader.INSTANCE.downloadShape(item)
		).doOnNext(BaseShapeListFragment$b.INSTANCE);
		Intrinsics.checkExpressionValueIsNotNull(observable, "Http.downloadShape(item)\u2026t.downloadedSelf = true }");
		return observable;
	}

	@Override
	public boolean isActionModeEnabled() {
		// The base call runs, its result is dropped, and the method always returns true after
		// starting the download.
		super.isActionModeEnabled();

		// Returns the ids of the downloaded shapes to the calling activity
		final class SaveShapesCallback extends Lambda<Unit> implements Function1<List<? extends DitalixShape>, Unit> {

			SaveShapesCallback() {
				super(1);
			}

			@Override
			public Unit invoke(List<? extends DitalixShape> items) {
				saveSelection((List<DitalixShape>) items);
				return Unit.INSTANCE;
			}

			public final void saveSelection(List<DitalixShape> shapes) {

				Intrinsics.checkParameterIsNotNull(shapes, "shapes");

				// The array has the same size as the list, and i moves with the iterator, so ids
				// keep list order. Shapes with _id 4 and 9 give [4, 9]. An empty list gives an
				// empty array.
				int[] ids = new int[shapes.size()];
				int i = 0;
				for (final Iterator<DitalixShape> iterator = shapes.iterator(); iterator.hasNext(); i++)
					ids[i] = iterator.next()._id;

				FragmentActivity activity = BaseShapeListFragment.this.getActivity();
				// A detached fragment has no activity, so no result is set and nothing finishes.
				if (activity != null) {
					// -1 is Activity.RESULT_OK, and the ids travel under the "shape_ids" extra.
					activity.setResult(-1, new Intent().putExtra("shape_ids", ids));
					activity.finish();
				}
			}
		}

		// The selected items are copied into an ArrayList and passed with false and the callback.
		// The callback takes the resulting DitalixShape list.
		ItemDownloader.DefaultImpls.downloadItems$default(this, (List) kotlin.sequences.SequencesKt.toCollection(getSelectedItems(), new ArrayList()),
			false, new SaveShapesCallback(), 2, null);
		return true;
	}

	@Override
	public RatingRequest createRatingRequest(ShapeData item) {
		Intrinsics.checkParameterIsNotNull(item, "item");

		String id = item.id;
		Intrinsics.checkExpressionValueIsNotNull(id, "item.id");

		// The item id must not be null. The other two arguments are fixed at "" and 0.
		return (RatingRequest) new ShapeRatingRequest("", id, 0);
	}
}
