/*
 * Uploads the device's push registration ID to the backend, but only for a logged-in user. The ID
 * is the argument when one is given, otherwise the ID JPush reports for this application. A
 * missing or blank ID ends the call with nothing sent. The request runs on the IO scheduler, is
 * retried by RetryWithDelay, and has its result logged on the main thread.
 */
package app.push

import app.api.service.ApiClient
import app.api.service.ElderlyService
import logger.AppLogger
import app.rx.observer.ApiObserver
import app.rx.observer.RetryWithDelay
import cn.jpush.android.api.JPushInterface
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.api.exception.ExceptionHandle
import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.push.PushServiceManager
import retrofit2.Response

private const val TAG_LOG = "PushRegistrar"

fun PushServiceManager.registerRegistrationId(registrationId: String? = null) {
    // app not logged in then not upload registration id
    if (!UserManager.instance.isLoggedIn()) {
        return
    }
    // any way get registration id
    run {
        var regId = registrationId
        if (regId == null) {
            regId = JPushInterface.getRegistrationID(CustomApplication.instance())
        }

        if (regId.isNullOrBlank()) {
            // run is inline, so this return leaves registerRegistrationId itself and skips the
            // request.
            return
        } else {
            regId
        }
    }.let { shouldRegisterId ->
        ApiClient.createService(ElderlyService::class.java)
                .setRegistrationId(shouldRegisterId)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<Response<Void>>() {
                    override fun onSuccess(response: Response<Void>) {
                        // onSuccess still checks isSuccessful and logs a failure for a non-success
                        // HTTP status.
                        if (response.isSuccessful) {
                            AppLogger.info(TAG_LOG, "register registrationId [$shouldRegisterId] successful")
                        } else {
                            AppLogger.info(TAG_LOG, "register registrationId [$shouldRegisterId] fail")
                        }
                    }

                    // Errors that ApiObserver reports are logged with the ID and the exception.
                    override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                        AppLogger.error(TAG_LOG, "register registrationId [$shouldRegisterId] error >> ", e)
                    }
                })
    }
}
