/*
 * Drives the web view activity's JavaScript bridge the way a page would, through the shared call,
 * dispatcher and answer helpers, and checks each method's reply. The methods cover session state,
 * system info, opening urls and tabs, closing, logout, and login for a result. Session methods
 * answer NO_ACCESS unless the page url is whitelisted, so tests that need them first sync the
 * server's whitelist and wait for the url to match. Login from a logged-out page opens the login
 * screen for a result and hands the token back through the bridge. It keeps a single pending slot,
 * so a later login call replaces an earlier one.
 */
package mo.org.ugamm.heh

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.TextView
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.activity.LoginActivity
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.data.AppWebManager
import mo.org.ugamm.heh.data.WhitelistManager
import mo.org.ugamm.heh.data.isWhitelisted
import mo.org.ugamm.heh.data.syncWhitelist
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class JsBridgeTest : AppTest() {
    /**
     * The tests expect this url to stay off the whitelist, so it stands for a page that bridge
     * session methods must refuse.
     */
    private val outsidePage = "https://h5.example/page"

    /** The server's app pages, whitelisted as the app's sync leaves them. */
    private fun serverPage(): String {
        // The sync is asynchronous, so the url is polled until a synced pattern matches it. Login
        // is one of the refused methods, so the login tests need this wait before they call it.
        WhitelistManager.instance.syncWhitelist()
        val url = server.rootUrl() + "web/USER_INFO.html"
        waitUntil { WhitelistManager.instance.isWhitelisted(url) }
        return url
    }

    @Test
    fun pageCallsTheBridgeByNameAndGetsEachAnswer() {
        logIn()
        val page = openPage(outsidePage)
        val web = webViewOf(page)
        // call returns a pair of success flag and answer text; isLogin answers "1" while a session
        // exists.
        assertEquals(true to "1", call(web, "isLogin"))

        val info = JSONObject(call(web, "getSystemInfo").second)
        assertEquals(1, info.getInt("apiVersion"))
        assertEquals("1.0", info.getString("appVersion"))
        assertEquals(Build.VERSION.RELEASE, info.getString("osVersion"))

        // openURL replies with an empty JSON object and starts a web view activity with the target
        // in the url extra.
        assertEquals(true to "{}", call(web, "openURL", """{"url":"https://h5.example/next"}"""))
        assertEquals("https://h5.example/next", nextStarted()!!.getStringExtra("extra_ugamm_webview_url"))
        assertEquals(true to "{}", call(web, "openPage", """{"page":"MINE"}"""))
        val main = nextStarted()!!
        // openPage does not load a url: it starts main with the page name in the openTabPage
        // extra.
        assertEquals(MainActivity::class.java.name to "MINE", main.component?.className to main.getStringExtra("openTabPage"))

        assertEquals(true to "1", call(web, "closePage"))
        assertTrue(page.isFinishing)

        // Sent through the dispatcher because the reply is not read; idling the main looper lets
        // the logout and the login start run before the asserts.
        dispatcher(web).invoke("logout", null, "out")
        shadowOf(app.mainLooper).idle()
        assertFalse(UserManager.instance.isLoggedIn())
        assertEquals(LoginActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun sessionCallsAreRefusedOutsideTheWhitelistAndOpenCallsNeedTheirParameter() {
        logIn()
        val web = webViewOf(openPage(outsidePage))
        // Each of these needs the session, so an unlisted page is refused even while a user is
        // logged in; the method name is the assert message.
        for (method in listOf("getToken", "getProfile", "refreshProfile", "login")) {
            assertEquals(method, "NO_ACCESS", errorCode(call(web, method)))
        }
        // A missing url and an empty page name both fail validation, and the final nextStarted
        // check shows neither started anything.
        assertEquals("INVALID_PARAMETER", errorCode(call(web, "openURL")))
        assertEquals("INVALID_PARAMETER", errorCode(call(web, "openPage", """{"page":""}""")))
        assertNull(nextStarted())
    }

    @Test
    fun mainSyncsTheServersWhitelistSoItsPagesGetTokenAndProfile() {
        // A new process starts with an empty whitelist; the instance here outlives earlier tests.
        WhitelistManager.instance.updatePatterns(emptyList())
        logIn()
        syncAppWebUrls()
        val url = AppWebManager.instance.getUrlByCode(app, "USER_INFO")!!
        // Before main runs, even the server's own USER_INFO page is refused, which shows the
        // whitelist was empty.
        assertEquals("NO_ACCESS", errorCode(call(webViewOf(openPage(url)), "getToken")))

        startMain()
        // Drains the activities that main started on setup.
        generateSequence { nextStarted() }.toList()
        // Here main's startup is what syncs the whitelist, so the page is reopened only after the
        // url matches.
        waitUntil { WhitelistManager.instance.isWhitelisted(url) }
        val web = webViewOf(openPage(url))
        val token = JSONObject(call(web, "getToken").second).getString("token")
        assertEquals("chantaiman", server.usernameForToken(token))
        assertEquals("chantaiman", JSONObject(call(web, "getProfile").second).getString("username"))
        assertEquals("chantaiman", JSONObject(call(web, "refreshProfile").second).getString("username"))
        // On a logged-in, whitelisted page, login answers at once with the same token that
        // getToken gave.
        assertEquals(token, JSONObject(call(web, "login").second).getString("token"))
    }

    @Test
    fun loginFromALoggedOutPageOpensLoginForAResultAndHandsTheTokenBack() {
        val page = openPage(serverPage())
        val web = webViewOf(page)
        val bridge = dispatcher(web)
        // With no session, login cannot answer yet; idling lets it start the login screen for a
        // result.
        bridge.invoke("login", null, "in")
        shadowOf(page.mainLooper).idle()
        val forResult = shadowOf(page).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, forResult.intent.component?.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, forResult.intent).setup().get()
        login.findViewById<TextView>(R.id.username_input).text = "wongmeiling"
        login.findViewById<TextView>(R.id.password_input).text = "wong5678"
        login.findViewById<View>(R.id.login_button).performClick()
        waitUntil { login.isFinishing }
        // Hands the login screen's result code and intent back to the page, as Android would
        // deliver the activity result.
        shadowOf(page).receiveResult(forResult.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)

        // answer gives the callback id, the success flag and the data of the last reply sent to
        // the page.
        val (id, ok, data) = answer(web)!!
        assertEquals("in" to true, id to ok)
        assertEquals("wongmeiling", server.usernameForToken(JSONObject(data).getString("token")))
    }

    @Test
    fun aLaterLoginTakesTheOnlySlotAndItsResultIsHandedBackOnce() {
        val page = openPage(serverPage())
        val web = webViewOf(page)
        val bridge = dispatcher(web)
        bridge.invoke("login", null, "first")
        // Two logins arrive before any result. The second takes the single pending slot, so the
        // one result answers "second" and "first" is never answered.
        bridge.invoke("login", null, "second")
        shadowOf(page.mainLooper).idle()
        val forResult = shadowOf(page).nextStartedActivityForResult

        // A cancelled result answers the pending call as a failure with code CANCEL.
        shadowOf(page).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null)
        val (id, ok, data) = answer(web)!!
        assertEquals("second" to false, id to ok)
        assertEquals("CANCEL", JSONObject(data).getString("code"))

        // Marks the web view's last script. It is still the marker after a second result, which
        // shows the first result emptied the slot.
        web.evaluateJavascript("nothing more", null)
        shadowOf(page).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("nothing more", shadowOf(web).lastEvaluatedJavascript)
    }
}
