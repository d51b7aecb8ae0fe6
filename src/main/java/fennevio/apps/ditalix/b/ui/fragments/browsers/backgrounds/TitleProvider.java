/*
 * Supplies the localized backgrounds string for BackGroupedBrowser's lazy action-mode title. It
 * reads TinyLib.context when invoked, so that context must be set before the first title read.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import fennevio.apps.ditalix.free.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.android.extensions.app.TinyLib;

final class TitleProvider extends Lambda implements Function0 {
    public static final TitleProvider INSTANCE = new TitleProvider();

    TitleProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return this.loadTitle();
    }

    public final String loadTitle() {
        return TinyLib.context.getString(R.string.backgrounds);
    }
}
