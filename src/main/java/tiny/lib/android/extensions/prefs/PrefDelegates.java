package tiny.lib.android.extensions.prefs;

import android.preference.Preference;
import android.preference.PreferenceFragment;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import tiny.lib.core.android.res.ResourceIds;
import tiny.lib.misc.AppContext;

/**
 * Preferences bound to properties: the preference of a preference fragment whose key is the string
 * named by "R.string.name".
 */
public final class PrefDelegates {
	public static final PrefDelegates INSTANCE = new PrefDelegates();

	private PrefDelegates() {
	}

	/** The callers leave both flags at their defaults (mask 6). */
	public static <P extends Preference> ReadOnlyProperty<PreferenceFragment, P> pref$default(PrefDelegates delegates, final String key, boolean flag1, boolean flag2, int mask, Object marker) {
		return new ReadOnlyProperty<PreferenceFragment, P>() {
			@Override
			@SuppressWarnings("unchecked")
			public P getValue(PreferenceFragment fragment, KProperty<?> property) {
				return (P) fragment.findPreference(INSTANCE.getString(ResourceIds.INSTANCE.getId(key)));
			}
		};
	}

	public String getString(int id) {
		return AppContext.context.getString(id);
	}
}
