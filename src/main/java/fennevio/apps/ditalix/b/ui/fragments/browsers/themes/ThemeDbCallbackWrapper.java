package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import b.e.b.j;
import b.e.b.k;
import b.m;

/**
 * Lets a no-argument action run as a callback that receives the fragment. The fragment itself is
 * not passed on.
 */
final class ThemeDbCallbackWrapper extends k implements b.e.a.b_2 {
    final b.e.a.a_2 action;

    @Override
    public Object invoke(Object p1) {
        this.run((ThemeDbFragment) p1);
        return m.a;
    }

    public final void run(ThemeDbFragment receiver) {
        j.b(receiver, "$receiver");
        this.action.invoke();
    }

    ThemeDbCallbackWrapper(b.e.a.a_2 action) {
        super(1);
        this.action = action;
    }
}
