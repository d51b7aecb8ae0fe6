/*
 * Stateless singleton function that returns the localized backgrounds string from the app-wide
 * AppContext. BaseBackListFragment hands INSTANCE to a lazy delegate, so this lookup runs once,
 * when the action-mode title is first read.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import fennevio.apps.ditalix.free.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.misc.AppContext;

final class BackgroundTitleProvider extends Lambda implements Function0
{
    public static final BackgroundTitleProvider INSTANCE;
    
    static {
        INSTANCE = new BackgroundTitleProvider();
    }
    
    BackgroundTitleProvider() {
        super(0);
    }
    
    @Override
    public Object invoke() {
        return this.getTitle();
    }
    
    public final String getTitle() {
        return AppContext.context.getString(R.string.backgrounds);
    }
}
