/*
 * Checks UserManager's rules for login, session restore and profile updates. A blank username or
 * token is refused. A stored profile without a username is cleared on restore. An update is kept
 * and announced only for a logged-in user with a valid profile. restoreStoredSession reloads the
 * session from preferences, so the checks after it read what was stored, not only what is held in
 * memory.
 */
package mo.org.ugamm.heh

import app.prefs.PreferenceEntries
import event.AppEvent
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UserManagerRulesTest : AppTest() {
    private val users get() = UserManager.instance
    /**
     * Its username is a single space, which the rules below treat as blank.
     */
    private val blankName = """{"id":"u-9","username":" ","displayName":"無名"}"""

    @Test
    fun loginRefusesABlankUsernameOrTokenAndKeepsTheSessionItHad() {
        logIn()
        val token = users.getAuthToken()
        assertFalse(users.login(blankName, "other-token"))
        // The current valid profile is refused too when the token is blank.
        assertFalse(users.login(users.profile!!.jsonData, " "))

        restoreStoredSession()
        assertEquals("陳大文", users.profile?.displayName)
        assertEquals(token, users.getAuthToken())
    }

    @Test
    fun restoreClearsAStoredProfileWithoutUsername() {
        PreferenceEntries.activeToken.writeValue("stored-token")
        PreferenceEntries.activeProfile.writeValue(blankName)
        restoreStoredSession()
        assertFalse(users.isLoggedIn())
        // Restore also empties the stored profile, not just the session in memory.
        assertEquals("", PreferenceEntries.activeProfile.readValue())
    }

    @Test
    fun updateProfileReplacesAndStoresOnlyALoggedInUsersProfileWithAValidOne() {
        val events = mutableListOf<EventCode>()
        RxBus.getInstance().observe(AppEvent::class.java).subscribe { events.add(it.code) }
        val renamed = """{"id":"u-1001","username":"chantaiman","displayName":"陳大明"}"""
        users.updateProfile(renamed)
        assertFalse(users.isLoggedIn())

        logIn()
        users.updateProfile(blankName)
        assertEquals("陳大文", users.profile?.displayName)
        users.updateProfile(renamed)
        restoreStoredSession()
        assertEquals("陳大明", users.profile?.displayName)
        // Of the three update calls, only the valid one made while logged in posts
        // onUpdateUserProfile.
        assertEquals(1, events.count { it == EventCode.onUpdateUserProfile })
        assertTrue(users.isLoggedIn())
    }
}
