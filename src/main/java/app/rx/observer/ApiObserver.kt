/*
 * Base RxJava observer for API calls. onNext forwards to onSuccess, and onError converts the
 * throwable through ExceptionHandle and passes it to onApiError. Both paths then call onFinish,
 * which onComplete does not call. onStart runs from onSubscribe.
 */
package app.rx.observer

import event.AppEvent
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import logger.AppLogger
import mo.org.ugamm.heh.api.exception.ExceptionHandle
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus

abstract class ApiObserver<T> : Observer<T>{
    override fun onComplete() {     }

    override fun onError(e: Throwable) {
        AppLogger.error("API ERROR", "", e)
        val apiException = ExceptionHandle.toApiException(e)
        onApiError(apiException.getCode(), apiException)
        // The event is posted after onApiError, so subclass handling runs first.
        if(apiException.getCode() == 401) RxBus.getInstance().post(AppEvent(EventCode.onTokenInvalid))
        onFinish()
    }

    abstract fun onSuccess(t: T)

    open fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {

    }
    fun onStart() {

    }
    fun onFinish() {

    }

    /**
     * onFinish runs after every item, so a stream with several items calls it several times.
     */
    override fun onNext(t: T) {
        onSuccess(t)
        onFinish()
    }

    override fun onSubscribe(d: Disposable) {
        onStart()
    }
}
