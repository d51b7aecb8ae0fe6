package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import b.e.b.j;
import b.e.b.k;
import b.m;

/**
 * Default title callback for ThemeBrowserActivity: it takes the string and ignores it.
 */
final class EmptyStringAction extends k implements b.e.a.b_2 {
    public static final EmptyStringAction INSTANCE = new EmptyStringAction();

    @Override
    public Object invoke(Object obj) {
        acceptTitle((String) obj);
        return m.a;
    }

    public final void acceptTitle(String str) {
        j.b(str, "it");
    }

    EmptyStringAction() {
        super(1);
    }
}
