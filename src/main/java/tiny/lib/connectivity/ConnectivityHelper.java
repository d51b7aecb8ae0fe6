package tiny.lib.connectivity;

import android.content.Context;

/** The app's context under another name: AppContext sets it at start. */
public final class ConnectivityHelper {
	public static Context context;

	private ConnectivityHelper() {
	}
}
