/*
 * Walks through the app under Robolectric and prints what each screen shows instead of asserting.
 * Every started screen goes through open, which builds it from its intent and keeps its controller
 * in opened. dropFinished tears down finished screens, which leaves leaveAndReturn one live
 * controller for main. The walk is ordered and stateful: the web page opened in the first section
 * is kept in page for the bridge, download and scan sections. events collects bus codes for the
 * later sections and is cleared before each use.
 */
package mo.org.ugamm.heh

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.jpush.android.api.JPushInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import event.AppEvent
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.data.db.AppDataBase
import mo.org.ugamm.heh.data.domain.StepInfo
import mo.org.ugamm.heh.util.DateUtil
import mo.org.ugamm.heh.webview.activity.WebViewActivity
import mo.org.ugamm.scanner.ScanActivity
import org.json.JSONObject
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration
import java.time.LocalDate

/**
 * Not a test: the README's start command. Starts the app from its launcher intent and prints
 * what each screen shows: splash -> login (with -Dusername / -Dpassword) -> main and its four tabs,
 * then goes on as a user and the device would: a web page and its bridge calls, download, scan,
 * steps, background/foreground, push, logout. A step that fails prints FAILED and the tour goes on.
 * Its name matches none of surefire's test patterns, so only -Dtest=StartApp runs it.
 */
class StartApp : AppTest() {
    /**
     * Controllers of the screens still open, in opening order; leaveAndReturn needs main's
     * controller to stop and restart it.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()
    /**
     * Filled by the subscription made after the tab loop, so tab switching is not recorded.
     */
    private val events = mutableListOf<EventCode>()
    /**
     * Set by the first web page section; if that section failed, webView raises an error in each
     * section that needs the page.
     */
    private var page: WebViewActivity? = null

    @Test
    fun start() {
        // The splash finishes on its own and starts the next screen, which nextStarted then reads.
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        waitUntil { splash.isFinishing }

        val login = open(nextStarted()!!)
        // Both properties default to empty, which the login screen rejects, so the walk ends there
        // with the error text printed.
        val username = System.getProperty("username", "")
        val password = System.getProperty("password", "")
        login.findViewById<TextView>(R.id.username_input).text = username
        login.findViewById<TextView>(R.id.password_input).text = password
        // The password is printed only as asterisks of the same length.
        println("typed username '$username', password '${"*".repeat(password.length)}', tapped login")
        login.findViewById<View>(R.id.login_button).performClick()
        val error = login.findViewById<TextView>(R.id.error_text)
        // Either outcome ends the wait: success finishes the login screen, and failure fills the
        // error text.
        waitUntil { login.isFinishing || error.text.isNotBlank() }
        if (!login.isFinishing) {
            println("login failed: ${error.text}")
            // Without a session the rest of the walk cannot run, so it stops here.
            return
        }

        // open prints no MainActivity, so each tab is printed by the loop below after a settle
        // pause.
        val main = open(nextStarted()!!)
        for (tab in listOf(R.id.navigation_home, R.id.navigation_message, R.id.navigation_service, R.id.navigation_mine)) {
            main.findViewById<View>(tab).performClick()
            settle()
            show("Main, tab ${main.resources.getResourceEntryName(tab)}", main)
        }
        // Subscribed only now, so events holds what the sections below cause.
        RxBus.getInstance().observe(AppEvent::class.java).subscribe { events.add(it.code) }

        section("Home: first tile -> web page") {
            main.findViewById<View>(R.id.navigation_home).performClick()
            main.findViewById<View>(R.id.ll_entry_first).performClick()
            shadowOf(main.mainLooper).idle()
            // quiet, because the page is printed by hand below once its title is set.
            val page = open(nextStarted()!!, quiet = true) as WebViewActivity
            val web = webViewOf(page)
            val url = shadowOf(web).lastLoadedUrl
            // Robolectric's WebView fetches nothing: the engine's part, fetch the page, report its title, loaded.
            val html = URL(url).readText()
            // The title comes from the page's title tag and is fed to the chrome client with 100
            // percent progress, so the toolbar shows it.
            web.webChromeClient!!.onReceivedTitle(web, html.substringAfter("<title>").substringBefore("</title>"))
            web.webChromeClient!!.onProgressChanged(web, 100)
            println("   ${page.javaClass.simpleName}: title '${page.findViewById<TextView>(R.id.toolbar_title).text}', $url")
            // Kept for the following sections; a failure above leaves it null.
            this.page = page
        }

        section("Bridge calls from that page") {
            val web = webView()
            reply("isLogin", call(web, "isLogin"))
            val token = call(web, "getToken")
            reply("getToken", token)
            // optString, unlike getString, does not throw when a refused call carries no token.
            println("     (the server issued that token to ${server.usernameForToken(JSONObject(token.second).optString("token"))})")
            reply("getSystemInfo", call(web, "getSystemInfo"))
            // openPage with no argument shows the INVALID_PARAMETER failure that JsBridgeTest
            // checks.
            reply("openPage without a page", call(web, "openPage"))
        }

        section("Download") {
            val web = webView()
            allStarted() // Main's permission request, answered below (Steps)
            // The third name climbs out of web/, to show what the bridge answers for such a path.
            for (name in listOf("ABOUT_US.html", "NEWS_DETAIL.html", "../x.html")) {
                reply("download $name", call(web, "download", """{"url":"${server.rootUrl()}web/$name","fileName":"$name"}"""))
                shadowOf(main.mainLooper).idle()
                // Each start that a download caused is printed by its action, type and data.
                allStarted().forEach { println("     opened with: ${it.action} ${it.type} ${it.data}") }
            }
        }

        section("Scan") {
            val web = webView()
            fun scanner(id: String): ScanActivity {
                // Sent through the dispatcher instead of call because the reply only comes once
                // the scanner closes; answer reads it then.
                dispatcher(web).invoke("scanCode", null, id)
                shadowOf(main.mainLooper).idle()
                return (open(nextStarted()!!, quiet = true) as ScanActivity).also { allStarted() } // it asks for the camera
            }
            scanner("cancel").findViewById<View>(R.id.tv_cancle).performClick()
            // The flag and data parts of answer are passed to reply as a pair.
            reply("scanCode -> ScanActivity, cancel pressed", answer(web)!!.let { it.second to it.third })
            // The camera and ML Kit's decoder cannot run here: the scanner is handed a found code.
            scanner("found").onBarcodesDetected(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), listOf(qrCode("UGAMM-1234")))
            reply("scanCode -> ScanActivity, code found", answer(web)!!.let { it.second to it.third })
            reply("closePage (the user is done with the page)", call(web, "closePage"))
        }

        // Today's date in the form step rows use, for both the database and the server lookups.
        val today = DateUtil.currentDate()!!
        section("Steps") {
            startStepService()
            val asked = shadowOf(main).lastRequestedPermission
            // Both steps are needed. Granting in the shadow app makes permission checks pass, and
            // calling main's callback tells it the request was answered.
            shadowOf(app).grantPermissions(*asked.requestedPermissions)
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            println("   Main asked for ${asked.requestedPermissions.map { it.substringAfterLast('.') }}: allowed;" +
                " started ${shadowOf(app).nextStartedService?.component?.className?.substringAfterLast('.')}")
            // Three cumulative readings: home shows 321, which is 5321 minus 5000, so the count is
            // relative to the first reading.
            walk(5000); walk(5100); walk(5321)
            val steps = main.findViewById<TextView>(R.id.tv_steps)
            waitUntil { steps.text.toString() == "321" }
            steps.performClick()
            // The tap uploads the count; username is the one typed at login, the same key the
            // server holds steps under.
            waitUntil { server.steps(username, today) == 321 }
            println("   walked 321 steps: Home shows ${steps.text}; DB $today = ${stepsOn(today)};" +
                " server $today = ${server.steps(username, today)} (after a tap on the count)")
        }

        section("Background / foreground") {
            // The phone walked yesterday too: the row the step service left then.
            val yesterday = LocalDate.now().minusDays(1).toString()
            // A row for yesterday that the server has not received; the wait below passes only if
            // the foreground refresh uploads it.
            AppDataBase.getDatabase(app)!!.stepDao()!!.insert(StepInfo().apply { curDate = yesterday; steps = 4321 })
            leaveAndReturn(main)
            waitUntil { server.steps(username, yesterday) == 4321 }
            println("   7-day upload ran again: server $yesterday = ${server.steps(username, yesterday)}, $today = ${server.steps(username, today)}")
        }

        section("Push") {
            // A time-stamped id, so the server's value matches only after this run uploads it.
            val id = "startapp-${System.currentTimeMillis()}"
            JPushInterface.setRegistrationID(app, id)
            // Returning to the foreground is what uploads the new id, as ForegroundTest checks.
            leaveAndReturn(main)
            waitUntil { server.registrationId(username) == id }
            println("   JPush registration id $id; after Main's refresh the server holds ${server.registrationId(username)} for $username")
            val url = "${server.rootUrl()}web/INFORMATION.html"
            // Three taps: a jump url, a tab switch, and an empty id. Each is printed with the
            // screens it started, the push events posted and main's selected tab.
            for ((msgId, extras) in listOf(
                "n-1" to """{"myMsgNo":"m-1","jumpUrl":"true","url":"$url"}""",
                "n-2" to """{"openTabPage":"MINE"}""",
                "" to """{"myMsgNo":"m-3","jumpUrl":"true","url":"$url"}""",
            )) {
                // Cleared for each tap, so each printed line shows only that tap's push events.
                events.clear()
                tapNotification(msgId, extras)
                val started = allStarted().map { "${it.component?.className?.substringAfterLast('.')} ${it.getStringExtra("extra_ugamm_webview_url")}" }
                val tab = main.resources.getResourceEntryName(main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
                // The long url is replaced by a placeholder in the printed extras.
                println("   tap id '$msgId' ${extras.replace(url, "{INFORMATION}")} -> UriHandlerActivity;" +
                    " bus ${events.filter { it == EventCode.onPushEvent }}, opened ${started.ifEmpty { "nothing" }}, Main's tab $tab")
            }
        }

        section("Mine: logout") {
            main.findViewById<View>(R.id.navigation_mine).performClick()
            main.findViewById<View>(R.id.btn_logout).performClick()
            shadowOf(main.mainLooper).idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            println("   dialog '${dialog.findViewById<TextView>(android.R.id.message)!!.text}', tapped '${ok.text}'")
            ok.performClick()
            shadowOf(main.mainLooper).idle()
            println("   logged in: ${UserManager.instance.isLoggedIn()}; next screen:")
            // The screen that logout opened is opened and printed, ending the walk.
            open(nextStarted()!!)
        }
    }

    /** Prints [title], runs [step]; a failure is printed and the tour goes on. */
    private fun section(title: String, step: () -> Unit) {
        println("== $title ==")
        try {
            step()
        } catch (e: Throwable) {
            println("   FAILED: $e")
        }
    }

    /** Prints what came back to the page from a bridge call. */
    private fun reply(call: String, answer: Pair<Boolean, String>) =
        println("   $call -> ${if (answer.first) "ok" else "fail"} ${answer.second}")

    /**
     * Raises an error, which section catches, when no page was kept.
     */
    private fun webView() = webViewOf(page ?: error("no web page is open"))

    /** The user leaves the app (home button) and comes back to it: Android stops and restarts Main. */
    private fun leaveAndReturn(main: Activity) {
        // Finished screens are dropped first; single then fails if main's controller is missing or
        // appears twice.
        dropFinished()
        val controller = opened.single { it.get() === main }
        events.clear()
        // Pause and stop as the home button would, then 700 ms of main-looper time, the same gap
        // ForegroundTest uses, before the restart.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        controller.restart().resume()
        println("   left the app and came back: ${events.filter { it == EventCode.onAppBackgrounded || it == EventCode.onAppForegrounded }}")
    }

    /** Starts the activity [intent] names, as Android would, and prints its screen (unless [quiet]). */
    private fun open(intent: Intent, quiet: Boolean = false): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        // Finished screens are torn down only after the new one is set up, so a screen that
        // finished on starting the next is destroyed once that next screen is up.
        dropFinished()
        opened += controller
        val activity = controller.get()
        // Main is never printed here, because the tab loop prints each tab.
        if (activity !is MainActivity && !quiet) {
            settle()
            show(type.simpleName, activity)
        }
        return activity
    }

    /** Android destroys the screens that have finished. */
    private fun dropFinished() {
        // Each finished controller is taken through pause, stop and destroy before it leaves the
        // list.
        opened.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy() }
        opened.removeAll { it.get().isFinishing }
    }

    /** Gives the app a moment for its server calls. */
    private fun settle() {
        // A 1.5-second wall-clock pause, passed through waitUntil with a condition that only
        // checks the clock.
        val end = System.currentTimeMillis() + 1500
        waitUntil { System.currentTimeMillis() > end }
    }

    /**
     * Prints the visible texts, then the last loaded url of each web view that is shown.
     */
    private fun show(screen: String, activity: Activity) {
        println("== $screen ==")
        visibleTexts(activity).forEach { println("   $it") }
        webViews(activity.window.decorView).forEach { println("   [web view] ${shadowOf(it).lastLoadedUrl}") }
    }

    /**
     * A hidden view is skipped with its whole subtree, so a web view in a hidden tab is not
     * listed.
     */
    private fun webViews(view: View): List<WebView> = when {
        !view.isShown -> emptyList()
        view is WebView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
