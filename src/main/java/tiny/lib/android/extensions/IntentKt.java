package tiny.lib.android.extensions;

import android.content.Intent;

/** The intent builder (SparseBooleanArrayKt.intentWithAction) under another name. */
public final class IntentKt {
	private IntentKt() {
	}

	public static Intent intent$default(Class type, String action, int mask, Object marker) {
		return SparseBooleanArrayKt.intentWithAction(type, action, mask, marker);
	}
}
