/*
 * Tests the login screen against the test server. Valid credentials store a session and open main,
 * and blank fields are rejected before any request. A wrong password shows the server's message. A
 * start for result returns the token to the caller instead of opening main. The forgot-password
 * and register links open the urls stored for their web codes. The top-level restoreStoredSession
 * reloads UserManager from stored preferences and is also used by SplashActivityTest.
 */
package mo.org.ugamm.heh

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.prefs.PreferenceEntries
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.activity.LoginActivity
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.data.AppWebManager
import mo.org.ugamm.heh.data.WebCode
import mo.org.ugamm.heh.webview.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginActivityTest : AppTest() {
    /**
     * Fills both fields and taps login on the activity passed in, or on a freshly set-up one, then
     * returns it so the caller can wait on the outcome.
     */
    private fun login(name: String, password: String, activity: LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get()): LoginActivity {
        activity.findViewById<TextView>(R.id.username_input).text = name
        activity.findViewById<TextView>(R.id.password_input).text = password
        activity.findViewById<View>(R.id.login_button).performClick()
        return activity
    }

    private fun errorText(activity: Activity) = activity.findViewById<TextView>(R.id.error_text).text.toString()

    @Test
    fun rightCredentialsOpenMainAndStoreASessionThatSurvivesARestart() {
        val activity = login("chantaiman", "chan1234")
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)

        // The stored token must be one that the server issued for this user, not just any
        // non-empty value.
        val token = PreferenceEntries.activeToken.readValue()
        assertEquals("chantaiman", server.usernameForToken(token))
        // Reloading from preferences shows the session was persisted, not only held in memory.
        restoreStoredSession()
        assertTrue(UserManager.instance.isLoggedIn())
        assertEquals(token, UserManager.instance.getAuthToken())
    }

    @Test
    fun emptyNameOrPasswordIsNotSent() {
        // An empty name and a whitespace-only password are each treated as missing, since both
        // show the required-fields error.
        for ((name, password) in listOf("" to "chan1234", "chantaiman" to "   ")) {
            val activity = login(name, password)
            assertEquals(activity.getString(R.string.login_name_pass_required), errorText(activity))
        }
        // Neither attempt started a screen.
        assertNull(nextStarted())
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val activity = login("chantaiman", "wrong")
        waitUntil { errorText(activity).isNotBlank() }
        assertEquals("用戶名或密碼錯誤", errorText(activity))
        assertFalse(UserManager.instance.isLoggedIn())
    }

    @Test
    fun startForResultReturnsTheTokenInsteadOfOpeningMain() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Request code 7; the intent it starts is then built into the login activity, so the
        // activity sees whatever startForResult put in it.
        LoginActivity.startForResult(host, 7)
        val activity = login("wongmeiling", "wong5678",
            Robolectric.buildActivity(LoginActivity::class.java, nextStarted()).setup().get())
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The token comes back in the api_login_authToken extra of the result intent.
        val token = shadowOf(activity).resultIntent.getStringExtra("api_login_authToken")
        assertEquals("wongmeiling", server.usernameForToken(token))
        // In this mode main is not opened after success.
        assertNull(nextStarted())
    }

    @Test
    fun forgotPasswordAndRegisterOpenTheUrlsTheDbHolds() {
        syncAppWebUrls()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        // Each link is paired with its web code, and the expected url is looked up by the code's
        // name.
        for ((button, code) in listOf(R.id.forgot_password to WebCode.FORGOT_PASSWORD, R.id.register to WebCode.USER_REG)) {
            activity.findViewById<View>(button).performClick()
            val page = nextStarted()!!
            assertEquals(WebViewActivity::class.java.name, page.component?.className)
            assertEquals(AppWebManager.instance.getUrlByCode(app, code.name), page.getStringExtra("extra_ugamm_webview_url"))
        }
    }
}

/**
 * A new process loads the stored session at UserManager's first access. The instance outlives
 * each test's process here (AppTest empties it), so drop what is in memory and load it again.
 */
fun restoreStoredSession() {
    // The fields and the method are reached by reflection with access forced on, so renaming them
    // in UserManager breaks this helper at run time, not at compile time.
    listOf("profile", "authToken").forEach {
        UserManager::class.java.getDeclaredField(it).apply { isAccessible = true }.set(UserManager.instance, null)
    }
    // Called after both fields are cleared, so whatever it loads comes only from storage.
    UserManager::class.java.getDeclaredMethod("restoreSession").apply { isAccessible = true }.invoke(UserManager.instance)
}
