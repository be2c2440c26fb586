/*
 * Maps any Throwable from network or parsing code to an ApiException that carries a numeric status
 * code and a message taken from string resources. HTTP errors keep the server's HTTP status code
 * and have their error body logged. Parse, connection, SSL handshake and timeout failures get the
 * fixed codes 1001, 1002, 1004 and 1005. Anything else, including null, gets 1000 with its own
 * localized message or a generic unknown-error string. ApiException keeps its message apart from
 * the wrapped cause, so message returns only what setMessage stored.
 */
package mo.org.ugamm.heh.api.exception

import androidx.annotation.StringRes
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException
import logger.AppLogger
import mo.org.ugamm.heh.R
import mo.org.ugamm.heh.application.CustomApplication
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException

object ExceptionHandle {
    /**
     * @param resId string resource id
     * @param args  custom (optional) parameter to format string
     * @return get string defined in strings.xml file in resource folder
     */

    internal fun getString(@StringRes resId: Int, args: String? = null): String {
        // When args is given it is passed as the single format argument to Context.getString;
        // without it the raw resource text is returned.
        return if (args != null) {
            CustomApplication.instance().getString(resId, args)
        } else {
            CustomApplication.instance().getString(resId)
        }
    }

    /**
     * Convert standard exception to API exception.
     * @param throwable Current throwable on which error is occurred.
     * @return ApiException with message and status code
     */
    fun toApiException(throwable: Throwable?): ApiException {
        // A null throwable matches no type branch and falls through to else, where the message is
        // null, so it becomes code 1000 with the unknown-error text.
        return when (throwable) {
            is HttpException -> {
                logHttpError(throwable)
                // The secondary constructor copies throwable.code(), so a 404 response yields
                // getCode() 404 and error "404", and the same code is formatted into the message.
                val apiException = ApiException(throwable, throwable)
                apiException.setMessage(getString(R.string.error_ResponseError, throwable.code().toString()))
                apiException
            }

            is JsonParseException, is JSONException, is ParseException -> {
                val apiException = ApiException(throwable, 1001)
                apiException.setMessage(getString(R.string.error_ParseError))
                apiException
            }

            is ConnectException, is UnknownHostException -> {
                val apiException = ApiException(throwable, 1002)
                apiException.setMessage(getString(R.string.error_NetworkError))
                apiException
            }

            is SSLHandshakeException -> {
                val apiException = ApiException(throwable, 1004)
                apiException.setMessage(getString(R.string.error_SslError))
                apiException
            }

            is ConnectTimeoutException, is SocketTimeoutException -> {
                val apiException = ApiException(throwable, 1005)
                apiException.setMessage(getString(R.string.error_Timeout))
                apiException
            }

            else -> {
                val message: String? = throwable?.localizedMessage
                val apiException = ApiException(throwable, 1000)
                apiException.setMessage(if (!message.isNullOrBlank()) message else getString(R.string.error_Unknown))
                apiException
            }
        }
    }


    private fun logHttpError(e: HttpException) {
        if (e.response() != null) {
            val url = e.response()?.raw()?.request?.url?.toUrl().toString()
            try {
                // Reading errorBody().string() consumes the body stream, so it can be read only
                // once here; a failure while reading is logged and not rethrown.
                val errorBody: String? = e.response()?.errorBody()?.string()
                errorBody?.let {
                    AppLogger.error(
                        "HttpException >> ErrorBody",
                        it
                    )
                }
            } catch (ex: Exception) {
                AppLogger.error(
                    "HttpException",
                    "ErrorBody",
                    ex
                )
            }
        }
    }

    /**
     * @see Exception for more reference
     * Custom Api exception extends Exception class
     */
    class ApiException(throwable: Throwable?, private var statusCode: Int) :
        Exception(throwable) {
        /**
         * Holds statusCode as text and is set once in init.
         */
        var error: String = ""
        private var detailMessage: String? = null

        constructor(throwable: Throwable?, exception: HttpException) : this(
            throwable,
            exception.code()
        )

        init {
            this.error = this.statusCode.toString()
        }

        fun getCode(): Int {
            return statusCode
        }

        fun setMessage(message: String?) {
            this.detailMessage = message
        }

        /**
         * Stays null until setMessage is called, even when the wrapped cause has its own message;
         * getLocalizedMessage turns that null into an empty string.
         */
        override val message: String?
            get() = detailMessage

        override fun getLocalizedMessage(): String {
            return message ?: ""
        }
    }
}
