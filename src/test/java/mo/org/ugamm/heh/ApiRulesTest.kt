/*
 * Checks the app's HTTP rules against a server played by an interceptor: the Authorization header
 * ApiClient's client sends, resending by RetryInterceptor, resubscribing by RetryWithDelay, and
 * the code and message ExceptionHandle gives each failure. One shared list records requests and
 * also picks each answer.
 */
package mo.org.ugamm.heh

import app.api.service.ApiClient
import app.net.auth.BaseAuthenticator
import app.net.auth.RetryInterceptor
import app.rx.observer.RetryWithDelay
import com.google.gson.JsonParseException
import io.reactivex.rxjava3.core.Observable
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.api.exception.ExceptionHandle
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException

class ApiRulesTest : AppTest() {
    /**
     * Every request the answering interceptors saw, in order, across all clients of one test; its
     * size picks the next answer.
     */
    private val sent = mutableListOf<Request>()

    /** [client] with the server's side played by an interceptor answering [codes] in turn (the last one repeats). */
    private fun answering(client: OkHttpClient, vararg codes: Int): OkHttpClient = client.newBuilder().addInterceptor { chain ->
        sent.add(chain.request())
        // Never calls proceed, so nothing leaves the process; with codes 401, 200 the first
        // request (size 1) gets 401, the second 200, the third min(3, 2) - 1 = 1, so 200 again.
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).message("")
            .code(codes[minOf(sent.size, codes.size) - 1]).body("".toResponseBody()).build()
    }.build()

    private fun OkHttpClient.call(vararg headers: Pair<String, String>): Int {
        val request = Request.Builder().url("http://127.0.0.1/api/x")
        headers.forEach { (name, value) -> request.header(name, value) }
        return newCall(request.build()).execute().use { it.code }
    }

    @Test
    fun appClientAddsTheStoredTokenUnlessIgnoreAuthenticationAndSendsA401Once() {
        // Three headers are checked at the end: none before login, the stored token after it, and
        // the caller's own when authentication is ignored.
        val client = answering(ApiClient.buildHttpClient(5), 401)
        client.call()
        logIn()
        // The 401 reaches the caller, and only three requests are recorded in all, so none was
        // resent.
        assertEquals(401, client.call())
        client.call("Ignore-Authentication" to "true", "Authorization" to "own")
        assertEquals(listOf(null, UserManager.instance.getAuthToken(), "own"), sent.map { it.header("Authorization") })
    }

    @Test
    fun anAuthenticatorThatRetriesIsCappedAtMaxAttemptsAndStopsAtSuccess() {
        logIn()
        val retrying = object : RetryInterceptor(3, 0) {
            override val authenticator = object : BaseAuthenticator() {
                override fun shouldSkipAuth(request: Request) = false
                override fun isAuthFailure(response: Response) = response.code == 401
            }
        }
        // With 401 on every answer the request goes out three times, each with the stored token.
        assertEquals(401, answering(OkHttpClient.Builder().addInterceptor(retrying).build(), 401).call())
        assertEquals(List(3) { UserManager.instance.getAuthToken() }, sent.map { it.header("Authorization") })

        // Without clearing, the next first request would count as the fourth and get 200 at once.
        sent.clear()
        assertEquals(200, answering(OkHttpClient.Builder().addInterceptor(retrying).build(), 401, 200).call())
        assertEquals(2, sent.size)
    }

    @Test
    fun retryWithDelayResubscribesMaxRetriesTimesThenPassesTheError() {
        var subscriptions = 0
        val error = IOException("down")
        // Three subscriptions are the first try plus two retries; after them the same error
        // reaches the observer.
        Observable.defer { subscriptions++; Observable.error<Int>(error) }
            .retryWhen(RetryWithDelay(2, 1)).test().await().assertError(error)
        assertEquals(3, subscriptions)
    }

    @Test
    fun exceptionsMapToCodesAndLocalizedMessages() {
        val notFound = HttpException(retrofit2.Response.error<Any>(404, "{}".toResponseBody()))
        // A RuntimeException with a message keeps that message under code 1000; one without a
        // message gets the unknown-error text.
        mapOf(
            notFound to (404 to app.getString(R.string.error_ResponseError, "404")),
            JsonParseException("bad") to (1001 to app.getString(R.string.error_ParseError)),
            ConnectException() to (1002 to app.getString(R.string.error_NetworkError)),
            SSLHandshakeException("cert") to (1004 to app.getString(R.string.error_SslError)),
            SocketTimeoutException() to (1005 to app.getString(R.string.error_Timeout)),
            RuntimeException("用戶名或密碼錯誤") to (1000 to "用戶名或密碼錯誤"),
            IllegalStateException() to (1000 to app.getString(R.string.error_Unknown)),
        ).forEach { (error, expected) ->
            val mapped = ExceptionHandle.toApiException(error)
            assertEquals(error.javaClass.name, expected, mapped.getCode() to mapped.message)
        }
    }
}
