/*
 * Java entry points to the Kotlin view binding. The activity form passes its arguments to
 * ViewBindingsKt.bindView, which ignores mask and marker. The fragment form goes to ViewBinder
 * with the id alone.
 */
package tiny.lib.misc.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import kotlin.properties.ReadOnlyProperty;

/**
 * The view binding of activities and fragments under another name: see {@link ViewBindingsKt}.
 */
public final class ViewBindings {
	private ViewBindings() {
	}

	public static <V extends View> ReadOnlyProperty<Activity, V> bindView(Activity activity, Integer id, int mask, Object marker) {
		return ViewBindingsKt.bindView(activity, id, mask, marker);
	}

	public static <V extends View> ReadOnlyProperty<Fragment, V> bindView$default(Fragment fragment, Integer id, int mask, Object marker) {
		return ViewBinder.INSTANCE.bindView(fragment, id);
	}
}
