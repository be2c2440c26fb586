/*
 * Tests the launcher screen. It is the launch intent's target, shows only the app name, and syncs
 * web urls. It then opens login when logged out, or main when a stored session loads. A splash
 * that is torn down before its delay must start nothing.
 */
package mo.org.ugamm.heh

import android.content.Intent
import app.prefs.PreferenceEntries
import mo.org.ugamm.heh.activity.LoginActivity
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.activity.SplashActivity
import mo.org.ugamm.heh.data.AppWebManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class SplashActivityTest : AppTest() {
    @Test
    fun launcherShowsSplashSyncsUrlsAndOpensLoginWhenLoggedOut() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component?.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // visibleTexts lists the texts on screen, so a one-item list means the app name is the
        // only text shown.
        assertEquals(listOf(splash.getString(R.string.app_name)), visibleTexts(splash))

        // The USER_REG url appearing shows the splash ran the url sync.
        waitUntil { AppWebManager.instance.getUrlByCode(app, "USER_REG") != null }
        waitUntil { splash.isFinishing }
        assertEquals(LoginActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun splashLeftBeforeItsDelayOpensNothing() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Pause through destroy right after setup, so the delayed start finds no live activity;
        // the assert expects nothing started.
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup().pause().stop().destroy()
        // The URL sync that the splash started lands before the teardown closes the database.
        waitUntil { AppWebManager.instance.getUrlByCode(app, "USER_REG") != null }
        assertNull(nextStarted())
    }

    @Test
    fun storedSessionOpensMain() {
        // Stored as UserManager.login stores it, then loaded as a new process loads it.
        PreferenceEntries.activeToken.writeValue("stored-token")
        PreferenceEntries.activeProfile.writeValue("""{"id":"u-1001","username":"chantaiman","displayName":"陳大文"}""")
        // Loads the written entries into UserManager, so the splash starts already logged in.
        restoreStoredSession()

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        waitUntil { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
    }
}
