/*
 * Checks push handling. The JPush registration id is uploaded when a user logs in and when the
 * push service reports a new id, but not after logout. A tapped notification opens login or main
 * depending on the session, carrying its id and JSON extras. assertOpensPage requires exactly one
 * web view start, for the notification's url.
 */
package mo.org.ugamm.heh

import android.content.Intent
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.activity.LoginActivity
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.push.PushMessageService
import mo.org.ugamm.heh.webview.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {
    private val page = "https://example.mo/notice?id=7"
    /**
     * jumpUrl "true" together with url asks the receiving screen to open that page.
     */
    private val jumpExtras = """{"myMsgNo":"m-7","jumpUrl":"true","url":"$page"}"""

    private fun assertOpensPage(started: List<Intent>) {
        val web = started.filter { it.component?.className == WebViewActivity::class.java.name }
        assertEquals(listOf(page), web.map { it.getStringExtra("extra_ugamm_webview_url") })
    }

    @Test
    fun registrationIdIsUploadedAtLoginAndOnRegisterButNotWhenLoggedOut() {
        val id = "reg-${System.nanoTime()}"
        JPushInterface.setRegistrationID(app, id)
        val user = logIn()
        waitUntil { server.registrationId(user) == id }
        // The service is built directly and handed a new id, as the push library would on
        // re-registration.
        PushMessageService().onRegister(app, "$id-new")
        waitUntil { server.registrationId(user) == "$id-new" }

        UserManager.instance.logout()
        PushMessageService().onRegister(app, "$id-later")
        // The expected outcome is that nothing happens, so there is nothing to poll for. A fixed
        // pause plus an idle gives any upload time to land before checking that the old id stays.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("$id-new", server.registrationId(user))
    }

    @Test
    fun tapWhenLoggedOutOpensLoginWithTheExtras() {
        tapNotification("n-1", jumpExtras)
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals("n-1", login.getStringExtra("notificationId"))
        assertEquals(jumpExtras, login.getStringExtra("notificationExtras"))
    }

    @Test
    fun tapWhenLoggedInOpensMainWithTheExtrasAndMainOpensTheJumpUrl() {
        logIn()
        tapNotification("n-2", jumpExtras)
        val main = nextStarted()!!
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // Setting up main from the intent it was started with is what opens the jump url.
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        assertOpensPage(allStarted())
    }

    @Test
    fun tapWhileMainIsOpenReachesItAsAPushEventAndAnEmptyIdDoesNothing() {
        logIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Drains main's own starts, so the next check sees only what the tap caused.
        allStarted()
        tapNotification("n-3", jumpExtras)
        // With main already open, the tap reaches it and the page opens from there.
        assertOpensPage(allStarted())

        tapNotification(null, jumpExtras)
        // A tap without a notification id must start nothing at all.
        assertEquals(emptyList<Intent>(), allStarted())
    }
}
