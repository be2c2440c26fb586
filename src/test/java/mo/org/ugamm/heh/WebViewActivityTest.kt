/*
 * Tests WebViewActivity and the helpers that open it. openUrl should send tel and mailto links to
 * dial and email handlers, toast an invalid address and hand mode=browser links to the browser. An
 * opened page is driven by calling its WebViewClient and WebChromeClient as the engine would. The
 * tests check the options read from its URL, the loading and error views, retry, close, back
 * through history and the file chooser. The helpers at the end build engine requests and errors
 * and a host screen. They also open a page through AppIntentBuilder, so the activity gets the same
 * intent it would in the app.
 */
package mo.org.ugamm.heh

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import intent.AppIntentBuilder
import mo.org.ugamm.heh.webview.activity.WebViewActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class WebViewActivityTest : AppTest() {
    @Test
    fun openUrlSendsTelAndMailtoToLinkHandlerToastsAnInvalidUrlAndOpensBrowserModeInTheBrowser() {
        val host = host()
        AppIntentBuilder.openUrl(host, "tel:28001234")
        // tel goes to ACTION_DIAL with the number as data, not into a page.
        assertEquals(Intent.ACTION_DIAL to "tel:28001234", nextStarted()!!.let { it.action to it.dataString })
        AppIntentBuilder.openUrl(host, "mailto:info@ugamm.org.mo")
        assertEquals(Intent.ACTION_SENDTO to "mailto:info@ugamm.org.mo", nextStarted()!!.let { it.action to it.dataString })

        // No app takes "notaurl" as a link, so it is checked as a web address.
        shadowOf(app).checkActivities(true)
        AppIntentBuilder.openUrl(host, "notaurl")
        shadowOf(app.mainLooper).idle()
        // The toast is R.string.web_invalid_url formatted with the text given.
        assertEquals(app.getString(R.string.web_invalid_url, "notaurl"), ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())

        // Unresolved intents are recorded again, so the browser intent below can be read back.
        shadowOf(app).checkActivities(false)
        val url = "https://h5.example/app/#/news?mode=browser"
        // mode=browser in the URL's own hash query sends it to ACTION_VIEW instead of the in-app
        // page.
        AppIntentBuilder.openUrl(host, url)
        assertEquals(Intent.ACTION_VIEW to url, nextStarted()!!.let { it.action to it.dataString })
    }

    @Test
    fun pageShowsTitleLoadingAndErrorViewWhoseRetryReloadsAndCloseCloses() {
        val url = "https://h5.example/page?hideNavigationBar=true&statusBarColor=ff0000"
        val page = openPage(url)
        val web = webViewOf(page)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // hideNavigationBar=true hides bottom_bar.
        assertEquals(View.GONE, page.findViewById<View>(R.id.bottom_bar).visibility)
        // statusBarColor is hex without '#', read as opaque red and painted on nav_bar.
        assertEquals(Color.RED, (page.findViewById<View>(R.id.nav_bar).background as ColorDrawable).color)

        // The engine reports progress, the page's title, a failed image and a failed load.
        val loading = page.findViewById<View>(R.id.loading_view)
        web.webChromeClient!!.onProgressChanged(web, 30)
        assertTrue(loading.isShown)
        web.webChromeClient!!.onReceivedTitle(web, "健康步行")
        assertEquals("健康步行", page.findViewById<TextView>(R.id.toolbar_title).text.toString())
        failLoad(web, "https://h5.example/logo.png", mainFrame = false)
        // A failed resource leaves no error view in the layout at all, and only a main-frame
        // failure adds it.
        assertNull(page.findViewById<View>(R.id.iv_error))
        failLoad(web, url)
        val retry = page.findViewById<View>(R.id.iv_error)
        assertTrue(retry.isShown)

        // Retry hides the error view, shows loading again and reloads the same URL.
        retry.performClick()
        shadowOf(page.mainLooper).idle()
        assertFalse(retry.isShown)
        assertTrue(loading.isShown)
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        // The retried page loads, then a link followed from it fails.
        web.webViewClient.onPageStarted(web, url, null)
        web.webChromeClient!!.onProgressChanged(web, 100)
        // Progress 100 hides the loading view.
        assertFalse(loading.isShown)
        web.webViewClient.onPageStarted(web, "https://h5.example/page/detail", null)
        web.webChromeClient!!.onProgressChanged(web, 30)
        assertTrue(loading.isShown)
        failLoad(web, "https://h5.example/page/detail")
        // A failure on a page reached by a link shows the same error view again.
        assertTrue(retry.isShown)
        page.findViewById<View>(R.id.btn_close).performClick()
        shadowOf(page.mainLooper).idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun backWalksThePageHistoryThenClosesWhileTheToolbarBackClosesAtOnce() {
        val url = "https://h5.example/page"
        val page = openPage(url)
        val web = webViewOf(page)
        // Robolectric's WebView keeps no history itself: record the page and a link followed from it.
        shadowOf(web).pushEntryToHistory(url)
        shadowOf(web).pushEntryToHistory("https://h5.example/page/detail")
        // The first back returns to the recorded page, and the second finds no history left and
        // finishes.
        page.onBackPressed()
        assertEquals(url, web.url)
        assertFalse(page.isFinishing)
        page.onBackPressed()
        assertTrue(page.isFinishing)

        val other = openPage(url)
        shadowOf(webViewOf(other)).pushEntryToHistory(url)
        shadowOf(webViewOf(other)).pushEntryToHistory("https://h5.example/page/detail")
        // The first ImageButton in bottom_bar is its back control, which finishes even though
        // history remains.
        other.findViewById<Toolbar>(R.id.bottom_bar).children.first { it is ImageButton }.performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun fileChooserHandsThePickedFileToThePageAndNothingWhenCancelled() {
        val page = openPage("https://h5.example/upload")
        val web = webViewOf(page)
        val answers = mutableListOf<Array<Uri>?>()
        val images = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/png")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT)
        }
        assertTrue(web.webChromeClient!!.onShowFileChooser(web, ValueCallback { answers += it }, images))
        val chooser = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        assertEquals("image/*", chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        val file = Uri.parse("content://media/external/images/media/7")
        // An OK result hands its data URI to the callback as a one-element array.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(listOf(file), answers.single()!!.toList())

        // Null params still start a chooser.
        web.webChromeClient!!.onShowFileChooser(web, ValueCallback { answers += it }, null)
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(2, answers.size)
        // Cancelling still answers the callback, with null, so the page is not left waiting.
        assertNull(answers[1])
    }
}

/** A request for [url] in the page's main frame or for one of its resources, as the engine hands it to the page's client. */
fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    // Decides whether the client treats a failure as the page's own or a resource's.
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    // Reports a user gesture, as a tapped link would.
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/**
 * Sends a host-lookup failure for url, and with mainFrame false it models a failed image or other
 * resource.
 */
fun failLoad(web: WebView, url: String, mainFrame: Boolean = true) {
    web.webViewClient.onReceivedError(web, request(url, mainFrame), object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
    })
}

/** A screen of the app's to open pages from, as the app's screens do. */
fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Opens [url] through AppIntentBuilder and starts the WebViewActivity it asks for. */
fun AppTest.openPage(url: String): WebViewActivity {
    AppIntentBuilder.openUrl(host(), url)
    val intent = nextStarted()!!
    // The intent must target WebViewActivity, and the activity is built from it so it reads the
    // same extras.
    assertEquals(WebViewActivity::class.java.name, intent.component?.className)
    return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
}

/** The error code of a failed call's answer. */
fun errorCode(answer: Pair<Boolean, String>): String {
    // The first value must be false, with the answer text as the failure message, and that text is
    // then parsed as JSON for its code.
    assertFalse(answer.second, answer.first)
    return JSONObject(answer.second).getString("code")
}
