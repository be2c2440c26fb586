/*
 * Connects web requests for login and QR scanning to native screens and returns their results as
 * JSON through CallbackManager. doLogin stores the login callback and redirect URL, then starts
 * the login screen with request code 2000. The result only arrives once handleActivityResult is
 * called with it; it passes code 2000 to onLoginResult, which clears the redirect and reports the
 * token or a failure. scanCode keeps its callback in its own closure and answers it directly from
 * the scanner's result.
 */
package mo.org.ugamm.heh.webview.manager

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mo.org.ugamm.heh.activity.LoginActivity
import mo.org.ugamm.heh.manager.ScanQrCodeManager
import mo.org.ugamm.heh.util.JsonUtils
import mo.org.ugamm.heh.webview.api.JavaScriptError
import mo.org.ugamm.scanner.ScanActivity
import mo.org.ugamm.webview.Callback

internal class WebViewManager {

    companion object {
        val instance by lazy {
            WebViewManager()
        }
    }

    /**
     * Set by doLogin and cleared by onLoginResult, so it is non-null only while a login is in
     * progress.
     */
    var redirectUrl: String? = null

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 2000 is the request code doLogin uses, and all other codes are ignored.
        if (requestCode == 2000) {
            onLoginResult(resultCode, data)
        }
    }

    fun toJson(data: Any): String {
        return JsonUtils.toJson(data)
    }
}

/**
 * 登录
 */
internal fun WebViewManager.doLogin(activity: Activity, redirectUrl: String?, callback: Callback<String>?) {
    CallbackManager.instance.setCallback(CallbackType.Login, callback)
    // This writes to the shared instance, not to the receiver.
    WebViewManager.instance.redirectUrl = redirectUrl
    GlobalScope.launch(Dispatchers.Main) {
        LoginActivity.startForResult(activity, 2000)
    }
}

internal fun WebViewManager.onLoginResult(resultCode: Int, data: Intent?) {
    // The redirect URL is cleared on every result, whether login succeeded or not.
    WebViewManager.instance.redirectUrl = null
    if (resultCode == Activity.RESULT_OK) {
        val token = data?.getStringExtra("api_login_authToken") // 登录成功
        // A RESULT_OK with a missing or blank token, e.g. "  ", is still reported as a failure.
        if (token.isNullOrBlank()) {
            CallbackManager.instance.fail(CallbackType.Login, JavaScriptError.FAILURE)
        } else {

            val values = mapOf("token" to token)
            // The callback receives an object with a single "token" field.
            CallbackManager.instance.succeed(CallbackType.Login, toJson(values))
        }
    } else {
        // Every result code other than RESULT_OK is reported as a cancel.
        CallbackManager.instance.fail(CallbackType.Login, JavaScriptError.CANCEL)
    }
}

/**
 * 扫描二维码信息
 */
internal fun WebViewManager.scanCode(activity: Activity, callback: Callback<String>?) {
    GlobalScope.launch(Dispatchers.Main) {
        // The callback is captured here rather than stored, so it is not cleared and each scan
        // call answers its own callback.
        ScanQrCodeManager.getInstance().startScan(activity) { resultCode, intent ->
            if (intent == null) {
                CallbackManager.instance.fail(callback, JavaScriptError.FAILURE)
            } else {
                // 0: success, 1: failure, 2: cancelled
                when (resultCode) {
                    ScanActivity.RESULT_FAILURE -> CallbackManager.instance.fail(callback, JavaScriptError.FAILURE)
                    ScanActivity.RESULT_CANCEL -> CallbackManager.instance.fail(callback, JavaScriptError.CANCEL)
                    ScanActivity.RESULT_SUCCESS -> {
                        val datas = intent.getStringArrayListExtra(ScanActivity.INTENT_KEY_RESULT_SUCCESS)
                        // Only the first scanned text is returned, and an empty or missing list is
                        // reported as a failure.
                        if (datas != null && datas.isNotEmpty()) {
                            val values = mapOf("text" to datas[0])
                            CallbackManager.instance.succeed(callback, toJson(values))
                        } else {
                            CallbackManager.instance.fail(callback, JavaScriptError.FAILURE)
                        }
                    }
                    else -> CallbackManager.instance.fail(callback, JavaScriptError.FAILURE)
                }
            }
        }
    }
}
