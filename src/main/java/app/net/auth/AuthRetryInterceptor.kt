/*
 * Sets RetryInterceptor to three attempts with 750 ms waits and reads the authenticator from the
 * shared holder.
 */
package app.net.auth

class AuthRetryInterceptor : RetryInterceptor(
        MAX_RETRIES, RETRY_DELAY_MILLIS){
    /**
     * The getter is read once per intercept call, so a resetAuthenticator swap applies to later
     * requests.
     */
    override val authenticator: Authenticator
        get() = AuthenticatorHolder.instance.mAuthenticator

    companion object {
        private const val MAX_RETRIES = 3
        private const val RETRY_DELAY_MILLIS = 750
    }
}
