package mo.org.ugamm.heh

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import mo.org.ugamm.heh.activity.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the README's start command. Starts the app from its launcher intent and prints
 * what each screen shows: splash -> login (with -Dusername / -Dpassword) -> main and its four tabs.
 * Its name matches none of surefire's test patterns, so only -Dtest=StartApp runs it.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        waitUntil { splash.isFinishing }

        val login = open(nextStarted()!!)
        val username = System.getProperty("username", "")
        val password = System.getProperty("password", "")
        login.findViewById<TextView>(R.id.username_input).text = username
        login.findViewById<TextView>(R.id.password_input).text = password
        println("typed username '$username', password '${"*".repeat(password.length)}', tapped login")
        login.findViewById<View>(R.id.login_button).performClick()
        val error = login.findViewById<TextView>(R.id.error_text)
        waitUntil { login.isFinishing || error.text.isNotBlank() }
        if (!login.isFinishing) {
            println("login failed: ${error.text}")
            return
        }

        val main = open(nextStarted()!!)
        for (tab in listOf(R.id.navigation_home, R.id.navigation_message, R.id.navigation_service, R.id.navigation_mine)) {
            main.findViewById<View>(tab).performClick()
            settle()
            show("Main, tab ${main.resources.getResourceEntryName(tab)}", main)
        }
    }

    /** Starts the activity [intent] names, as Android would, and prints its screen. */
    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        if (activity !is MainActivity) {
            settle()
            show(type.simpleName, activity)
        }
        return activity
    }

    /** Gives the app a moment for its server calls. */
    private fun settle() {
        val end = System.currentTimeMillis() + 1500
        waitUntil { System.currentTimeMillis() > end }
    }

    private fun show(screen: String, activity: Activity) {
        println("== $screen ==")
        visibleTexts(activity).forEach { println("   $it") }
        webViews(activity.window.decorView).forEach { println("   [web view] ${shadowOf(it).lastLoadedUrl}") }
    }

    private fun webViews(view: View): List<WebView> = when {
        !view.isShown -> emptyList()
        view is WebView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
