package app.api.service

import app.net.auth.AuthRetryInterceptor
import interceptor.HttpLogInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import x4.g_2
import y4.a
import z4.k_2

object ApiClient {
    /**
     * Creates a service for [serviceClass]; falls back to the default backend URL
     * when no [baseUrl] is given.
     */
    fun <T> createService(serviceClass: Class<T>, timeoutSeconds: Int = 30, baseUrl: String? = null): T {
        // A null baseUrl means the default backend, and every call builds a new Retrofit and
        // client.
        return buildRetrofit(baseUrl ?: "https://api.example/api/", timeoutSeconds).create(serviceClass)
    }

    fun buildRetrofit ( baseUrl: String, timeoutSeconds: Int): Retrofit =
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(k_2.f())
                .addConverterFactory(a.f())
                .addCallAdapterFactory(g_2.d())
                .client(buildHttpClient(timeoutSeconds))
                .build()

    fun buildHttpClient (timeoutSeconds: Int): OkHttpClient {
        return with(OkHttpClient.Builder()) {
            connectTimeout(timeoutSeconds.toLong(), (TimeUnit.SECONDS))
            readTimeout(timeoutSeconds.toLong(), (TimeUnit.SECONDS))
            addNetworkInterceptor(HttpLogInterceptor())
            // This is an application interceptor, and each of its retries passes through the
            // logging network interceptor.
            addInterceptor(AuthRetryInterceptor())
            build()
        }
    }
}
