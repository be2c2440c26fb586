/*
 * Extension functions on AppStepManager that upload step counts and pull a remote config value.
 * syncTodayStep stamps the current time with the receiver's dateFormat and hands off to syncStep,
 * which posts through AppStepManager.instance.postStep and logs the response on the main thread.
 * fetchAndApplyConfig requests the config on the IO scheduler and writes the value from
 * getUploadSetpsSecond into preferences.
 */
package mo.org.ugamm.heh.data

import app.api.service.ApiClient
import app.api.service.NewsService
import logger.AppLogger
import app.prefs.PreferenceEntries
import app.rx.observer.ApiObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.heh.api.response.ConfigObject
import retrofit2.Response
import java.util.Date

fun AppStepManager.syncTodayStep(steps: Int) {
    // The date string comes from the receiver's dateFormat, so the server key for "today" follows
    // whatever pattern that formatter holds.
    val dateStr: String = dateFormat.format(Date())
    AppStepManager.instance.syncStep(dateStr, steps)
}

fun AppStepManager.syncStep(dateStr: String, steps: Int) {
    // No request is made for zero or negative steps or a blank date, so callers may pass raw
    // counts without checking them first.
    if (steps <= 0 || dateStr.isBlank()) return
    AppStepManager.instance.postStep(dateStr, steps)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : ApiObserver<Response<Void>>() {
            override fun onSuccess(response: Response<Void>) {
                if (response.isSuccessful) {
                    // Both outcomes are only logged; a non-2xx response is not retried or stored.
                    AppLogger.info(tag, "syncStep [$dateStr, $steps] successful")
                } else {
                    AppLogger.info(tag, "syncStep fail")
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
}

fun AppStepManager.fetchAndApplyConfig() {
    ApiClient.createService(NewsService::class.java).getConfig()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : ApiObserver<ConfigObject>() {
            override fun onSuccess(data: ConfigObject) {
                // A zero or negative value is ignored, so the stored setpsSecond keeps its
                // previous value rather than being reset.
                if (data.getUploadSetpsSecond() > 0) {
                    PreferenceEntries.setpsSecond.writeValue(data.getUploadSetpsSecond())
                }
            }
        })
}
