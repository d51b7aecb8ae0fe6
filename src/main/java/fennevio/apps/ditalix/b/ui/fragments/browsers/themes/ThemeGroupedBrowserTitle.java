/*
 * Builds the action title for ThemeGroupedBrowser's lazy property. A single shared INSTANCE looks
 * up the themes string resource through UiContext on each invoke, giving the same text as
 * ThemeDbTitle.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.android.extensions.ui.UiContext;

final class ThemeGroupedBrowserTitle extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final ThemeGroupedBrowserTitle INSTANCE;

    @Override
    public Object invoke() {
        return this.getTitle();
    }

    public final String getTitle() {
        return UiContext.INSTANCE.getString(R.string.themes);
    }

    ThemeGroupedBrowserTitle() {
        super(0);
    }

    static {
        ThemeGroupedBrowserTitle title = new ThemeGroupedBrowserTitle();
        INSTANCE = title;
    }
}
