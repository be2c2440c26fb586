/*
 * Abstract fragment that hosts a web view with a progress spinner, a lazily inflated error view,
 * pull-to-refresh and web file uploads. WebClient and ChromeClient turn web view callbacks into
 * fragment calls: each page start clears hasError and loaded, main-frame and SSL errors set
 * hasError, and progress reaching 100 marks the page loaded only if no error came first. The
 * loaded flag then decides whether reloadPage reloads in place or reloads currentUrl, and whether
 * progress and error events still change the views. createContentView must run before initViews,
 * which reads binding, and onDestroyView destroys the web view and drops every view reference. A
 * file upload spans two calls: onShowFileChooser stores the web view's callback and starts a
 * chooser, and onActivityResult answers and clears that callback.
 */
package app.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import databinding.FragmentWebviewBinding
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import base.BaseFragment
import rxview.ViewClicks
import backpress.VisibleFragment
import java.util.concurrent.TimeUnit
import logger.AppLogger
import mo.org.ugamm.heh.R
import mo.org.ugamm.heh.util.LinkHandler
import mo.org.ugamm.heh.webview.api.JavascriptFragmentApi
import mo.org.ugamm.heh.webview.manager.WebViewManager
import mo.org.ugamm.webview.UgammWebView
import webview.AppWebChromeClient
import webview.AppWebViewClient

/**
 * A fragment that is used for displaying HTML content
 */
@SuppressLint("SetJavaScriptEnabled")
abstract class WebViewFragment : BaseFragment(R.layout.fragment_webview), VisibleFragment {

    /**
     * Lets onActivityResult tell file chooser results apart from results it forwards to
     * WebViewManager.
     */
    private val fileChooserRequestCode: Int = 10423

    private var _binding: FragmentWebviewBinding? = null
    private var webView: UgammWebView? = null
    private var progressView: View? = null
    private var errorView: View? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    /**
     * Set by main-frame or SSL errors and cleared at each page start; while true, reaching 100%
     * progress does not mark the page loaded.
     */
    private var hasError: Boolean = false
    /**
     * True once the current page reached 100% with no error; it switches reloadPage between reload
     * and loadUrl, stops updateProgress, and lets updateLoadingState hide the error view.
     */
    private var loaded = false

    /**
     * Holds the last URL given to loadUrl, or a link the web view went on to load; reloadPage
     * loads it while the page has not loaded.
     */
    private var currentUrl: String? = null
        private set

    fun getCurrentUrl(): String? = currentUrl

    /**
     * Pending web upload callback; it is answered at most once and then cleared.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Valid only between createContentView and onDestroyView; reading it outside that window throws.
     */
    protected val binding: FragmentWebviewBinding
        get() = _binding!!

    /**
     * A true result means LinkHandler dealt with the link, so shouldOverrideUrlLoading returns
     * true and the web view does not navigate there.
     */
    private fun handleUri(uri: Uri?): Boolean {
        // Only a link that this page goes on to load becomes the URL that a retry loads.
        return LinkHandler.handleUri(requireContext(), uri).also { if (!it) currentUrl = uri?.toString() }
    }

    private fun onTitleChanged(title: String) {
    }

    protected open fun onPageStartedLoading(
        view: WebView?,
        url: String?
    ) {
    }

    /**
     * Stops the pull-to-refresh indicator and hides the spinner; overrides that skip super leave
     * both as they are.
     */
    protected open fun onPageFinishedLoading(
        view: WebView?,
        url: String?
    ) {
        AppLogger.log(getLogTag(), "onWebViewFinished: $url")
        refreshLayout?.isRefreshing = false
        updateLoadingState()
    }

    /**
     * Reached only for main-frame errors reported through the WebResourceRequest overload.
     */
    protected open fun onPageError(
        url: String,
        description: String
    ) {
        AppLogger.log(getLogTag(), "onPageError: $url")
        refreshLayout?.isRefreshing = false
        // Errors only replace the content before the current page has loaded; once it has shown, it
        // stays visible.
        if (!loaded) showErrorView()
    }

    /**
     * Always hides the spinner, but hides the error view only for a loaded page, so an error shown
     * for a page that never finished stays up.
     */
    fun updateLoadingState() {
        hideLoadingView()
        if (loaded) hideErrorView()
    }

    /**
     * Delivers null when the chooser was cancelled or returned no data, which the web view treats
     * as a cancelled upload.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun handleFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == fileChooserRequestCode && filePathCallback != null) {
            var results: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK && data != null) {
                val dataString = data.dataString
                val clipData = data.clipData
                if (clipData != null) {
                    // Several picked files arrive as clip data, one URI per item.
                    results = Array(clipData.itemCount) { i: Int ->
                        clipData.getItemAt(i).uri
                    }
                }

                // A data string replaces any clip-data array, so an intent that carries both
                // yields one URI; picking three files with only clip data yields three.
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
            }
            filePathCallback?.onReceiveValue(results)
            // Clearing it makes onActivityResult drop any later result for the same request code.
            filePathCallback = null
        }
    }

    /**
     * The result comes back through onActivityResult under fileChooserRequestCode;
     * CATEGORY_OPENABLE limits the choices to content that can be opened as a stream.
     */
    private fun launchFileChooser(type: String?) {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = type
        startActivityForResult(
            Intent.createChooser(
                i,
                "File Chooser"
            ), fileChooserRequestCode
        )
    }

    /**
     * Called on a pull-to-refresh gesture; by default it does nothing, so the indicator keeps
     * spinning until a page finish or main-frame error clears it.
     */
    protected open fun onRefresh() {}

    /**
     * Also the retry action of the error view; when currentUrl is null the spinner is shown but
     * nothing loads.
     */
    open fun reloadPage() {
        if (loaded)
            webView?.reload()
        else {
            showLoading()
            if (currentUrl != null) {
                webView?.loadUrl(currentUrl!!)
            }
        }
    }

    /**
     * Trace: with loaded false, progress 40 shows a hidden spinner and returns, a second 40 does
     * nothing, and 100 sets loaded if hasError is false and then hides the spinner.
     */
    private fun updateProgress(progress: Int) {
        // Once the current page has loaded, progress no longer drives the spinner until the next
        // page starts.
        if (loaded) return
        // Progress below 100 can only show the spinner, never hide it.
        if (progress < 100 && progressView?.isVisible != true) {
            progressView?.visibility = View.VISIBLE
            return
        }

        if (progress >= 100) {
            // A page counts as loaded only if it reaches 100% with no error since its last
            // onPageStarted; until the next page starts, progress is ignored and reloadPage reloads
            // in place.
            if (!hasError) loaded = true
            updateLoadingState()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        webView?.settings?.let {
            // Appends an app marker to the existing user agent rather than replacing it.
            it.userAgentString = it.userAgentString.plus(";app/mo.org.ugamm.heh")
            it.javaScriptEnabled = true
            it.blockNetworkImage = false
        }
    }

    /**
     * Runs from initViews for each new view, so every recreated web view gets both clients and the
     * JavaScript interface again.
     */
    private fun setupWebView() {
        webView?.run {
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            // Set webview client to handle page navigation and capture events such as page finished loading
            this.webViewClient = WebClient()
            // Set webview chrome client in order to track loading progress and handle web file uploads
            this.webChromeClient = ChromeClient()
            // Connect the web page with the web application javascript interface
            this.setJavaScriptInterface(
                JavascriptFragmentApi(this@WebViewFragment)
            )
        }

        // The bridge object name is set through UgammWebView itself rather than through this
        // instance.
        UgammWebView.setWebJavaScriptBridgeObject("ugamm")
        configureWebSettings()
    }

    /**
     * The first call inflates the stub and wires the retry icon; later calls only make the
     * existing view visible again.
     */
    protected fun showErrorView() {
        if (errorView == null) {
            (findCachedViewById(R.id.error_view_stub) as ViewStub?)
                ?.let {
                    errorView = it.inflate()

                    errorView?.findViewById<View>(R.id.iv_error)?.let { view ->
                        ViewClicks.clicks(view)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .compose(bindUntilEvent(FragmentEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                reloadPage()
                            }
                    }

                    errorView?.findViewById<View>(R.id.btn_close)?.visibility = View.GONE
                }
        }

        errorView?.visibility = View.VISIBLE
    }

    private fun hideErrorView() {
        // Does nothing while the error view has not been inflated.
        if (errorView?.visibility != View.GONE)
            errorView?.visibility = View.GONE
    }

    /**
     * Shows the spinner and hides any error view before reloadPage loads currentUrl again.
     */
    protected fun showLoading() {
        if (progressView?.visibility == View.GONE)
            progressView?.visibility = View.VISIBLE

        hideErrorView()
    }

    fun hideLoadingView() {
        if (progressView?.isGone != true)
            progressView?.visibility = View.GONE
    }

    /**
     * Returns false when there is no web view or it has no history, so the back press is not
     * consumed here.
     */
    protected fun goBackIfPossible(): Boolean {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }

        return false
    }

    override fun handleBackPressed(): Boolean {
        return goBackIfPossible()
    }

    /**
     * Must run before initViews, which reads binding to collect the views.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clearing both flags gives a recreated view a fresh, unloaded state.
     */
    override fun initViews() {
        this.webView = binding.webView
        this.progressView = binding.progressView
        this.refreshLayout = binding.swipeRefresh
        hasError = false
        loaded = false
        setupWebView()

        // Pull to refresh
        this.refreshLayout?.setOnRefreshListener {
            onRefresh()
        }
    }

    /**
     * Non-chooser request codes are all passed to WebViewManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == fileChooserRequestCode) {
            // A result with no pending callback, such as a repeat delivery, is dropped.
            if (filePathCallback == null) return
            handleFileChooserResult(requestCode, resultCode, data)
        } else {
            WebViewManager.instance.handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * After this, binding throws and view-touching calls such as loadUrl or showLoading do nothing
     * until initViews runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
        webView = null
        progressView = null
        errorView = null
        refreshLayout = null
        _binding = null
    }

    /**
     * Recording the URL first means reloadPage can retry it even when the load fails or the web
     * view is not there yet.
     */
    fun loadUrl(url: String) {
        AppLogger.log(getLogTag(), " loadWebURL >>>>> $url")
        this.currentUrl = url
        this.webView?.loadUrl(url)
    }

    protected inner class WebClient : AppWebViewClient() {

        @Suppress("DEPRECATION")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // A true result from handleUri cancels navigation; otherwise the base client decides.
            return handleUri(request.url) || super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return handleUri(Uri.parse(url)) || super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Each new page starts with the error and loaded flags cleared, so a later page can still
            // succeed after an earlier failure, and show its own loading and errors.
            hasError = false
            loaded = false
            onPageStartedLoading(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            onPageFinishedLoading(view, url)
        }

        /**
         * Marks the page as failed so it cannot count as loaded, but shows no error view.
         */
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            super.onReceivedSslError(view, handler, error)
            hasError = true
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            e: WebResourceError?
        ) {
            super.onReceivedError(view, request, e)
            // A failed image or script leaves the page itself shown.
            if (!request.isForMainFrame) return
            hasError = true
            onPageError(request.url.toString(), e?.description?.toString()!!)
        }

        /**
         * Only passes through to the base client, so errors reported here neither set hasError nor
         * show the error view.
         */
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    protected inner class ChromeClient : AppWebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String) {
            onTitleChanged(title)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            updateProgress(newProgress)
        }

        /**
         * Returning true tells the web view the upload will be answered through filePath.
         */
        override fun onShowFileChooser(
            view: WebView?,
            filePath: ValueCallback<Array<Uri>>?,
            params: WebChromeClient.FileChooserParams?
        ): Boolean {
            filePathCallback = filePath
            var type = "*/*"
            params?.acceptTypes?.takeIf {
                it.isNotEmpty()
            }?.forEach {
                if (it.contains("image")) {
                    type = "image/*"
                } else if (it.contains("video")) {
                    type = "video/*"
                }
            }

            launchFileChooser(type)
            return true
        }
    }
}
