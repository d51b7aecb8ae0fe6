/*
 * Handles the "this shape" choice of a ShapeTuneFragment opened from a shape tap. It writes the
 * fragment's current tuning into the shape that was tapped, pushes the theme to the store when
 * there is one, and tells the shapes adapter to redraw.
 */
package fennevio.apps.ditalix.b.ui.fragments.settings;

import android.support.v4.app.FragmentTransaction;

import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.b.ui.fragments.ShapeTuneFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShapeEditCallback extends Lambda implements Function1 {
	final ShapeTuneFragment val$fragment;
	final FragmentTransaction val$transaction;
	final ShapeItemClickListener val$listener;
	final DitalixShape val$item;

	ShapeEditCallback(ShapeTuneFragment fragment, FragmentTransaction transaction,
					  ShapeItemClickListener listener, DitalixShape shape) {
		super(1);
		val$fragment = fragment;
		val$transaction = transaction;
		val$listener = listener;
		val$item = shape;
	}

	@Override
	public Object invoke(Object o) {
		applyShape((DitalixShape) o);
		return Unit.INSTANCE;
	}

	/**
	 * The parameter is not read: the target is the val$item captured when the tap listener built
	 * this callback. Rendering and the adapter refresh both go through the listener's owner
	 * fragment.
	 */
	public final void applyShape(DitalixShape shape) {
		ShapeTuneFragment fragment = val$fragment;
		DitalixShape shape1 = val$item;
		fragment.applyTo(shape1);
		DitalixWallpaper2 provider = val$listener.owner.getThemeStore();
		if (provider != null) {
			provider.showTheme(val$listener.owner.getTheme());
		}
		val$listener.owner.getShapesAdapter2()
			.notifyDataSetChanged();
	}
}
