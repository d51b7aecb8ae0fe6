package tiny.lib.misc.utils;

import android.content.Intent;

import tiny.lib.misc.AppContext;

public final class IntentUtils {
	private IntentUtils() {
	}

	/** An intent for the app's component type (an activity or a service). */
	public static Intent getIntent(Class<?> type) {
		return new Intent(AppContext.context, type);
	}
}
