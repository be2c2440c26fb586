package mo.org.ugamm.heh.account.model

import java.io.Serializable

/** Represents the login error data */
class LoginError : Serializable {

    private val success: Boolean = false
    private val errorCode: String = ""
    /**
     * The only field LoginActivity reads; shown when not blank.
     */
    val errorMsg: String = ""

}
