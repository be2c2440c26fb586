/*
 * Checks the web tabs MainActivity hosts. The message tab loads its URL from AppWebManager and
 * reloads it on an update event. With no URL known at start it shows an error view that loads the
 * page once retried. The service tab returns to its own URL each time it is shown. syncAppWebUrls
 * fills AppWebManager from the test server before Main starts. tabWebView finds each tab's WebView
 * by fragment tag, and the main looper is idled after each event or click so posted work runs
 * before the asserts.
 */
package mo.org.ugamm.heh

import android.view.View
import android.webkit.WebView
import event.AppEvent
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.data.AppWebManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The embedded web view of the tab fragment added under [tag]. */
fun MainActivity.tabWebView(tag: String): WebView =
    supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById(R.id.web_view)

class WebTabsTest : AppTest() {
    @Test
    fun messageTabLoadsItsUrlAndAnUpdateEventReloadsIt() {
        syncAppWebUrls()
        // The openTabPage extra makes Main start on the message tab.
        val main = startMain("openTabPage" to "MESSAGE")
        val webView = shadowOf(main.tabWebView("MESSAGE"))
        val messageUrl = AppWebManager.instance.getUrlByCode(app, "MESSAGE")
        assertEquals(messageUrl, webView.lastLoadedUrl)
        // A failed image leaves the page shown.
        failLoad(main.tabWebView("MESSAGE"), messageUrl + "logo.png", mainFrame = false)
        assertNull(main.findViewById<View>(R.id.iv_error))

        // The tab is moved to another page first, so the reload after the event shows as a change
        // of lastLoadedUrl.
        main.tabWebView("MESSAGE").loadUrl(AppWebManager.instance.getUrlByCode(app, "NEWS_DETAIL")!!)
        RxBus.getInstance().post(AppEvent(EventCode.onUpdateAppWeb_MESSAGE))
        shadowOf(main.mainLooper).idle()
        assertEquals(messageUrl, webView.lastLoadedUrl)
    }

    @Test
    fun messageTabWithoutUrlShowsErrorAndRetryLoadsOnceTheUrlIsKnown() {
        // The server cannot be reached while Main starts, so no URL is known yet.
        val baseUrl = System.getProperty("ugamm.api.baseUrl")
        // Nothing listens on port 1 of the loopback address, so the URL sync at start fails.
        System.setProperty("ugamm.api.baseUrl", "http://127.0.0.1:1/api/")
        val main = try {
            startMain("openTabPage" to "MESSAGE")
        } finally {
            System.setProperty("ugamm.api.baseUrl", baseUrl)
        }
        val error = main.findViewById<View>(R.id.iv_error)
        assertTrue(error.isShown)
        // With no URL the tab loads nothing and shows the error view instead.
        assertNull(shadowOf(main.tabWebView("MESSAGE")).lastLoadedUrl)

        syncAppWebUrls()
        // The retry looks the URL up again, which the sync above has now made known.
        error.performClick()
        shadowOf(main.mainLooper).idle()
        assertEquals(AppWebManager.instance.getUrlByCode(app, "MESSAGE"), shadowOf(main.tabWebView("MESSAGE")).lastLoadedUrl)
    }

    @Test
    fun serviceTabLoadsItsOwnUrlAgainWhenShownAgain() {
        syncAppWebUrls()
        val main = startMain()
        main.findViewById<View>(R.id.navigation_service).performClick()
        shadowOf(main.mainLooper).idle()
        val webView = main.tabWebView("SERVICE")
        val serviceUrl = AppWebManager.instance.getUrlByCode(app, "SERVICE")
        assertEquals(serviceUrl, shadowOf(webView).lastLoadedUrl)

        // The tab is sent elsewhere before switching away, so the last assert shows a reload of
        // the service URL.
        webView.loadUrl(AppWebManager.instance.getUrlByCode(app, "INFORMATION")!!)
        main.findViewById<View>(R.id.navigation_home).performClick()
        shadowOf(main.mainLooper).idle()
        main.findViewById<View>(R.id.navigation_service).performClick()
        shadowOf(main.mainLooper).idle()
        assertEquals(serviceUrl, shadowOf(webView).lastLoadedUrl)
    }
}
