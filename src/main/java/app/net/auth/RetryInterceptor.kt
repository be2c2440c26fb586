/*
 * Wraps each call: it adds auth to the outgoing request, proceeds, and on a non-2xx response asks
 * the Authenticator for a replacement request. It makes at most maxRetries attempts, waits
 * retryDelayMillis between them and closes each discarded body. Exceptions from proceed are not
 * caught here, so a network failure ends the loop at once.
 */
package app.net.auth

import okhttp3.internal.closeQuietly
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.InterruptedIOException

abstract class RetryInterceptor(val maxRetries: Int, val retryDelayMillis: Int) : Interceptor {

    abstract val authenticator: Authenticator

    override fun intercept(chain: Interceptor.Chain): Response {
        val currentAuthenticator = authenticator
        val originalRequest = currentAuthenticator.addAuthHeader(chain.request())

        var retryCount = 0
        var response: Response? = null
        var request: Request = originalRequest

        // With maxRetries 3, attempts run at retryCount 0, 1 and 2. At 2, authenticate is still
        // called, but the check against 2 fails, so the third response is returned.
        while (retryCount < maxRetries) {
            response = chain.proceed(request)
            if (response.isSuccessful) break

            val retryRequest = currentAuthenticator.authenticate(response)
            // The response of the last allowed attempt is returned with its body left open
            if (retryRequest != null && retryCount < maxRetries - 1) {
                request = retryRequest
                // The discarded response is closed before proceeding again so that its resources
                // are released.
                response.body!!.closeQuietly()

                retryCount++
                if (retryDelayMillis > 0) {
                    // The wait blocks the calling thread. An interrupt restores the flag and
                    // surfaces as InterruptedIOException.
                    try {
                        Thread.sleep(retryDelayMillis.toLong())
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        throw InterruptedIOException()
                    }
                }

                continue
            }

            break
        }

        // maxRetries must be at least 1, because the loop has to run once to set response.
        return response!!
    }

    /**
     * addAuthHeader runs once, before the first attempt. authenticate returns the next request to
     * try, or null to stop.
     */
    interface Authenticator {
        fun addAuthHeader(request: Request): Request

        fun authenticate(response: Response): Request?
    }
}
