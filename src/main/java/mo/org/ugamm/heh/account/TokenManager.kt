/*
 * Holds a lazily created singleton whose tag labels profile-refresh log lines.
 */
package mo.org.ugamm.heh.account

class TokenManager private constructor() {

    val tag = "TokenManager"

    companion object {
        val instance by lazy { TokenManager() }
    }

}
