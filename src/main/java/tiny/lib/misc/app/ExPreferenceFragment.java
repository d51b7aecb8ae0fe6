package tiny.lib.misc.app;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import tiny.lib.core.android.res.ResourceIds;
import tiny.lib.misc.annotations.PreferenceResource;
import tiny.lib.misc.events.bus.EventListener;
import tiny.lib.misc.util.Events;

/**
 * A preference fragment showing the preferences its {@link PreferenceResource} names, stored in the
 * preferences file named there; while it lives, it hears the events of {@link Events} when it is an
 * {@link EventListener}.
 */
public class ExPreferenceFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceResource resource = getClass().getAnnotation(PreferenceResource.class);
		if (resource != null) {
			if (resource.prefsName() != 0) {
				getPreferenceManager().setSharedPreferencesName(getString(resource.prefsName()));
			}
			addPreferencesFromResource(ResourceIds.INSTANCE.getId(resource.xml()));
		}
		if (this instanceof EventListener) {
			Events.register((EventListener) this);
		}
	}

	@Override
	public void onDestroy() {
		if (this instanceof EventListener) {
			Events.unregister((EventListener) this);
		}
		super.onDestroy();
	}

	public PreferenceScreen getRootPreferenceScreen() {
		return getPreferenceScreen();
	}
}
