/*
 * Connects the JavaScript bridge to a WebViewFragment held through a weak reference. The host
 * activity is the fragment's activity, so it is null when the fragment is gone or detached. The
 * current URL comes from the fragment in the same way.
 */
package mo.org.ugamm.heh.webview.api

import android.app.Activity
import android.webkit.JavascriptInterface

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.lang.ref.WeakReference

import app.webview.WebViewFragment

class JavascriptFragmentApi(fragment: WebViewFragment) : JavascriptApi() {

    companion object {
        private const val RETRY_LIMIT = 3
    }

    private var fragmentRef: WeakReference<WebViewFragment>? = WeakReference(fragment)

    override fun getHostActivity(): Activity? = fragmentRef?.get()?.activity

    /**
     * Overridden to do nothing and return "0", so a page inside the fragment cannot finish the
     * host activity.
     */
    @JavascriptInterface
    override fun closePage(): String {
        return "0"
    }

    override fun getCurrentUrl(): String? {
        return fragmentRef?.get()?.getCurrentUrl()
    }

    @JavascriptInterface
    override fun hideProgress(): String {
        // Posted to the main thread, and "1" is returned before the view is actually hidden.
        GlobalScope.launch(Dispatchers.Main) {
            // Does nothing if the fragment is already gone
            fragmentRef?.get()?.hideLoadingView()
        }
        return "1"
    }
}
