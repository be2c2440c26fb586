/*
 * Connects the JavaScript bridge to a WebViewActivity. The activity is held through a weak
 * reference, so the bridge does not keep it alive. The host activity and current URL come from
 * that reference and become null once it is cleared.
 */
package mo.org.ugamm.heh.webview.api

import android.app.Activity
import android.webkit.JavascriptInterface

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.lang.ref.WeakReference

import mo.org.ugamm.heh.webview.activity.WebViewActivity

class JavascriptActivityApi(activity: WebViewActivity) : JavascriptApi() {

    companion object {
        private const val RETRY_LIMIT = 3
    }

    private var activityRef: WeakReference<WebViewActivity>? = WeakReference(activity)

    override fun getHostActivity(): Activity? {
        return activityRef?.get()
    }

    override fun getCurrentUrl(): String? {
        return activityRef?.get()?.currentUrl
    }

    @JavascriptInterface
    override fun hideProgress(): String {
        // JavascriptInterface methods run off the main thread, so hiding the view is posted to the
        // main dispatcher. The "1" is returned before that work has run.
        GlobalScope.launch(Dispatchers.Main) {
            // Does nothing if the activity is already gone
            activityRef?.get()?.hideLoadingView()
        }
        return "1"
    }
}
