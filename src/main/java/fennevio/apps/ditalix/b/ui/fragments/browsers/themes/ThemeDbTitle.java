/*
 * Builds the title for ThemeDbFragment's lazy property. A single shared INSTANCE looks up the
 * themes string resource through UiContext on each invoke.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.android.extensions.ui.UiContext;

final class ThemeDbTitle extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final ThemeDbTitle INSTANCE;

    @Override
    public Object invoke() {
        return this.getTitle();
    }

    public final String getTitle() {
        return UiContext.INSTANCE.getString(R.string.themes);
    }

    ThemeDbTitle() {
        super(0);
    }

    static {
        ThemeDbTitle title = new ThemeDbTitle();
        INSTANCE = title;
    }
}
