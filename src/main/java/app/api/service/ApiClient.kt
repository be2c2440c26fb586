/*
 * Builds Retrofit service proxies on top of an OkHttp client. createService picks the base URL and
 * then calls buildRetrofit, which registers the converters and the RxJava3 call adapter.
 * buildRetrofit in turn calls buildHttpClient, which uses one timeout for both connect and read
 * and adds a logging interceptor and an auth-retry interceptor. Each createService call builds a
 * new Retrofit and a new OkHttpClient, so services share nothing.
 */
package app.api.service

import app.net.auth.AuthRetryInterceptor
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ApiClient {
    /**
     * Creates a service for [serviceClass]; falls back to the default backend URL
     * when no [baseUrl] is given.
     */
    fun <T> createService(serviceClass: Class<T>, timeoutSeconds: Int = 30, baseUrl: String? = null): T {
        // A null baseUrl falls back to the ugamm.api.baseUrl system property, and the built-in
        // default is used only when that property is unset.
        return buildRetrofit(baseUrl ?: System.getProperty("ugamm.api.baseUrl", "https://api.example/api/"), timeoutSeconds).create(serviceClass)
    }

    /**
     * Retrofit tries converter factories in the order they were added, so String and primitive
     * bodies go to the scalars converter and all other types reach Gson.
     */
    fun buildRetrofit ( baseUrl: String, timeoutSeconds: Int): Retrofit =
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(buildHttpClient(timeoutSeconds))
                .build()

    fun buildHttpClient (timeoutSeconds: Int): OkHttpClient {
        return with(OkHttpClient.Builder()) {
            connectTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            readTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            addNetworkInterceptor(HttpLoggingInterceptor())
            // AuthRetryInterceptor is an application interceptor, so it wraps the whole call,
            // while the network-level logging interceptor sees each request that its retries send.
            addInterceptor(AuthRetryInterceptor())
            build()
        }
    }
}
