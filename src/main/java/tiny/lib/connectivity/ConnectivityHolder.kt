package tiny.lib.connectivity

import android.content.Context
import android.net.ConnectivityManager
import tiny.lib.misc.AppContext

object ConnectivityHolder {
    /**
     * Looked up on first use, so AppContext.context must be set by then.
     */
    private val connManager: ConnectivityManager by lazy {
        AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
