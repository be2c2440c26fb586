/*
 * Uploads daily step counts to the server, either for one day through postStep or as a batch
 * covering the seven days before today. batchSyncSteps chooses the source: if StepSensor reports
 * that it is unavailable, it uses rows stored in the local step table; otherwise it reads
 * StepSensor for each day. On Android 15 (VANILLA_ICE_CREAM) and later, StepSensor is read only
 * when both activity recognition and notification permissions are granted. Both uploads subscribe
 * on io and retry through RetryWithDelay.
 */
package mo.org.ugamm.heh.data

import android.Manifest
import android.content.Context
import android.os.Build
import app.api.service.ApiClient
import app.api.service.ElderlyService
import logger.AppLogger
import pub.devrel.easypermissions.EasyPermissions
import app.rx.observer.ApiObserver
import app.rx.observer.RetryWithDelay
import sensor.StepSensor
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.heh.api.request.StepInfoRequest
import mo.org.ugamm.heh.core.service.DeviceManager
import mo.org.ugamm.heh.data.db.AppDataBase
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AppStepManager {
    val tag = AppStepManager::class.java.simpleName

    /**
     * Dates use the device's default time zone and locale, and the formatted string is also the
     * key for findByDate.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    companion object {
        val instance : AppStepManager by lazy {
            AppStepManager()
        }
    }

    fun postStep(dateStr: String, steps: Int) : Observable<Response<Void>> {
        val service = ApiClient.createService<ElderlyService>(ElderlyService::class.java)
        return service.uploadStepRecord(dateStr, steps, DeviceManager.getInstance().getDeviceInfo()).subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay())
    }

    /**
     * Days 1 to 7 exclude today; the list runs from yesterday back to a week ago.
     */
    fun getRecentDates(): List<Date> {
        val result = mutableListOf<Date>()
        for (i in 1..7) {
            result.add(daysAgo(i))
        }
        return result
    }

    /**
     * A formatting failure gives null, and batchSyncSteps then skips that day.
     */
    fun formatDate(date: Date): String? {
        return try {
            dateFormat.format(date)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Calendar.add carries into month and year, so the current time of day is kept n days back,
     * even across a year boundary.
     */
    fun daysAgo(n: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -n)
        return calendar.time
    }

    fun batchSyncSteps(context: Context){
        val stepsList = mutableListOf<StepInfoRequest>()
        if (!StepSensor.isAvailable()) {
            val dateList = getRecentDates()
            val db = AppDataBase.getDatabase(context)
            val stepDao = db?.stepDao()
            dateList.forEach { date ->
                formatDate(date)?.takeIf { it.isNotBlank() }?.let {
                    // Days with no stored row are skipped, so the batch can hold fewer than seven
                    // entries.
                    stepDao?.findByDate(it)?.let { info ->
                        stepsList.add(StepInfoRequest(info.steps, info.curDate))
                    }
                }
            }
        } else {
            // Without both permissions on this branch the list stays empty, and the method returns
            // before any request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                if (EasyPermissions.hasPermissions(context, Manifest.permission.ACTIVITY_RECOGNITION,
                        Manifest.permission.POST_NOTIFICATIONS)) {
                    val dateList = getRecentDates()
                    dateList.forEach { date ->
                        val stepInfo = StepSensor.getStepInfo(context.contentResolver, date)
                        stepsList.add(StepInfoRequest(stepInfo.steps, stepInfo.curDate))
                    }
                }
            } else {
                val dateList = getRecentDates()
                dateList.forEach { date ->
                    val stepInfo = StepSensor.getStepInfo(context.contentResolver, date)
                    stepsList.add(StepInfoRequest(stepInfo.steps, stepInfo.curDate))
                }
            }
        }

        if (stepsList.isNullOrEmpty()){
            return
        }

        val service = ApiClient.createService<ElderlyService>(ElderlyService::class.java)
        // The upload is not returned to the caller; its result is observed on the main thread only
        // for logging.
        service.uploadSteps(stepsList).subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: ApiObserver<Response<Void>>(){
                override fun onSuccess(response: Response<Void>) {
                    // A non-2xx response is only logged and not retried here.
                    if(response.isSuccessful){
                        AppLogger.debug(tag, "batchSyncStep successful [${stepsList.size}]")
                    }else{
                        AppLogger.debug(tag, "batchSyncStep fail")
                    }

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

}
