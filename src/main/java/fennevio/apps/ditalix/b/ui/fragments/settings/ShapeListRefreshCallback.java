/*
 * Handles the "all shapes" choice of a ShapeTuneFragment. The fragment's tuning is applied to
 * every shape in the current theme's shapesData, then the theme is pushed to the store and the
 * shapes adapter redraws.
 */
package fennevio.apps.ditalix.b.ui.fragments.settings;

import android.support.v4.app.FragmentTransaction;

import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.b.ui.fragments.ShapeTuneFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShapeListRefreshCallback extends Lambda implements Function1 {
	final ShapeTuneFragment val$fragment;
	final FragmentTransaction val$transaction;
	final ShapeItemClickListener val$listener;
	final DitalixShape val$item;

	ShapeListRefreshCallback(ShapeTuneFragment fragment, FragmentTransaction transaction,
							 ShapeItemClickListener listener, DitalixShape shape) {
		super(1);
		val$fragment = fragment;
		val$transaction = transaction;
		val$listener = listener;
		val$item = shape;
	}

	@Override
	public Object invoke(Object o) {
		refreshShapes((DitalixShape) o);
		return Unit.INSTANCE;
	}

	/**
	 * The parameter is not read. If the theme or its shape list is null, the applyToAll step is
	 * skipped, but the redraw still runs.
	 */
	public final void refreshShapes(DitalixShape shape) {
		DitalixTheme theme = val$listener.owner.getTheme();
		if (theme != null) {
			List<DitalixShape> shapesData = theme.shapesData;
			if (shapesData != null) {
				List<DitalixShape> list = (List) shapesData;
				val$fragment.applyToAll(list);
			}
		}
		DitalixWallpaper2 provider = val$listener.owner.getThemeStore();
		if (provider != null) {
			provider.showTheme(val$listener.owner.getTheme());
		}
		val$listener.owner.getShapesAdapter2().notifyDataSetChanged();
	}
}
