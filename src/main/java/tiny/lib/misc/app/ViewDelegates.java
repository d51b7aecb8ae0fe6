package tiny.lib.misc.app;

import android.app.Activity;
import android.view.View;

import kotlin.properties.ReadOnlyProperty;

/**
 * The activities' view binding under another name: see {@link ViewBindingsKt}.
 */
public final class ViewDelegates {
	private ViewDelegates() {
	}

	public static <V extends View> ReadOnlyProperty<Activity, V> bindView$default(Activity activity, Integer id, int mask, Object marker) {
		return ViewBindingsKt.bindView(activity, id, mask, marker);
	}
}
