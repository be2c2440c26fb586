/*
 * Routes non-web URIs to other apps. handleUri returns false for http and https addresses so the
 * caller can load them itself, and true otherwise. The tel, mailto and store links, two
 * intent-scheme strings and several app schemes each go to a dedicated path. Those paths return
 * true whether or not an app started; only the final fallback returns openUri's own result. Every
 * launch uses NEW_TASK because the context need not be an Activity.
 */
package mo.org.ugamm.heh.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import java.util.Locale

object LinkHandler {

    /**
     * Returns false when starting the dialer throws, for example when no app handles ACTION_DIAL.
     */
    fun dialPhone(context: Context, uri: Uri): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = uri
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
           true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 处理非http(s)链接，http(s)链接返回false
     */
    fun handleUri(context: Context, uri: Uri?): Boolean {
        if (uri == null) return false
        val urlString = uri.toString()
        if (urlString.lowercase(Locale.ROOT).startsWith("http://") || urlString.lowercase(
                Locale.ROOT)
                .startsWith("https://")
        ) {
            return false
        }
        // The tel and mailto checks are case-sensitive, so "TEL:123" falls through to the later
        // checks and reaches openUri.
        if (urlString.startsWith("tel:")) {
            dialPhone(context, uri)
            return true
        }
        if (urlString.startsWith("mailto:")) {
            sendMail(context, uri)
            return true
        }

        // Store links are checked before the app schemes. Play web addresses already returned
        // false above, so only market-prefixed strings reach this branch.
        if (isMarketUrl(urlString)) {
            openAppByPackage(context, urlString)
            return true
        }

        if (urlString.startsWith("cubocmmobilebankbocpay://")
            || urlString.startsWith("bocmmobilebankbocpay://")){
            try {
                // The string itself is parsed into an intent. Adding BROWSABLE and clearing the
                // component and selector makes it resolve by its action and data, not by a class
                // named in the string. Failures are swallowed and true is still returned.
                val intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME).apply {
                    addCategory("android.intent.category.BROWSABLE")
                    component = null
                    selector = null
                }
                context.startActivity(intent)
            } catch (e: Exception) {
            }
            return true
        }

        // The listed app schemes each open through openUri, and true is returned even if no app
        // handled them.
        if (urlString.startsWith("amapuri:")) {
            openUri(context, uri)
            return true
        }

        if (urlString.startsWith("qqmap:")) {
            openUri(context, uri)
            return true
        }
        if (urlString.startsWith("wechat:")
            || urlString.startsWith("weixin://")){
            openUri(context, uri)
            return true
        }
        if (urlString.startsWith("alipay:")
            || urlString.startsWith("alipays://")
            || urlString.startsWith("alipayshare://")){
            openUri(context, uri)
            return true
        }

        if (urlString.startsWith("mpay:")) {
            openUri(context, uri)
            return true
        }
        //可以统一处理
        return openUri(context, uri)
    }

    fun isNotHttpUrl(url: String): Boolean {
        return !(url.lowercase().startsWith("http://") //判断是否是正常格式链接
                || url.lowercase().startsWith("https://"))
    }

    /**
     * 判断是应用商店链接
     */
    fun isMarketUrl(url: String): Boolean {
        val tmpUrl = url.lowercase(Locale.getDefault())
        return tmpUrl.startsWith("market") || tmpUrl.contains("play.google.com/store/apps/details")
    }

    private fun openMarket(context: Context, urlString: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))

            // 只打开Play store应用商店
            val resolves =
                context.packageManager.queryIntentActivities(intent, 0)
            // Only the Play Store package is accepted. If it does not resolve the intent, nothing
            // is started.
            resolves.firstOrNull {
                it.activityInfo.applicationInfo.packageName == "com.android.vending"
            }?.let { resolveInfo ->
                val activityInfo: ActivityInfo = resolveInfo.activityInfo
                val cn = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .component = cn
                context.startActivity(intent)
            }
        } catch (e: Exception) {
        }
    }

    fun openAppByPackage(context: Context, urlString: String?) {
        // urlString must not be null. A string that is not a store link does nothing.
        if (isMarketUrl(urlString!!)){
            val uri = Uri.parse(urlString)
            val packageName = uri.getQueryParameter("id")
            if (packageName.isNullOrEmpty()) return
            val packageManager = context.packageManager
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                openMarket(context, "market://details?id=${packageName}")
            }
        }
    }

    private fun sendMail(context: Context, uri: Uri) {
        try {
            // SENDTO with a mailto Uri opens an email composer. A failure is printed but not
            // reported to the caller.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            intent.data = uri
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false when no activity handles the Uri, and true once startActivity returns.
     */
    fun openUri(context: Context, uri: Uri): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
