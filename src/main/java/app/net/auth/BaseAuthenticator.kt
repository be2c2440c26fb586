/*
 * Adds the stored auth token as the Authorization header and decides whether a failed response
 * earns a retried request. Subclasses choose which requests skip auth and which responses count as
 * auth failures.
 */
package app.net.auth

import android.text.TextUtils
import mo.org.ugamm.heh.account.UserManager
import okhttp3.Request
import okhttp3.Response

abstract class BaseAuthenticator : RetryInterceptor.Authenticator {
    override fun authenticate(response: Response): Request? {
        // Returning null tells RetryInterceptor to stop. Otherwise the request is rebuilt with the
        // token read again.
        if(! isAuthFailure(response)) return null

        return addAuthHeader(response.request)
    }

    override fun addAuthHeader(request: Request): Request {
        if(shouldSkipAuth(request)) return request

        val token = getToken(request)
        // An empty or null token leaves the request unchanged, so no blank header is sent.
        // header() replaces any Authorization that is already present.
        return if(! TextUtils.isEmpty(token)){
            request.newBuilder().header(AUTHORIZATION, token ?: "").build()
        }else request
    }

    fun getToken(request: Request) = UserManager.instance.getAuthToken()

    abstract fun shouldSkipAuth(request: Request) : Boolean
    abstract fun isAuthFailure(response: Response) : Boolean
    companion object {
        private const val AUTHORIZATION = "Authorization"
    }
}
