/*
 * Base bridge whose @JavascriptInterface methods let a WebView page call into the app, answering
 * either with a "1"/"0" string or through a callback. Subclasses supply the host activity and the
 * current page URL. The activity drives closing, downloads, scanning, navigation and login, while
 * the URL gates profile, token and login access through the whitelist. Most results go back
 * through CallbackManager with a JavaScriptError on failure. openURL and openPage instead call the
 * callback directly with a formatted error string.
 */
package mo.org.ugamm.heh.webview.api

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import intent.AppIntentBuilder

import mo.org.ugamm.heh.account.refreshProfile
import mo.org.ugamm.heh.account.TokenManager
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.account.model.UserProfile
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.core.service.DeviceManager
import mo.org.ugamm.heh.data.WhitelistManager
import mo.org.ugamm.heh.data.isWhitelisted
import mo.org.ugamm.heh.util.JsonUtils
import mo.org.ugamm.heh.webview.manager.CallbackManager
import mo.org.ugamm.heh.webview.manager.WebFileManager
import mo.org.ugamm.heh.webview.manager.WebViewManager
import mo.org.ugamm.heh.webview.manager.doLogin
import mo.org.ugamm.heh.webview.manager.scanCode
import mo.org.ugamm.webview.Callback

import tasks.DataCallback
import tasks.DeviceTasks
import tasks.TaskListener
import tasks.TaskResult

import params.Params

abstract class JavascriptApi {
    companion object {
        private const val API_VERSION = 1
        fun getApiVersion() = API_VERSION
    }

    @JavascriptInterface
    open fun closePage(): String? {
        // Finishes the host only if it still exists; "1" is returned either way.
        getHostActivity()?.finish()
        return "1"
    }

    /**
     * Null once the host is gone; the calls that need it then fail with ACTIVITY_NOT_FOUND or skip
     * their work.
     */
    abstract fun getHostActivity(): Activity?

    @JavascriptInterface
    open fun hideProgress(): String? {
        // The default reports "0" because there is no progress view to hide; the subclasses
        // override this.
        return "0"
    }

    /**
     * 打開文件/下載文件
     */
    @JavascriptInterface
    fun download(param: Any?, callback: Callback<String>) {
        // The page's raw argument is turned into Params first. Without a host activity the
        // download fails with ACTIVITY_NOT_FOUND.
        val p = Params.fromAny(param)
        getHostActivity()?.let {
            WebFileManager.instance
                .handleDownloadRequest(it, p, callback)
        } ?: CallbackManager.instance
            .fail(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
    }

    /**
     * 獲取系統基本信息
     * @param callback a function called after function completed with function's result when success
     */
    @JavascriptInterface
    fun getSystemInfo(callback: Callback<String>?) {
        // The result arrives asynchronously in SystemInfoCallback, which turns the map into JSON
        // for the page.
        DeviceTasks.fetchSystemInfo(DeviceManager.getInstance(), SystemInfoCallback(callback, this@JavascriptApi))
    }

    /**
     * 登出
     */
    @JavascriptInterface
    fun logout(callback: Callback<String>?) {
        // The callback is never invoked. The session reset runs on the main dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            resetSessionState()
        }
    }

    /**
     * 獲取登入狀態
     * @return 回傳字串，有兩種值：
     * 0：未登入
     * 1：已登入
     */
    @JavascriptInterface
    fun isLogin(): String {
        // Unlike getToken and getProfile, there is no whitelist check here, so any page can read
        // the login state.
        val result = UserManager.instance.isLoggedIn()
        return if (result) {
            "1"
        } else {
            "0"
        }
    }

    @JavascriptInterface
    fun login(callback: Callback<String>?) {
        // Overload without a parameter object; it shares the whitelist check and the
        // existing-token shortcut of login(param, callback).
        login(null, callback)
    }

    /**
     * 獲取用戶信息
     *
     * 用戶信息只允許白名單裏的網頁訪問。
     *
     * @param callback a function called with the user profile when success, or with the error when failed
     */

    @JavascriptInterface
    fun getProfile(callback: Callback<String>?) {
        if (!isWhitelisted()) {
            CallbackManager.instance
                .fail(callback, JavaScriptError.NO_ACCESS)
            return
        }
        val profile: UserProfile? = UserManager.instance.profile
        val jsonData = profile?.jsonData
        // A missing profile and blank profile JSON both count as not logged in.
        if (jsonData.isNullOrBlank()) {
            CallbackManager.instance
                .fail(callback, JavaScriptError.NOT_AUTHENTICATED)
        } else {
            CallbackManager.instance
                .succeed(callback, jsonData)
        }
    }

    /**
     * 刷新用戶信息
     *
     * 刷新用戶信息。
     *
     * @param callback a function called with the refreshed data when success, or with the error when failed
     */

    @JavascriptInterface
    fun refreshProfile(callback: Callback<String>?) {
        if (!isWhitelisted()) {
            CallbackManager.instance
                .fail(callback, JavaScriptError.NO_ACCESS)
            return
        }
        // refreshProfile is an extension on TokenManager, and its outcome reaches the page through
        // RefreshProfileCallback.
        TokenManager.instance.refreshProfile(RefreshProfileCallback(callback))
    }

    /**
     * Adapts a DataCallback to the bridge callback. Blank data is treated as FAILURE, and a thrown
     * error's message is forwarded.
     */
    internal class RefreshProfileCallback(private val callback: Callback<String>?) :
        DataCallback<String> {
        /**
         * 成功回調
         *
         * @param data 返回的數據
         */
        override fun onSuccess(data: String) {
            if (data.isBlank()) {
                CallbackManager.instance
                    .fail(callback, JavaScriptError.FAILURE)
            } else {
                CallbackManager.instance.succeed(callback, data)
            }
        }

        /**
         * 錯誤回調
         *
         * @param e 返回的異常
         */
        override fun onError(e: Throwable?) {
            // When e is null, the message passed along is null as well.
            CallbackManager.instance.fail(callback, JavaScriptError.FAILURE, e?.message)
        }
    }

    /**
     * Keeps the api instance so it can reuse its protected toJson for the result map.
     */
    internal class SystemInfoCallback(
        val callback: Callback<String>?,
        val api: JavascriptApi
    ) :
        TaskListener<TaskResult<Map<String, Any?>>> {
        /**
         * 完成回調
         *
         * @param task the task with an result
         */
        override fun onComplete(task: TaskResult<Map<String, Any?>>) {
            // The flag folds both an unsuccessful task and a null result map into the single
            // FAILURE call below.
            var succeed = false
            if (task.isSuccessful()) {
                val map: Map<String, Any?>? = task.getResult()
                if (map != null) {
                    CallbackManager.instance.succeed(callback, api.toJson(map))
                    succeed = true
                }
            }
            if (!succeed) {
                CallbackManager.instance.fail(callback, JavaScriptError.FAILURE)
            }
        }
    }

    /**
     * The URL that the whitelist is checked against for the protected calls.
     */
    protected abstract fun getCurrentUrl(): String?

    /**
     * 掃描二維碼
     *
     * @param callback a function called after function completed
     */
    @JavascriptInterface
    fun scanCode(callback: Callback<String>?) {
        getHostActivity()?.let {
            WebViewManager.instance.scanCode(it, callback)
        } ?: CallbackManager.instance.fail(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
    }

    @JavascriptInterface
    fun openURL(param: Any?, callback: Callback<String>) {
        val params = Params.fromAny(param)
        val url = params.getString("url")
        // TextUtils.isEmpty rejects both null and "", but a whitespace-only url such as "  "
        // passes.
        if (TextUtils.isEmpty(url)) {
            // %s formats the enum by its name, not its value. The page receives {code:
            // "INVALID_PARAMETER", message: "Call failed：The parameter of url is required. "}.
            callback.fail(
                String.format(
                    "{code: \"%s\", message: \"%s\"}",
                    JavaScriptError.INVALID_PARAMETER,
                    "Call failed：The parameter of url is required. "
                )
            )
        } else {
            getHostActivity()?.let {
                // url is already known to be non-empty here; the elvis only satisfies the nullable
                // type.
                AppIntentBuilder.openUrl(it, url ?: "")
            }
            // Success is reported whether or not a host activity was found to open the URL.
            callback.success("{}")
        }
    }

    @JavascriptInterface
    fun openPage(param: Any?, callback: Callback<String>) {
        val params = Params.fromAny(param)
        val page = params.getString("page")
        // Same empty check and error format as openURL, but it exits early instead of using an
        // else branch.
        if (TextUtils.isEmpty(page)) {
            callback.fail(
                String.format(
                    "{code: \"%s\", message: \"%s\"}",
                    JavaScriptError.INVALID_PARAMETER,
                    "Call failed：The parameter of page is required. "
                )
            )
            return
        }
        getHostActivity()?.let {
            val bundle = Bundle()
            // MainActivity receives the requested tab under the "openTabPage" key.
            bundle.putString("openTabPage", page)
            MainActivity.start(it, bundle)
        }
        callback.success("{}")
    }

    /**
     * 使用用戶系統登入
     *
     * 如果用戶已登入，直接返回用戶Token；否則向用戶展示登入頁面。
     *
     * @param callback a function called after function completed with function's result when success
     */
    @JavascriptInterface
    fun login(param: Any?, callback: Callback<String>?) {
        // The whitelist is checked before the token, so non-whitelisted pages never learn whether
        // the user is logged in.
        if (!isWhitelisted()) {
            CallbackManager.instance
                .fail(callback, JavaScriptError.NO_ACCESS)
            return
        }
        val token = UserManager.instance.getAuthToken()
        // The user is logged in already
        if (!token.isNullOrBlank()) {
            // An existing token is returned at once as {"token": "..."}, without showing the login
            // page.
            val map = mapOf<String, String>("token" to token)
            CallbackManager.instance
                .succeed(callback, toJson(map))
            return
        }
        // The redirect URL is read only when a login is actually needed.
        val redirectUrl = Params.fromAny(param).getString("redirectUrl")
        getHostActivity()?.let {
            // doLogin is an extension on WebViewManager and takes over the callback.
            WebViewManager.instance.doLogin(it, redirectUrl, callback)
        } ?: CallbackManager.instance.fail(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
    }

    protected fun resetSessionState() {
        // The user is logged out first, so the restarted application starts without the old
        // session.
        UserManager.instance.logout()
        CustomApplication.instance().restart()
    }

    private fun isWhitelisted(): Boolean {
        // The result depends on the current URL supplied by the subclass, which may be null once
        // the host is gone.
        return WhitelistManager.instance.isWhitelisted(getCurrentUrl())
    }

    /**
     * Generic wrapper over JsonUtils, shared with SystemInfoCallback through its api reference.
     */
    protected fun <V : Any?> toJson(obj: V?): String {
        return JsonUtils.toJson(obj)
    }

    /**
     * 獲取用戶Token
     *
     * 獲取最近一次登入產生的用戶Token，如果用戶未登入，回調fail。用戶Token只允許白名單裏的網頁訪問。
     *
     * @param callback a function called after function completed with function's result when success
     * @return 回傳一個JSONObject字串。
     *         {
     *            "token": "AAABBBCCC"
     *         }
     *         "token"字段爲用戶Token
     */
    @JavascriptInterface
    fun getToken(callback: Callback<String>?) {
        if (!isWhitelisted()) {
            CallbackManager.instance.fail(callback, JavaScriptError.NO_ACCESS)
            return
        }

        val token = UserManager.instance.getAuthToken()
        // Both a null and a blank token are reported as NOT_AUTHENTICATED.
        if (token.isNullOrBlank()) {
            CallbackManager.instance
                .fail(callback, JavaScriptError.NOT_AUTHENTICATED)
        } else {
            // The token is non-null on this branch, even though the map is typed with String?.
            val map = mapOf<String, String?>("token" to token)
            CallbackManager.instance
                .succeed(callback, toJson(map))
        }
    }
}
