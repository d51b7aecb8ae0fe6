package tiny.lib.misc.app;

import android.support.v4.app.Fragment;
import android.view.View;

import kotlin.properties.ReadOnlyProperty;

/**
 * The fragments' view binding under another name: see {@link ViewBinder}.
 */
public final class FragmentViewsKt {
	private FragmentViewsKt() {
	}

	public static <V extends View> ReadOnlyProperty<Fragment, V> findView$default(Fragment fragment, Integer id, int mask, Object marker) {
		return ViewBinder.INSTANCE.bindView(fragment, id);
	}
}
