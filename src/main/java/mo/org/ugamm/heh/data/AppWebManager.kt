/*
 * Keeps a local table of web entries in step with the server list and looks up a code's urlCn.
 * syncAppWebInfo fetches the list, merges it by id and, if any row changed, posts onUpdateAppWeb
 * on RxBus and passes the list to an observer that only logs; an unchanged list ends as an empty
 * stream. During the merge, separate MESSAGE and SERVICE events are posted before the general
 * event.
 */
package mo.org.ugamm.heh.data

import android.content.Context
import app.api.service.ApiClient
import app.api.service.WhitelistService
import event.AppEvent
import logger.AppLogger
import app.rx.observer.ApiObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.heh.api.exception.ExceptionHandle
import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.data.db.AppDataBase
import mo.org.ugamm.heh.data.domain.AppWebInfo

class AppWebManager {
    private val tag = AppWebManager::class.java.simpleName

    companion object {
        val instance : AppWebManager by lazy {
            AppWebManager()
        }
    }

    /**
     * Returns null when the database, the dao or a row for the code is absent.
     */
    fun getUrlByCode(context: Context, code: String): String?{
        val db = AppDataBase.getDatabase(context)
        val dao = db?.appWebDao()
        val appWebInfo = dao?.findByCode(code)
        return appWebInfo?.urlCn
    }

    /**
     * The per-code events fire only for entries already stored whose hasChanged is true, matched
     * case-insensitively; new entries and deletions never post them.
     */
    private fun mergeAppWebInfo(context: Context, incoming: List<AppWebInfo>): Boolean {
        val db = AppDataBase.getDatabase(context)
        val dao = db?.appWebDao() ?: return false
        val existing = dao.getAll()
        // The first sync into an empty table returns true and posts no per-code events.
        if (existing.isEmpty()) {
            if (incoming.isNotEmpty()) {
                dao.insertAll(incoming)
            }
            return true
        }

        val remaining = existing.associateBy { it.id }.toMutableMap()
        val addOrUpdate = mutableListOf<AppWebInfo>()
        var hasDeletion = false
        var messagesUpdated = false
        var serviceUpdated = false

        for (newInfo in incoming) {
            val oldInfo = remaining[newInfo.id]
            if (oldInfo != null) {
                remaining.remove(newInfo.id)
                if (newInfo.hasChanged(oldInfo)) {
                    addOrUpdate.add(newInfo)
                    when {  //代表Java 中的 switch
                        newInfo.code.equals("MESSAGE", true) -> messagesUpdated = true
                        newInfo.code.equals("SERVICE", true) -> serviceUpdated = true
                    }
                }
            } else {
                addOrUpdate.add(newInfo)
            }
        }

        if (remaining.isNotEmpty()) {
            hasDeletion = true
            dao.deleteAll(remaining.values.toList())
        }

        if (addOrUpdate.isNotEmpty()) {
            dao.insertAll(addOrUpdate)
        }

        if (messagesUpdated) {
            RxBus.getInstance().post(AppEvent(EventCode.onUpdateAppWeb_MESSAGE))
        }

        if (serviceUpdated) {
            RxBus.getInstance().post(AppEvent(EventCode.onUpdateAppWeb_SERVICE))
        }



        // Example: one stored SERVICE row that changed gives onUpdateAppWeb_SERVICE here and then
        // true, so onUpdateAppWeb follows.
        return hasDeletion || addOrUpdate.isNotEmpty()
    }

    fun syncAppWebInfo(){
        val service = ApiClient.createService<WhitelistService>(WhitelistService::class.java)
        // The merge uses the application context and runs on the io thread inside flatMap.
        service.getAppWebUrls().subscribeOn(Schedulers.io()).flatMap { it ->
            AppLogger.debug(tag, "syncAppWebInfo >>>>>")
            if (mergeAppWebInfo(CustomApplication.instance(), it)) {
                RxBus.getInstance().post(AppEvent(EventCode.onUpdateAppWeb))
                Observable.just(it)
            }else{
                // An empty stream completes without calling onSuccess.
                Observable.empty()
            }
        }.subscribeOn(Schedulers.io()).subscribe(object :
            ApiObserver<List<AppWebInfo>>(){
            override fun onSuccess(results: List<AppWebInfo>) {
                AppLogger.debug(tag, "syncAppWebInfo count >> ${results.size}")

            }

            // API errors are only logged; the stored table is left as it was.
            override fun onApiError(code: Int, exception: ExceptionHandle.ApiException?) {
                AppLogger.error(tag, "syncAppWebInfo error >> ", exception)
            }


        })
    }
}
