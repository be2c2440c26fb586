/*
 * Opens web links from inside the app, either in the in-app WebViewActivity or in an external
 * browser. openWebView checks login for codes that need it, resolves the code to a URL and passes
 * it to openUrl. openUrl hands non-http links to LinkHandler, rejects invalid URLs with a toast,
 * and appends extra parameters with addQueryParams. It then reads the link's own query to choose a
 * target: a "mode=browser" parameter sends it out through startViewIntent.
 */
package intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import logger.AppLogger
import mo.org.ugamm.heh.R
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.data.AppWebManager
import mo.org.ugamm.heh.data.WebCode
import mo.org.ugamm.heh.util.LinkHandler
import mo.org.ugamm.heh.util.ToastUtils
import mo.org.ugamm.heh.webview.activity.WebViewActivity
import apidata.WebUrlResolver

object AppIntentBuilder {

    fun addQueryParams(url: String, params: Map<String, Any?>?): String {
        // "/#/" is swapped for a placeholder while the query is rebuilt, then restored
        val trimUrl = url.trim().replace("/#/", "/_PLACEHOLDER_/")
        return if (params != null && params.isNotEmpty()) {
            val uri = Uri.parse(trimUrl)
            val uriBuilder = uri.buildUpon()
            for ((key, value) in params) {
                uriBuilder.appendQueryParameter(key, value?.toString() ?: "")
            }
            uriBuilder.toString().replace("/_PLACEHOLDER_/", "/#/")
        } else {
            url
        }
    }

    fun openUrl(context: Context?, webUrl: String, params: Map<String, Any?>? = null) {
        if (context == null) {
            return
        }
        // A non-http link goes to the external handler first, and only an unhandled one falls
        // through to the URL check.
        if (LinkHandler.isNotHttpUrl(webUrl)) {
            if (LinkHandler.handleUri(context, Uri.parse(webUrl))) {
                return
            }
        }
        if (!URLUtil.isValidUrl(webUrl)) {
            val msg = context.getString(R.string.web_invalid_url, webUrl)
            ToastUtils.showToast(msg)
            return
        }
        val url = addQueryParams(webUrl, params)
        AppLogger.log("AppIntentBuilder", "openUrl >>>>> $url")

        // The same swap lets a query written after a hash route, as in "/#/page?mode=browser", be
        // read as a real query. The parsing uses webUrl, so the appended params never count as
        // "mode".
        val uri = Uri.parse(webUrl.trim().replace("/#/", "/_PLACEHOLDER_/"))
        val names = uri?.queryParameterNames
        if (names?.isNotEmpty() == true) {
            val queryParams = hashMapOf<String, Any?>()
            var openBrowser = false
            names.forEach { name ->
                uri.getQueryParameter(name)?.let { value ->
                    queryParams[name] = value
                    if (TextUtils.equals(name, "mode") && TextUtils.equals(value, "browser")) {
                        openBrowser = true
                    }
                }
            }
            if (openBrowser) {
                openInBrowser(context, url)
            } else {
                // queryParams holds only webUrl's query parameters, not the added params.
                WebViewActivity.start(context, url, null, queryParams)
            }
        } else {
            WebViewActivity.start(context, url)
        }
    }

    fun openWebView(context: Context?, code: WebCode, params: Map<String, Any?>? = null) {
        // Codes marked needAuth stop here with a toast until the user is logged in.
        if (code.needAuth && !UserManager.instance.isLoggedIn()) {
            ToastUtils.showToast(context?.getString(R.string.login_first_pls))
            return
        }
        AppLogger.log("AppIntentBuilder", "openWebView >> $code")
        val url = WebUrlResolver.resolve(AppWebManager.instance, code)
        // A code that resolves to no URL is dropped without any message.
        if (url.isNullOrBlank()) {
            return
        }
        openUrl(context, url, params)
    }

    fun startViewIntent(context: Context?, uri: Uri): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    fun openInBrowser(context: Context?, url: String): Boolean {
        val uri = Uri.parse(url)
        return startViewIntent(context, uri)
    }

}
