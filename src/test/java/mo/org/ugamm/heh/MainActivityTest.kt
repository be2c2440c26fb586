/*
 * Checks main activity behaviour. The openTabPage extra picks the tab shown, and the bottom bar
 * swaps fragments. A notification extra with jumpUrl opens its url in a web view. A token the
 * server rejects raises a dialog whose OK logs out and returns to login. Back steps through a web
 * tab's history before leaving. shownTabs lists the classes of fragments that are added and not
 * hidden, so a one-element list means exactly one tab is on screen.
 */
package mo.org.ugamm.heh

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.activity.LoginActivity
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.data.AppWebManager
import mo.org.ugamm.heh.fragment.HomeFragment
import mo.org.ugamm.heh.fragment.MessageFragment
import mo.org.ugamm.heh.fragment.MineFragment
import mo.org.ugamm.heh.fragment.ServiceFragment
import mo.org.ugamm.heh.webview.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainActivityTest : AppTest() {
    private fun shownTabs(main: MainActivity) =
        main.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }.map { it.javaClass }

    @Test
    fun openTabPageSelectsTabAndBottomTabsSwitchFragments() {
        val main = startMain("openTabPage" to "SERVICE")
        assertEquals(listOf(ServiceFragment::class.java), shownTabs(main))
        for ((tab, fragment) in listOf(
            R.id.navigation_home to HomeFragment::class.java,
            R.id.navigation_message to MessageFragment::class.java,
            R.id.navigation_mine to MineFragment::class.java,
        )) {
            main.findViewById<View>(tab).performClick()
            // Idling lets the fragment change started by the click complete before the visible set
            // is read.
            shadowOf(main.mainLooper).idle()
            assertEquals(listOf(fragment), shownTabs(main))
        }
    }

    @Test
    fun notificationWithJumpUrlOpensItsPage() {
        syncAppWebUrls()
        val url = AppWebManager.instance.getUrlByCode(app, "INFORMATION")!!
        // The extras arrive as a JSON string, the same form a tapped push carries.
        startMain("notificationExtras" to """{"myMsgNo":"7","jumpUrl":"true","url":"$url"}""")
        val started = generateSequence { nextStarted() }.toList()
        // Main may start other screens too; single requires exactly one web view page among all
        // the starts.
        val page = started.single { it.component?.className == WebViewActivity::class.java.name }
        assertEquals(url, page.getStringExtra("extra_ugamm_webview_url"))
    }

    @Test
    fun apiRejectingStoredTokenShowsDialogWhoseOkLogsOutToLogin() {
        logIn()
        // The stored session's token is one the server no longer accepts.
        UserManager.instance.login(UserManager.instance.profile!!.jsonData, "expired-token")
        val main = startMain()

        waitUntil { (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.account_token_invalid), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Drains the earlier starts, so the next one read is the screen that the OK tap opens.
        generateSequence { nextStarted() }.toList()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(main.mainLooper).idle()

        assertFalse(UserManager.instance.isLoggedIn())
        assertEquals(LoginActivity::class.java.name, nextStarted()?.component?.className)
        // Main also finishes, leaving login as the only screen.
        assertTrue(main.isFinishing)
    }

    @Test
    fun backGoesBackInTheWebTabHistoryBeforeLeaving() {
        syncAppWebUrls()
        val main = startMain("openTabPage" to "MESSAGE")
        val webView = main.tabWebView("MESSAGE")
        val messageUrl = AppWebManager.instance.getUrlByCode(app, "MESSAGE")
        // The message tab loads its code's url when it opens.
        assertEquals(messageUrl, shadowOf(webView).lastLoadedUrl)
        // Robolectric's WebView keeps no history itself: record the tab's page and a link followed from it.
        shadowOf(webView).pushEntryToHistory(messageUrl)
        shadowOf(webView).pushEntryToHistory(AppWebManager.instance.getUrlByCode(app, "NEWS_DETAIL"))

        // The first back goes to the previous history entry and keeps main open; a second back
        // finishes main.
        main.onBackPressed()
        assertEquals(messageUrl, webView.url)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
