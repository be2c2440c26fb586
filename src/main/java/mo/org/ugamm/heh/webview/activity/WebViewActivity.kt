/*
 * Shows a URL in an embedded web view with a toolbar, a loading overlay and an error overlay that
 * is inflated only when first needed. start puts the URL, the title and an optional options map
 * into intent extras. loadIntentData reads the URL and title back, and applyBarStyles reads the
 * options to style or hide the toolbar's bars. The WebClient and ChromeClient callbacks share the
 * hasError and loaded flags with the activity, and those flags decide whether progress, finish and
 * error events show or hide the overlays. A file request from the page leaves through
 * startActivityForResult and returns through onActivityResult into the stored filePathCallback,
 * while results with other request codes go to WebViewManager.
 */
package mo.org.ugamm.heh.webview.activity

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import databinding.ActivityWebViewBinding

import com.trello.rxlifecycle4.android.ActivityEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

import logger.AppLogger

import mo.org.ugamm.heh.R
import mo.org.ugamm.heh.common.activity.CustomActivity
import mo.org.ugamm.heh.util.LinkHandler
import mo.org.ugamm.heh.webview.api.JavascriptActivityApi
import mo.org.ugamm.heh.webview.manager.WebViewManager
import mo.org.ugamm.webview.UgammWebView

import rxview.ViewClicks

import androidx.core.app.ActivityCompat

import webview.AppWebChromeClient
import webview.AppWebViewClient
import webview.WebOptions

class WebViewActivity : CustomActivity(), ActivityCompat.OnRequestPermissionsResultCallback {

    companion object {
        /**
         * Stores the URL, the title and the options under the extra keys that loadIntentData and
         * applyBarStyles read back; startActivity is only reached through the nullable context.
         */
        fun start(
            context: Context?,
            url: String,
            title: String? = null,
            options: HashMap<String, Any?>? = null,
        ) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("extra_ugamm_webview_url", url)
            intent.putExtra("extra_ugamm_webview_title", title)
            // The map travels as a Serializable extra, and applyBarStyles reads it back with
            // getSerializableExtra.
            options?.let { intent.putExtra("extra_ugamm_webview_options", it) }
            context?.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityWebViewBinding

    private var webView: UgammWebView? = null
    private var titleView: AppCompatTextView? = null
    private var loadingView: View? = null
    private var errorView: View? = null

    /**
     * Set when a main-frame request fails or an SSL error arrives, and cleared in onPageStarted;
     * while it is set, reaching 100% progress does not mark the page loaded.
     */
    private var hasError = false
    // true once the current page has finished loading without an error; cleared when a page starts
    private var loaded = false
    /**
     * The URL that reload() loads again when the page never finished; loadWebURL sets it, and so
     * does handleUri for links the web view goes on to load.
     */
    var currentUrl: String? = null
        private set

    /**
     * Held from onShowFileChooser until handleFileResult answers it with the picked URIs or null,
     * then cleared.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Tells the file chooser's result apart from other results in onActivityResult.
     */
    private val fileChooserRequestCode = 20410

    /**
     * binding is lateinit, so any member that reads it before this runs throws.
     */
    override fun initLayout() {
        super.initBase()
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * A missing or empty URL shows a toast and closes the screen; otherwise the load starts, and
     * the intent title is shown until onReceivedTitle replaces it. loadWebURL goes through
     * webView, so nothing loads unless initViews has already assigned it.
     */
    override fun loadIntentData() {
        val url = intent.getStringExtra("extra_ugamm_webview_url")
        val title = intent.getStringExtra("extra_ugamm_webview_title")
        if (TextUtils.isEmpty(url)) {
            showToast(
                getString(R.string.web_page_notfound),
            )
            finish()
            return
        }
        // TextUtils.isEmpty is true for null, so this assertion cannot fail.
        loadWebURL(url!!)
        setTitleText(title)
    }

    /**
     * errorView is not set here; showErrorView inflates it from its stub on the first error.
     */
    override fun initViews() {
        applyBarStyles()
        webView = binding.webView
        titleView = binding.toolbar?.titleView
        loadingView = binding.loadingView
        hasError = false
        loaded = false
        setupWebView()
    }

    fun closePage() {
        finish()
    }

    override fun onSystemUiChanged(flag: Int) {}

    override fun onVisibilityChanged(flag: Int) {}

    /**
     * From API 33 the typed getSerializableExtra is used, and older versions use the deprecated
     * one; a missing extra or one of another type gives null options.
     */
    private fun applyBarStyles() {
        super.setTitleBarView(binding.toolbar?.bottomBar)
        val options = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("extra_ugamm_webview_options", HashMap::class.java)
                    as?
                    HashMap<String, Any>
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("extra_ugamm_webview_options") as?
                    HashMap<String, Any>
        }
        // `as? Boolean == true` counts any non-Boolean value as false, so a String "true" does not
        // hide the bar.
        if (WebOptions.getOption(
                options,
                WebOption.HIDE_NAVIGATION_BAR,
                false,
            ) as? Boolean == true
        ) {
            if (WebOptions.getOption(
                    options,
                    WebOption.HIDE_STATUS_BAR,
                    false,
                ) as? Boolean == true
            ) {
                // With both hide options on, the toolbar's statusBar view is removed from the
                // layout.
                binding.toolbar?.statusBar?.visibility = View.GONE
            } else {
                // Hide-navigation alone: the navBar root may take STATUS_BAR_COLOR, statusBar is
                // painted purple_500, and bottomBar is removed.
                applyStatusBarColor(options)
                binding.toolbar?.statusBar?.apply {
                    background = null
                    setBackgroundColor(
                        ContextCompat.getColor(
                            this@WebViewActivity,
                            R.color.purple_500,
                        ),
                    )
                }
                binding.toolbar?.bottomBar?.visibility = View.GONE
            }
        } else {
            // Here HIDE_NAVIGATION_BAR is not true, so applyStatusBarColor only registers the
            // navBar root and changes no color.
            applyStatusBarColor(options)
            val statusBarView = binding.toolbar?.statusBar

            val colorString = WebOptions.getOption(
                options,
                WebOption.NAVIGATION_BAR_COLOR,
                "",
            ) as? String
            // A blank or absent NAVIGATION_BAR_COLOR leaves statusBar as it is; "ff0000" becomes
            // "#ff0000", and a value parseColor cannot read, such as "#12", throws
            // IllegalArgumentException.
            if (!colorString.isNullOrBlank()) {
                val colorHex = if (colorString.startsWith("#")) {
                    colorString
                } else {
                    "#$colorString"
                }
                val color = Color.parseColor(colorHex)

                statusBarView?.background = null
                statusBarView?.setBackgroundColor(color)
            }
        }
    }

    /**
     * Registers the toolbar's navBar root with the base class as its status bar view. It then
     * colors that root only when HIDE_NAVIGATION_BAR is true and STATUS_BAR_COLOR is not blank,
     * adding "#" when it is missing, so "00ff00" becomes "#00ff00".
     */
    fun applyStatusBarColor(options: HashMap<String, Any>?) {
        super.setStatusBarView(binding.toolbar?.navBar?.root)
        if (WebOptions.getOption(
                options,
                WebOption.HIDE_NAVIGATION_BAR,
                false,
            ) as? Boolean == true
        ) {
            val colorString = WebOptions.getOption(
                options,
                WebOption.STATUS_BAR_COLOR,
                "",
            ) as? String
            if (!colorString.isNullOrBlank()) {
                val colorHex = if (colorString.startsWith("#")) {
                    colorString
                } else {
                    "#$colorString"
                }
                val color = Color.parseColor(colorHex)

                this.binding.toolbar?.navBar?.root
                    ?.setBackgroundColor(color)
            }
        }
    }

    /**
     * A null title shows as empty text.
     */
    private fun setTitleText(title: String?) {
        titleView?.text = title ?: ""
    }

    /**
     * WebClient and ChromeClient are inner classes, so their callbacks change this activity's
     * hasError, loaded and overlays directly.
     */
    private fun setupWebView() {
        webView?.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView?.isVerticalScrollBarEnabled = false
        webView?.isHorizontalScrollBarEnabled = false
        webView?.webViewClient = WebClient()
        webView?.webChromeClient = ChromeClient()
        webView?.setJavaScriptInterface(JavascriptActivityApi(this))
        UgammWebView.setWebJavaScriptBridgeObject("ugamm")
        configureWebSettings()
    }

    private fun configureWebSettings() {
        webView?.settings?.apply {
            // Appends ";app/mo.org.ugamm.heh" to the default user agent, so every request from
            // this view carries it.
            userAgentString = "$userAgentString;app/mo.org.ugamm.heh"
            // Pages need JavaScript enabled to run script, including calls to the
            // JavascriptActivityApi interface.
            javaScriptEnabled = true
            blockNetworkImage = false
        }
    }

    private fun loadWebURL(url: String) {
        AppLogger.log(
            getLogTag(),
            " loadWebURL >>>>> $url",
        )
        // Recorded before loading, so a retry after a failure has a URL to load.
        currentUrl = url
        webView?.loadUrl(url)
    }

    /**
     * At 40% the loading view is shown. At 100% with no error, loaded becomes true and both
     * overlays hide. At 100% after an error, loaded stays false, the loading view hides and the
     * error view stays. Once loaded is true, further progress is ignored until onPageStarted
     * clears it.
     */
    private fun updateProgress(progress: Int) {
        if (loaded) return
        if (progress < 100) {
            if (loadingView == null || loadingView?.visibility != View.VISIBLE) {
                loadingView?.visibility = View.VISIBLE
            }
        } else {
            if (!hasError) loaded = true
            hideOverlays()
        }
    }

    /**
     * The error view is hidden only after a clean load, so an error stays on screen through
     * onPageFinished.
     */
    private fun hideOverlays() {
        hideLoadingView()
        if (loaded) hideErrorView()
    }

    /**
     * Used only by reload, to swap the error view for the loading view before the retry.
     */
    private fun showLoadingView() {
        if (loadingView?.visibility == View.GONE) {
            loadingView?.visibility = View.VISIBLE
        }
        hideErrorView()
    }

    fun hideLoadingView() {
        if (loadingView == null || loadingView?.visibility == View.GONE) return
        loadingView?.visibility = View.GONE
    }

    /**
     * The stub is inflated once and the result is kept in errorView, because an inflated ViewStub
     * leaves the hierarchy and findViewById no longer finds it. Clicks on each button count once
     * per 500 ms, are handled on the main thread and stop at DESTROY; iv_error retries and
     * btn_close closes the screen.
     */
    private fun showErrorView() {
        if (errorView == null) {
            val viewStub = findViewById<ViewStub?>(R.id.error_view_stub)
            if (viewStub != null) {
                errorView = viewStub.inflate()

                errorView?.findViewById<View?>(R.id.iv_error)?.let {
                    ViewClicks.clicks(it)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            reload()
                        }
                }
                errorView?.findViewById<View?>(R.id.btn_close)?.let {
                    ViewClicks.clicks(it)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { closePage() }
                }
            }
        }
        errorView?.visibility = View.VISIBLE
    }

    private fun hideErrorView() {
        if (errorView == null || errorView?.visibility == View.GONE) return
        errorView?.visibility = View.GONE
    }

    /**
     * After a clean load this reloads the current page. Otherwise, for example after a main-frame
     * failure, it shows the loading view, hides the error view and loads currentUrl again.
     */
    private fun reload() {
        if (loaded) {
            webView?.reload()
        } else {
            showLoadingView()
            currentUrl?.let { webView?.loadUrl(it) }
        }
    }

    /**
     * Cancelling, or a null intent, sends null to the callback. Picking several items gives the
     * clipData URIs, and a single pick gives dataString. The callback is cleared afterwards, so
     * each request is answered once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun handleFileResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        if (requestCode != fileChooserRequestCode || filePathCallback == null) return
        var results: Array<Uri>? = null
        if (resultCode == RESULT_OK && data != null) {
            val dataString = data.dataString
            val clipData = data.clipData
            if (clipData != null) {
                results = Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri }
            }
            // When both are present, dataString replaces the clipData list.
            if (dataString != null) {
                results = arrayOf<Uri>(Uri.parse(dataString))
            }
        }
        filePathCallback?.onReceiveValue(results)
        filePathCallback = null
    }

    /**
     * The result comes back to onActivityResult under fileChooserRequestCode.
     */
    private fun openFileChooser(mimeType: String) {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.setType(mimeType)
        startActivityForResult(
            Intent.createChooser(i, "File Chooser"),
            fileChooserRequestCode,
        )
    }

    private fun handleUri(uri: Uri?): Boolean {
        // Only a link that this page goes on to load becomes the URL that a retry loads.
        return LinkHandler.handleUri(this, uri).also { if (!it) currentUrl = uri?.toString() }
    }

    /**
     * Lets the back key walk the page history before the screen closes.
     */
    private fun goBackIfPossible(): Boolean {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return false
    }

    /**
     * Logs the failing URL, then shows the error view unless the current page has already finished
     * cleanly.
     */
    open fun onPageError(
        url: String,
        description: String
    ) {
        AppLogger.log(
            getLogTag(),
            "onPageError: $url",
        )
        // onPageStarted clears loaded, so a failure in a new navigation is still shown.
        if (loaded) return
        showErrorView()
    }

    /**
     * Hides the loading view, and hides the error view only when the page loaded without an error.
     */
    open fun onWebViewFinished(
        webView: WebView?,
        url: String?
    ) {
        AppLogger.log(
            getLogTag(),
            "onWebViewFinished: $url",
        )
        hideOverlays()
    }

    /**
     * Called after onPageStarted has reset hasError and loaded.
     */
    open fun onWebViewStarted(
        webView: WebView?,
        url: String?
    ) {
    }

    private inner class WebClient : AppWebViewClient() {
        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            // Each new page starts with clean flags, so an earlier failure does not block it.
            hasError = false
            loaded = false
            onWebViewStarted(view, url)
        }

        override fun onPageFinished(
            view: WebView?,
            url: String?
        ) {
            onWebViewFinished(view, url)
        }

        /**
         * Only delegates, and touches neither hasError nor the overlays.
         */
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // A failed image or script leaves the page itself shown.
            if (!request.isForMainFrame) return
            val requestUrl = request.url.toString()
            hasError = true
            onPageError(requestUrl, error?.description?.toString()!!)
        }

        /**
         * Marks the page as failed so that updateProgress will not set loaded at 100%; no error
         * view is shown from here.
         */
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            super.onReceivedSslError(view, handler, error)
            hasError = true
        }

        /**
         * Returning true stops the web view from loading the URL itself.
         */
        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?
        ): Boolean {
            val uri = Uri.parse(url)
            return handleUri(uri) || super.shouldOverrideUrlLoading(view, url)
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val uri = request.getUrl()
            return if (handleUri(uri)) true else super.shouldOverrideUrlLoading(view, request)
        }
    }

    private inner class ChromeClient : AppWebChromeClient() {
        override fun onProgressChanged(
            view: WebView?,
            newProgress: Int
        ) {
            super.onProgressChanged(view, newProgress)
            updateProgress(newProgress)
        }

        override fun onReceivedTitle(
            view: WebView?,
            title: String
        ) {
            setTitleText(title)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            this@WebViewActivity.filePathCallback = filePathCallback
            var contentTypeSingle = "*/*"
            val acceptTypes = fileChooserParams?.acceptTypes
            if (!acceptTypes.isNullOrEmpty()) {
                for (accept in acceptTypes) {
                    if (accept.startsWith("image")) {
                        contentTypeSingle = "image/*"
                    } else if (accept.startsWith("video")) {
                        contentTypeSingle = "video/*"
                    }
                }
            }
            openFileChooser(contentTypeSingle)
            return true
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The web view is released before the base class tears the activity down.
     */
    override fun onDestroy() {
        releaseWebView()
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (goBackIfPossible()) return
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
        )
    }

    /**
     * Chooser results go to handleFileResult only while a callback is waiting; every other request
     * code goes to WebViewManager.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback == null) return
            handleFileResult(requestCode, resultCode, data)
        } else {
            WebViewManager.instance.handleActivityResult(
                requestCode,
                resultCode,
                data,
            )
        }
    }

    /**
     * The view is taken out of its parent before destroy, as WebView requires. Loading blank
     * content and clearing history drop the page, and nulling the field makes later calls through
     * webView do nothing.
     */
    private fun releaseWebView() {
        AppLogger.log(" WebView destroy")
        val parent = webView?.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(webView)
        }
        webView?.stopLoading()
        webView?.clearHistory()
        webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
    }
}
