/*
 * Subclasses supply the file name. getPreferences opens the file in private mode on the first call
 * and reuses it after that; it is synchronized, so racing first calls open it once. getString
 * reads by key text, and putString by a key string resource id.
 */
package tiny.lib.misc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences kept in one named file, opened on first use.
 */
public abstract class BasePrefs {
	protected final Context context;
	private SharedPreferences preferences;

	public BasePrefs(Context context) {
		this.context = context;
	}

	public abstract String getPreferencesName();

	public synchronized SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
		}
		return preferences;
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void putString(int keyId, String value) {
		getPreferences().edit().putString(context.getString(keyId), value).apply();
	}
}
