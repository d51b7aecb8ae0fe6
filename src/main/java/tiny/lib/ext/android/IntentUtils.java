/*
 * A static Java entry point that hands all four arguments unchanged to
 * SparseBooleanArrayKt.intentWithAction and returns its Intent.
 */
package tiny.lib.ext.android;

import android.content.Intent;

import tiny.lib.android.extensions.SparseBooleanArrayKt;

/** The intent builder (SparseBooleanArrayKt.intentWithAction) under another name. */
public final class IntentUtils {
	private IntentUtils() {
	}

	public static Intent intentWithAction$default(Class type, String action, int mask, Object marker) {
		return SparseBooleanArrayKt.intentWithAction(type, action, mask, marker);
	}
}
