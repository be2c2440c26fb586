/*
 * Checks rules of the web layer. openUrl merges parameters into a URL and picks the in-app page or
 * the browser. The page's client routes links by scheme. WebOptions and Params read loosely typed
 * values with defaults. Each test calls the public entry point and inspects the started intent or
 * the value returned.
 */
package mo.org.ugamm.heh

import android.content.Intent
import intent.AppIntentBuilder
import mo.org.ugamm.heh.webview.activity.WebOption
import mo.org.ugamm.heh.webview.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import params.Params
import webview.WebOptions

class WebRulesTest : AppTest() {
    @Test
    fun paramsFollowAHashRouteAndOnlyTheUrlsOwnModeOpensTheBrowser() {
        // The added parameters go after the hash route's own query, and the null value becomes an
        // empty "k=".
        AppIntentBuilder.openUrl(host(), "https://h5.example/app/#/detail?x=1", mapOf("id" to 7, "mode" to "browser", "k" to null))
        val page = nextStarted()!!
        // mode=browser among the added parameters still opens the in-app page.
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertEquals("https://h5.example/app/#/detail?x=1&id=7&mode=browser&k=", page.getStringExtra("extra_ugamm_webview_url"))
        // The options extra holds only the query the URL itself had, x=1.
        assertEquals(hashMapOf("x" to "1"), page.getSerializableExtra("extra_ugamm_webview_options"))
    }

    @Test
    fun linksAPageFollowsGoWhereTheirSchemeSays() {
        val web = webViewOf(openPage("https://h5.example/page"))
        // Returns false to let the page load the link and true when the client handled it.
        fun follow(url: String) = web.webViewClient.shouldOverrideUrlLoading(web, request(url))

        // Schemes match ignoring case, so this link stays in the page and starts nothing.
        assertFalse(follow("HTTPS://h5.example/next"))
        assertNull(nextStarted())
        assertTrue(follow("market://details?id=${app.packageName}"))
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, nextStarted()!!.component)
        // A bank app's link may reach browsable activities only.
        assertTrue(follow("bocmmobilebankbocpay://pay?order=1"))
        val bank = nextStarted()!!
        // The bank link is started with its full data and restricted to CATEGORY_BROWSABLE.
        assertEquals("bocmmobilebankbocpay://pay?order=1" to true, bank.dataString to bank.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertTrue(follow("TEL:28001234"))
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)

        // Without an app to open them, the known schemes still count as handled, others not.
        shadowOf(app).checkActivities(true)
        assertTrue(follow("weixin://dl/scan"))
        assertFalse(follow("foo:bar"))
    }

    @Test
    fun optionsReadFlagsFromTextIgnoringCaseAndOtherwiseFallBack() {
        val options = mapOf("hideNavigationBar" to "TRUE", "hideStatusBar" to "no", "statusBarColor" to 12)
        assertEquals(true, WebOptions.getOption(options, WebOption.HIDE_NAVIGATION_BAR, false))
        // "no" is neither true nor false, so the default true comes back.
        assertEquals(true, WebOptions.getOption(options, WebOption.HIDE_STATUS_BAR, true))
        // A number is returned as text, and a missing key gives the default.
        assertEquals("12", WebOptions.getOption(options, WebOption.STATUS_BAR_COLOR, ""))
        assertEquals("", WebOptions.getOption(options, WebOption.NAVIGATION_BAR_COLOR, ""))
        assertEquals(false, WebOptions.getOption(null, WebOption.HIDE_NAVIGATION_BAR, false))
    }

    @Test
    fun paramsReadAJsonObjectStringifyValuesAndDefaultOnlyWhenMissing() {
        val params = Params.fromAny("""{"n":7,"h":{"a":"b"},"s":"x","z":null}""")
        assertEquals("7", params.getString("n"))
        assertEquals(mapOf("a" to "b"), params.getMap("h"))
        assertNull(params.getMap("s"))
        // The default applies only to a missing or JSON null value, never to a present one.
        assertEquals("x" to "d", params.getString("s", "d") to params.getString("z", "d"))
        // A string that is not JSON yields no keys.
        assertNull(Params.fromAny("url=https://h5.example").getString("url"))
    }
}
