/*
 * Skips auth for requests that carry a non-blank Ignore-Authentication header. It never treats a
 * response as an auth failure, so with it RetryInterceptor never retries.
 */
package app.net.auth

import okhttp3.Request
import okhttp3.Response

class HeaderAuthenticator : BaseAuthenticator(){
    override fun shouldSkipAuth(request: Request): Boolean {
        return hasIgnoreHeader(request)
    }

    override fun isAuthFailure(response: Response): Boolean {
        return false
    }

    /**
     * The header is only read and not removed, so it is still sent to the server.
     */
    fun hasIgnoreHeader(request: Request):Boolean  =
            !request.header(KEY_IGNORE_AUTHENTICATION).isNullOrBlank()

    companion object {
        private const val KEY_IGNORE_AUTHENTICATION = "Ignore-Authentication"
    }
}
