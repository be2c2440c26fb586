/*
 * Tests the Mine tab. Logged out, the user info row shows a toast asking the user to log in and
 * starts nothing, while the privacy row still opens its page. Logged in, the tab shows the
 * profile's name and an avatar chosen by gender, and user info opens its web page. Logout asks for
 * confirmation before clearing the session and opening login. Both tests sync web urls first
 * because the rows open urls looked up by code.
 */
package mo.org.ugamm.heh

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.activity.LoginActivity
import mo.org.ugamm.heh.data.AppWebManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MineFragmentTest : AppTest() {
    @Test
    fun loggedOutUserInfoAsksToLogInWhilePrivacyOpens() {
        syncAppWebUrls()
        val main = startMain("openTabPage" to "MINE")
        // Drains the starts main made on setup, so the asserts below see only what the taps start.
        generateSequence { nextStarted() }.toList()

        main.findViewById<View>(R.id.row_user_info).performClick()
        shadowOf(main.mainLooper).idle()
        assertEquals(main.getString(R.string.login_first_pls), ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())

        main.findViewById<View>(R.id.row_privacy_security).performClick()
        shadowOf(main.mainLooper).idle()
        assertEquals(AppWebManager.instance.getUrlByCode(app, "PRIVACY_SECURITY"), nextStarted()?.getStringExtra("extra_ugamm_webview_url"))
    }

    @Test
    fun mineShowsProfileOpensUserInfoAndLogoutConfirmsThenRestartsToLogin() {
        logIn()
        syncAppWebUrls()
        val main = startMain("openTabPage" to "MINE")
        generateSequence { nextStarted() }.toList()
        // The fragment is found by the tag MINE, the same name that the openTabPage extra uses.
        val mine = main.supportFragmentManager.findFragmentByTag("MINE")!!.requireView()
        assertEquals("陳大文", mine.findViewById<TextView>(R.id.tv_name).text.toString())
        // This user gets the male avatar, while the home tab test expects the female one for its
        // user.
        assertEquals(R.drawable.ic_mine_male, shadowOf(mine.findViewById<ImageView>(R.id.iv_avatar).drawable).createdFromResId)

        main.findViewById<View>(R.id.row_user_info).performClick()
        shadowOf(main.mainLooper).idle()
        assertEquals(AppWebManager.instance.getUrlByCode(app, "USER_INFO"), nextStarted()?.getStringExtra("extra_ugamm_webview_url"))

        main.findViewById<View>(R.id.btn_logout).performClick()
        shadowOf(main.mainLooper).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.account_logout_confirm), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming runs the logout, and the idle then lets the login start go through.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(main.mainLooper).idle()
        assertFalse(UserManager.instance.isLoggedIn())
        assertEquals(LoginActivity::class.java.name, nextStarted()?.component?.className)
    }
}
