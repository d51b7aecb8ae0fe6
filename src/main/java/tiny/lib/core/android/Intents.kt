/*
 * Kotlin entry points that build an Intent through SparseBooleanArrayKt.intentWithAction; the
 * JvmName lets Java callers reach them as static methods of Intents.
 */
@file:JvmName("Intents")

package tiny.lib.core.android

import android.content.Intent
import tiny.lib.android.extensions.SparseBooleanArrayKt

// The intent builder (SparseBooleanArrayKt.intentWithAction) under other names.

fun Class<*>.toIntent(action: String? = null): Intent = SparseBooleanArrayKt.intentWithAction(this, action, 0, null)

/**
 * Passes mask and marker through unchanged, while toIntent always passes 0 and null.
 */
fun intentFor(type: Class<*>, action: String?, mask: Int, marker: Any?): Intent =
        SparseBooleanArrayKt.intentWithAction(type, action, mask, marker)
