package fennevio.apps.ditalix.b.ui;

import android.os.Bundle;

import fennevio.apps.ditalix.b.ui.fragments.SettingsFragment;

import tiny.lib.misc.app.ExKtActionBarActivity;

/**
 * The settings screen: the preferences of {@link SettingsFragment}. MainActivity starts it for
 * request 247 and, on return, reads the pan lock from AppPrefs.
 */
public final class SettingsActivity extends ExKtActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
