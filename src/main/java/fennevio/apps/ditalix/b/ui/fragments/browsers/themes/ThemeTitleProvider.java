/*
 * Zero-argument function that returns the localized themes string from the application context;
 * BaseThemeListFragment's lazy calls it once for the action mode title.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.misc.AppContext;

final class ThemeTitleProvider extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final ThemeTitleProvider INSTANCE = new ThemeTitleProvider();

    @Override
    public Object invoke() {
        return getTitle();
    }

    public final String getTitle() {
        return AppContext.context.getString(R.string.themes);
    }

    ThemeTitleProvider() {
        // Arity 0 for the Kotlin Lambda base.
        super(0);
    }
}
