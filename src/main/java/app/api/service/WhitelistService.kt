/*
 * Declares two GET endpoints whose URL lists Gson deserializes into lists of WhitelistObject and
 * AppWebInfo.
 */
package app.api.service

import io.reactivex.rxjava3.core.Observable
import mo.org.ugamm.heh.api.response.WhitelistObject
import mo.org.ugamm.heh.data.domain.AppWebInfo
import retrofit2.http.GET

interface WhitelistService {
    @GET("public/api/v1/miniApp/whiteUrl/list")
    fun getWhitelistUrls(): Observable<List<WhitelistObject>>
    
    @GET("public/api/v1/miniApp/url/list")
    fun getAppWebUrls(): Observable<List<AppWebInfo>>
}
