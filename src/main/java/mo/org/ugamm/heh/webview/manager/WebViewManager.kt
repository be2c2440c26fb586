package mo.org.ugamm.heh.webview.manager

import android.content.Intent
import mo.org.ugamm.heh.util.JsonUtils

internal class WebViewManager {

    companion object {
        val instance by lazy {
            WebViewManager()
        }
    }

    var redirectUrl: String? = null

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only 2000, the request code doLogin starts LoginActivity with, is handled; other codes
        // are ignored.
        if (requestCode == 2000) {
            onLoginResult(resultCode, data)
        }
    }

    fun toJson(data: Any): String {
        return JsonUtils.toJson(data)
    }
}
