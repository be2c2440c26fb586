/*
 * Declares the endpoints for paged news search and for the base config.
 */
package app.api.service

import io.reactivex.rxjava3.core.Observable
import mo.org.ugamm.heh.api.request.NewsSearchCriteria
import mo.org.ugamm.heh.api.response.ConfigObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface NewsService {
    /**
     * Paging values go in the query string, and Gson serializes the criteria object as the JSON
     * body.
     */
    @Headers("Content-Type:application/json")
    @POST("public/api/v1/info/news/list")
    fun searchNews(@Query("page") page: Int, @Query("size") size: Int, @Body searchCriteria: NewsSearchCriteria): Observable<String>

    /**
     * Gson maps this response straight to ConfigObject, whereas searchNews receives the raw String
     * through the scalars converter.
     */
    @GET("public/api/v1/base/config")
    fun getConfig(): Observable<ConfigObject>
}
