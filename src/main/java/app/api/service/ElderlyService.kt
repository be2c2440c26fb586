/*
 * Declares endpoints for uploading step counts, setting a registration id and reading the profile.
 * None of them sets Ignore-Authentication, so the interceptor adds the stored token to each
 * request when one exists.
 */
package app.api.service

import io.reactivex.rxjava3.core.Observable
import mo.org.ugamm.heh.api.request.StepInfoRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ElderlyService {
    @FormUrlEncoded
    @POST("private/api/v1/elderly/step/day")
    fun uploadStepRecord(@Field("stepDate") stepDate: String,
                         @Field("steps") steps: Int,
                         @Field("device") device: String): Observable<Response<Void>>
    
    /**
     * The list is serialized by Gson as a JSON body, whereas uploadStepRecord posts form fields
     * for a single day.
     */
    @POST("private/api/v1/elderly/step")
    fun uploadSteps(@Body steps: List<StepInfoRequest>): Observable<Response<Void>>

    @PUT("public/api/v1/users/setRegistrationId")
    fun setRegistrationId(@Query("registrationId") registrationId: String): Observable<Response<Void> >

    /**
     * Uses the same path as AuthService.getProfile, but here the Authorization header comes from
     * the interceptor and not from a parameter.
     */
    @GET("public/api/v1/users/profile")
    fun getProfile(): Observable<String>
}
