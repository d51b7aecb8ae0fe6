package tiny.lib.kotlin.android;

import java.lang.ref.WeakReference;

import tiny.lib.android.extensions.ReferencesKt;

/** The weak-reference helper (ReferencesKt.weakRef) under another name. */
public final class References {
	private References() {
	}

	public static <T> WeakReference<T> weakRef(T target) {
		return ReferencesKt.weakRef(target);
	}
}
