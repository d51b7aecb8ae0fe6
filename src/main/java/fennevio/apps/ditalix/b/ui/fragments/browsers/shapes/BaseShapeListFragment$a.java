/*
 * Supplies the action-mode title for the shape list: each invoke reads the localized "shapes"
 * string through the context held in ConnectivityHelper.context and returns it.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import android.content.Context;

import fennevio.apps.ditalix.free.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.connectivity.ConnectivityHelper;

final class BaseShapeListFragment$a extends Lambda implements Function0 {

	/**
	 * The single shared instance holds no state, so the lazy delegate in BaseShapeListFragment
	 * reuses it.
	 */
	public static final BaseShapeListFragment$a INSTANCE = new BaseShapeListFragment$a();

	public final String getTitle() {
		// ConnectivityHelper.context must be set before the first call, or getString throws a
		// NullPointerException.
		Context ctx = ConnectivityHelper.context;
		String localized = ctx.getString(R.string.shapes);
		return localized;
	}

	@Override
	public Object invoke() {
		String s = getTitle();
		return s;
	}

	BaseShapeListFragment$a(){
		super(0);
	}
}
