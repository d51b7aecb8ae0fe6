package tiny.lib.android.extensions

import java.lang.ref.WeakReference

/** The weak-reference helper (weakRef) as an extension. */
fun <T> T.asWeakReference(): WeakReference<T> = weakRef(this)
