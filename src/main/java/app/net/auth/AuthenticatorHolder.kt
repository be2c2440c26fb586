/*
 * Keeps one process-wide HeaderAuthenticator in a singleton, and resetAuthenticator can replace it
 * with a new instance.
 */
package app.net.auth

class AuthenticatorHolder {

    /**
     * Assigned in init, so it is set before any caller can read it.
     */
    public lateinit var mAuthenticator : HeaderAuthenticator

    init {
        resetAuthenticator()
    }

    fun resetAuthenticator(){
        mAuthenticator = HeaderAuthenticator()
    }

    companion object {
        private val INSTANCE = AuthenticatorHolder()

        public val instance : AuthenticatorHolder
            get() = INSTANCE
    }
}
