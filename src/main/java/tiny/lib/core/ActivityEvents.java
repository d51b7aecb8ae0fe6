/*
 * Hands an activity's returned result to every listener registered with ResultHooks; both objects
 * come from AppContext's singleton registry, built on first request.
 */
package tiny.lib.core;

import android.app.Activity;
import android.content.Intent;

import tiny.lib.hooks.ResultHooks;
import tiny.lib.misc.AppContext;

/** ResultHooks under another name. */
public final class ActivityEvents {
	public static ActivityEvents getInstance() {
		return AppContext.getSingleton(ActivityEvents.class);
	}

	public void onActivityReturn(Activity activity, Intent data) {
		ResultHooks.getInstance().onResult(activity, data);
	}
}
