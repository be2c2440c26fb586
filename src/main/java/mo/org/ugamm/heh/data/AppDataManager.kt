/*
 * Loads news for display by first emitting any rows already in the local database and then
 * fetching a page from the server, merging it into the database and emitting the fetched list.
 * Each emission is a Resource pairing the list with a boolean: cached rows carry true, and the
 * server result carries whether the merge changed any rows. Both steps run on the io scheduler,
 * and the server fetch is subscribed only after the cache read completes. The manager is a lazily
 * created singleton.
 */
package mo.org.ugamm.heh.data

import android.content.Context
import app.api.service.ApiClient
import app.api.service.NewsService
import logger.AppLogger
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.heh.api.request.NewsSearchCriteria
import mo.org.ugamm.heh.api.response.PageResponse
import common.Resource
import mo.org.ugamm.heh.data.db.AppDataBase
import mo.org.ugamm.heh.data.domain.NewsInfo

class AppDataManager {
    private val tag = AppDataManager::class.java.simpleName

    companion object {
        val instance : AppDataManager by lazy {
            AppDataManager()
        }

    }

    fun reset() {
    }

    /**
     * concatArrayDelayError still runs the server sync if the cache read fails, and reports that
     * error only after the sync finishes.
     */
    fun loadNewsInfo(context: Context): Observable<Resource<List<NewsInfo>>> {
        return Observable.concatArrayDelayError(readCachedNewsInfo(context), syncNewsInfo(context))
    }


    /**
     * When the database, the dao or the stored rows are missing or empty, this completes without
     * emitting, so the caller may see only the server result.
     */
    private fun readCachedNewsInfo(context: Context): Observable<Resource<List<NewsInfo>>> {
        return Observable.create<Resource<List<NewsInfo>>> { emitter ->
            AppLogger.debug(tag,"readMemberShip >>>>>")
            val db = AppDataBase.getDatabase(context)
            val dao = db?.newsDao()
            val allNewsInfo = dao?.getAll()
            if(allNewsInfo!=null && allNewsInfo.isNotEmpty()){
                emitter.onNext(Resource(allNewsInfo, true))
            }
            emitter.onComplete()

        }.subscribeOn(Schedulers.io())
    }

    /**
     * Diffs by id, and returns false only when the dao is unavailable or nothing changed. Example:
     * stored ids {1,2,3} and incoming ids {2 unchanged, 3 with a new modifiedTime, 4} leave
     * remaining {1}, which is deleted, and addOrUpdate {3,4}, which is inserted, so the result is
     * true.
     */
    private fun mergeNewsInfo(context: Context, incoming: List<NewsInfo>): Boolean {
        val db = AppDataBase.getDatabase(context)
        val dao = db?.newsDao() ?: return false
        val existing = dao.getAll()
        // On an empty table this returns true even when incoming is also empty.
        if (existing.isEmpty()) {
            if (incoming.isNotEmpty()) {
                dao.insertAll(incoming)
            }
            return true
        }

        val remaining = existing.associateBy { it.id }.toMutableMap()
        val addOrUpdate = mutableListOf<NewsInfo>()
        var hasDeletion = false

        for (newInfo in incoming) {
            val oldInfo = remaining[newInfo.id]
            if (oldInfo != null) {
                remaining.remove(newInfo.id)
                if (newInfo.modifiedTime != oldInfo.modifiedTime) {
                    addOrUpdate.add(newInfo)
                }
            } else {
                addOrUpdate.add(newInfo)
            }
        }

        if (remaining.isNotEmpty()) {
            hasDeletion = true
            // Leftover rows are passed to deleteAll and count as a change.
            dao.deleteAll(remaining.values.toList())
        }

        if (addOrUpdate.isNotEmpty()) {
            dao.insertAll(addOrUpdate)
        }

        return hasDeletion || addOrUpdate.isNotEmpty()
    }

    /**
     * The subclass keeps the generic PageResponse<NewsInfo> type for Gson at runtime.
     */
    private class NewsInfoListType : TypeToken<PageResponse<NewsInfo>>()

    /**
     * Calls searchNews with 0, 20 and default criteria. A blank body or null content yields an
     * empty list flagged true, and the stored rows are left untouched in that case.
     */
    fun syncNewsInfo(context: Context): Observable<Resource<List<NewsInfo>>> {
        return ApiClient.createService<NewsService>(NewsService::class.java)
            .searchNews(0, 20, NewsSearchCriteria())
            .flatMap { result ->
                if(result.isBlank()){
                    Observable.just(Resource(ArrayList<NewsInfo>(), true))
                }else{
                    val gson =
                        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()

                    val type = NewsInfoListType().type
                    val pageResp  = gson.fromJson<PageResponse<NewsInfo>>(result, type)
                    val newsList = pageResp.getContent()
                    if (newsList != null) {
                        // The merge runs inside flatMap on the io thread before the list is
                        // emitted.
                        val hasUpdate = mergeNewsInfo(context, newsList)
                        Observable.just(Resource(newsList, hasUpdate))
                    } else {
                        Observable.just(Resource(ArrayList<NewsInfo>(), true))
                    }
                }
            }
            .subscribeOn(Schedulers.io())
    }



}
