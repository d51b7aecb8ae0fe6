/*
 * Supplies the localized "shapes" string from the app context; ShapeDbFragment uses this singleton
 * as the lazy initializer for its title, so the resource is read on first use.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import fennevio.apps.ditalix.free.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.misc.AppContext;

final class ActionModeTitleProvider extends Lambda implements Function0 {
    public static final ActionModeTitleProvider INSTANCE = new ActionModeTitleProvider();

    ActionModeTitleProvider() {
        super(0);
    }

    public final String getTitle() {
        return AppContext.context.getString(R.string.shapes);
    }

    @Override
    public Object invoke() {
        return this.getTitle();
    }
}
