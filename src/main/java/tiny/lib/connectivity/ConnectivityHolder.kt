package tiny.lib.connectivity

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityHolder {
    /**
     * Looked up on first use, so AppContextHolder.context must be set by then.
     */
    private val connManager: ConnectivityManager by lazy {
        AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
