/*
 * Declares the Retrofit endpoints for signing in and for reading the user profile, and each
 * returns an RxJava Observable.
 */
package app.api.service

import io.reactivex.rxjava3.core.Observable
import retrofit2.Response
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Field
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthService {
    /**
     * Ignore-Authentication makes HeaderAuthenticator skip this request, so the interceptor adds
     * no stored token to the login call.
     */
    @Headers("Ignore-Authentication: true")
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("username") username: String,
              @Field("password") password: String): Observable<Response<String>>


    @Headers("Cache-Control: no-cache"
        , "Pragma: no-cache"
        , "Expires: 0"
        , "Ignore-Authentication: true")
    /**
     * The caller passes the token itself, and Ignore-Authentication stops the interceptor from
     * replacing it with the stored token.
     */
    @GET("public/api/v1/users/profile")
    fun getProfile(@Header("Authorization") authToken:String): Observable<String>
}
