package tiny.lib.android.extensions.app

import android.content.Context
import tiny.lib.misc.AppContext

/** The app's context (AppContext) for Kotlin callers. */
val appContext: Context
    get() = AppContext.context
