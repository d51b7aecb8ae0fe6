package tiny.lib.android.extensions

import java.lang.ref.WeakReference

/** The app's one weak-reference helper; the other names below hand on to it. */
fun <T> weakRef(target: T): WeakReference<T> = WeakReference(target)

fun <T> weakReference(target: T): WeakReference<T> = weakRef(target)

object SubscriberFactory {
    @JvmStatic
    fun <T> create(target: T): WeakReference<T> = weakRef(target)
}

object ContextFactory {
    @JvmStatic
    fun <T> create(target: T): WeakReference<T> = weakRef(target)
}
