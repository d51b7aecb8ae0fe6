package fennevio.apps.ditalix.core.utils

import tiny.lib.misc.codec.Base64Codec
import java.nio.charset.Charset
import java.util.Locale

object ApiConfig {

    /**
     * Scheme and host of the API and its content files; the system properties
     * ditalix.api.protocol and ditalix.api.host point them elsewhere, e.g. at a local stand-in.
     */
    val protocol: String get() = System.getProperty("ditalix.api.protocol", "https")

    val apiPath = "api"
    val apiVersion = "v1.1"

    val host: String get() = System.getProperty("ditalix.api.host", "service.example")
    val appName = "ditalix"

    val unsetId = -1
    val firstPage = 1

    /**
     * Read from AppPrefs on first access only.
     */
    val installationId: String by lazy { AppPrefs.instance.installationId }

    /**
     * Computed once from the default locale. For example, en_US gives {c: US, l: en}, which is
     * then Base64-encoded.
     */
    val clientInfo: String by lazy {
        val valueStr = """{c: ${Locale.getDefault().country}, l: ${Locale.getDefault().language}}"""
        Base64Codec.encode(valueStr.toByteArray(Charset.forName("UTF-8")), false).toString()
    }

    enum class FilterMode { With, Only, Without }

    enum class SortOrder(val value: String) {
        Updated("updated"),
        Downloads("downloads"),
        Rating("rating"),
        Name("name"),
        Featured("featured")
    }
}
