/*
 * Supplies the "backgrounds" string from the application context as a no-argument function; it
 * serves as the initializer of the fragment's lazily computed title, and the one stateless
 * INSTANCE is reused.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.misc.AppContext;

final class ActionModeTitleProvider extends Lambda implements Function0 {
	public static final ActionModeTitleProvider INSTANCE = new ActionModeTitleProvider();

	@Override
	public final String invoke() {
		return AppContext.context.getString(R.string.backgrounds);
	}

	ActionModeTitleProvider() {
		super(0);
	}
}
