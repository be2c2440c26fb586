/*
 * Keeps the signed-in user's profile and auth token in memory and mirrors both to stored
 * preferences, so a session survives restarts. Creating the singleton restores only the profile
 * from storage. Login checks and saves new values, updateProfile replaces the profile, and logout
 * wipes both along with local data. Login, profile update and logout each post an event on the app
 * bus so that other parts can react.
 */
package mo.org.ugamm.heh.account

import event.AppEvent
import mo.org.ugamm.heh.account.model.UserProfile
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.core.service.DeviceManager
import mo.org.ugamm.heh.data.AppDataManager
import mo.org.ugamm.heh.push.PushServiceManager
import mo.org.ugamm.heh.util.JsonUtils
import app.prefs.PreferenceEntries
import app.push.registerRegistrationId

/**
 * Manages the authentication and user data
 */
class UserManager private constructor() {

    var profile: UserProfile? = null
        private set
    /**
     * Loaded lazily from preferences by getAuthToken, since restoreSession restores only the
     * profile.
     */
    private var authToken: String? = null

    companion object {
        val instance by lazy { UserManager() }
    }

    init {
        restoreSession()
    }

    fun getAuthToken(): String? {
        if (authToken == null) {
            authToken = PreferenceEntries.activeToken.readValue()
        }
        return authToken
    }

    /**
     * Depends only on the profile, so a stored token without a valid profile still counts as
     * logged out.
     */
    fun isLoggedIn() = profile != null

    fun registerPush() {
        PushServiceManager.getInstance().registerRegistrationId()
    }

    /** Clears corresponding data on successfully logout */
    fun clearLocalData() {
        AppDataManager.instance.reset()
        DeviceManager.getInstance().clear()
    }

    fun login(profileJson: String?, authToken: String?): Boolean {
        // If either argument is null, empty or only whitespace, login fails without changing any
        // state.
        if (profileJson.isNullOrBlank() || authToken.isNullOrBlank()) return false

        val userProfile = JsonUtils.getInstance().fromJson(profileJson, UserProfile::class.java)
        userProfile?.jsonData = profileJson
        // A profile with a blank username is rejected before any field or stored value changes.
        if (!userProfile.isValid()) {
            return false
        }
        this.profile = userProfile
        this.authToken = authToken
        PreferenceEntries.activeToken.writeValue(authToken)
        PreferenceEntries.activeProfile.writeValue(profileJson)
        // The event is posted only after the token and profile are stored, so listeners see the
        // new session.
        RxBus.getInstance().post(AppEvent(EventCode.onAppLogin))
        registerPush()

        return true
    }

    fun logout() {
        profile = null
        authToken = null
        PreferenceEntries.activeToken.remove()
        PreferenceEntries.activeProfile.remove()

        RxBus.getInstance().post(AppEvent(EventCode.onAppLogout)) // notify logout
        clearLocalData() // clear the data
    }

    /** Updates user profile using server response as json string */
    fun updateProfile(profileJson: String) {
        val newProfile = JsonUtils.getInstance().fromJson(profileJson, UserProfile::class.java)
        newProfile?.jsonData = profileJson

        if (!newProfile.isValid()) {
            return
        }

        // When no profile is held, the safe call yields null, so an update never starts a session.
        if (profile?.isUpdateFrom(newProfile) == true) {
            profile = newProfile
            PreferenceEntries.activeProfile.writeValue(profileJson)
            RxBus.getInstance().post(AppEvent(EventCode.onUpdateUserProfile))
        }
    }

    private fun restoreSession() {
        val storedProfile = PreferenceEntries.activeProfile.readValue()
        if (storedProfile.isNullOrBlank()) return

        val profileData = JsonUtils.getInstance().fromJson(storedProfile, UserProfile::class.java)
        profileData?.jsonData = storedProfile

        if (!profileData.isValid()) {
            profile = null
            PreferenceEntries.activeProfile.remove()
        } else {
            profile = profileData
        }
    }

}
