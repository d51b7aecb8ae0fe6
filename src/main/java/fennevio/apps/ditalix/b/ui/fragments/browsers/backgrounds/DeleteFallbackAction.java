package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import b.e.a.a_2;
import b.e.a.b_2;
import b.e.b.j;
import b.e.b.k;
import b.m;

/**
 * Used when no selected background is in use. It runs the delete action at once, without showing a
 * dialog.
 */
final class DeleteFallbackAction extends k implements b_2 {
    final a_2 action;

    DeleteFallbackAction(a_2 action) {
        super(1);
        this.action = action;
    }

    @Override
    public Object invoke(Object o) {
        runFallback((BackDbFragment) o);
        return m.a;
    }

    public final void runFallback(final BackDbFragment receiver) {
        j.b(receiver, "$receiver");
        this.action.invoke();
    }
}
