package mo.org.ugamm.heh.account.model

import java.io.Serializable

/**
 * Container for the authenticated user profile.
 */
class UserProfile : Serializable {

    /**
     * Raw JSON this profile was parsed from; UserManager sets it before storing.
     */
    var jsonData: String? = null

    /** Every new profile is accepted as an update. */
    fun isUpdateFrom(new: UserProfile): Boolean {
        return true
    }

    private val id: String = ""
    private val username: String? = ""
    val displayName: String = ""
    private val email: String? = null
    private val mobile: String? = null
    private val nameCn: String = ""
    private val nameEn: String = ""
    private val modifiedTime: String = ""

    private val elderly: ElderlyInfo? = null

    /** Whether the linked elderly record has a female gender. */
    fun isElderly(): Boolean {
        return elderly?.isFemale() ?: false
    }

    /**
     * A missing or blank username makes UserManager reject the profile.
     */
    fun isValid() = !username.isNullOrBlank()

}
