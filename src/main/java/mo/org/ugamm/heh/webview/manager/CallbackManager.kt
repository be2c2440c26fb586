/*
 * Holds one pending JavaScript callback for login and one for download, and formats results for
 * any callback it is given: failures become a JSON object with code and message, and successes
 * pass their data string through.
 */
package mo.org.ugamm.heh.webview.manager

import com.google.gson.Gson
import mo.org.ugamm.heh.webview.api.JavaScriptError
import mo.org.ugamm.webview.Callback

internal class CallbackManager {

    companion object {
        val instance by lazy {
            CallbackManager()
        }
    }
    private val gson = Gson()

    var loginCallback: Callback<String>? = null
    var downloadCallback: Callback<String>? = null

    fun fail(callback: Callback<String>?, error: JavaScriptError, message: String? = null) {
        val values = mapOf(
            "code" to error.name,
            "message" to (message ?: error.value)
        )
        callback?.fail(toJson(values))
    }

    fun succeed(callback: Callback<String>?, data: String?) {
        // A null data string is replaced by a fixed default payload.
        callback?.success(data ?: "{success: 'true'}")
    }

    fun toJson(data: Any): String {
        return try {
            gson.toJson(data)
        } catch (e: Exception) {
            data.toString()
        }
    }
}
