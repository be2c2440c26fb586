package mo.org.ugamm.heh.account.model

import java.io.Serializable

/**
 * Elderly record whose gender code isFemale compares to "F", ignoring case.
 */
class ElderlyInfo : Serializable {

    private val id: String? = null
    private val gender: String? = null

    fun isFemale() = "F".equals(gender, ignoreCase = true)

}
