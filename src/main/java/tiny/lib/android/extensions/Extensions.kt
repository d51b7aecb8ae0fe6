/*
 * Kotlin wrappers that forward to static helpers in this package's Java classes. Each wrapper
 * supplies the fixed trailing arguments those helpers take, so Kotlin callers give only the real
 * parameters.
 */
package tiny.lib.android.extensions

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.Future

// The Kotlin forms of the helpers in the Java *Kt classes of this package.

fun ViewGroup.asSequence(): Sequence<View> = ViewGroupKt.asSequence(this)

/** Runs block on the app's worker pool (AsyncKt.doAsyncContext). */
@Suppress("UNCHECKED_CAST")
fun <T : Context, R> T.doAsyncContext(block: AsyncContext<T>.() -> R): Future<R> =
        AsyncKt.doAsyncContext(this, null, block, 1, null) as Future<R>

/**
 * This is the Context form for a support Fragment receiver. The unchecked cast narrows the
 * helper's result to Future<R>.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Fragment, R> T.doAsyncContext(block: AsyncContext<T>.() -> R): Future<R> =
        AsyncKt.doAsyncContext(this, null, block, 1, null) as Future<R>

fun <C : Cursor> C.cursorSequenceFrom(position: Int = 0): Sequence<C> = CursorKt.cursorSequenceFrom(this, position)

fun Cursor.getLongByName(column: String): Long = CursorKt.getLongByName(this, column)

/**
 * The intent is built by the same helper that IntentKt.intent$default calls, and action may be
 * left null.
 */
fun intentWithAction(type: Class<*>, action: String? = null): Intent =
        SparseBooleanArrayKt.intentWithAction(type, action, 0, null)

fun logException(error: Throwable) = LogKt.logException(error)
