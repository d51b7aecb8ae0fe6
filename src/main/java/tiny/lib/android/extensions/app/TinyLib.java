package tiny.lib.android.extensions.app;

import android.content.Context;

/** The app's context under another name: AppContext sets it at start. */
public final class TinyLib {
	public static Context context;

	private TinyLib() {
	}
}
