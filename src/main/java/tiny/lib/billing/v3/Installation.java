package tiny.lib.billing.v3;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This installation's id: a random one, made on first request and kept in the given preferences
 * (one per suffix), so it lasts until the app's data is cleared.
 */
public final class Installation {
	private Installation() {
	}

	public static synchronized String id(SharedPreferences prefs, String suffix) {
		String key = "installation" + suffix;
		String id = prefs.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}
}
