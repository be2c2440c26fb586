/*
 * Extends the token singleton with a call that fetches the current user's profile from the server
 * and passes it to the user singleton. The request runs on an IO thread and reports back on the
 * main thread, so the callback may update views. The profile is stored before the callback's
 * onSuccess runs, so the callback already sees the new data.
 */
package mo.org.ugamm.heh.account

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import logger.AppLogger
import mo.org.ugamm.heh.api.exception.ExceptionHandle.ApiException
import app.rx.observer.ApiObserver
import app.api.service.ApiClient
import app.api.service.ElderlyService
import tasks.DataCallback

fun TokenManager.refreshProfile(callback: DataCallback<String>? = null) {

    // Without a logged-in profile no request is made, and the callback gets an error with a null
    // exception.
    if (!UserManager.instance.isLoggedIn()) {
        callback?.onError(null)
        return
    }

    ApiClient.createService(ElderlyService::class.java).getProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<String>() {
                override fun onApiError(code: Int, e: ApiException?) {
                    AppLogger.error(tag, "refreshProfile error >> ", e)
                    callback?.onError(e)
                }

                override fun onSuccess(data: String) {
                    AppLogger.info(tag, "refreshProfile successful")
                    UserManager.instance.updateProfile(data)
                    callback?.onSuccess(data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })

}
