package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import b.e.b.k;

import fennevio.apps.ditalix.free.R;

import tiny.lib.android.extensions.ui.UiContext;

/**
 * Supplies ThemeDbFragment's action-mode title, the themes string read through UiContext when the
 * title is first requested.
 */
final class ThemeDbTitle extends k implements b.e.a.a_2 {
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
