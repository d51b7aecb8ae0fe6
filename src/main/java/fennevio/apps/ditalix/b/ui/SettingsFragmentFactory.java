/*
 * A singleton Function0 that builds a new ThemeSettingsFragment each time it is invoked;
 * MainActivity wraps it in a lazy, so the fragment is made on first access and then reused.
 */
package fennevio.apps.ditalix.b.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.b.ui.fragments.settings.ThemeSettingsFragment;

final class SettingsFragmentFactory extends Lambda implements Function0 {
    public static final SettingsFragmentFactory INSTANCE;
    
    @Override
    public Object invoke() {
        return this.create();
    }
    
    public final ThemeSettingsFragment create() {
        return new ThemeSettingsFragment();
    }

    SettingsFragmentFactory() {
        super(0);
    }

    static {
        INSTANCE = new SettingsFragmentFactory();
    }
}
