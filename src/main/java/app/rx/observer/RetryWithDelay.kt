/*
 * Function for Observable.retryWhen: each upstream error either resubscribes after a timer or is
 * passed on downstream. retryCount belongs to the instance and is never reset, so subscriptions
 * that share one instance share one retry budget.
 */
package app.rx.observer

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

open class RetryWithDelay (private val maxRetries: Int = 2, private val retryDelayMillis: Int = 1000):
    Function<Observable<out Throwable>, Observable< *>> {
    private var retryCount = 0

    override fun apply(attempts: Observable<out Throwable>): Observable< *> {
        return attempts.flatMap(Function<Throwable, Observable<*>> { throwable: Throwable ->
            if (!shouldRetry(throwable) || ++retryCount > maxRetries) {
                return@Function Observable.error<Any>(throwable)
            }

            // When this Observable calls onNext, the original
            // Observable will be retried (i.e. re-subscribed).
            Observable.timer(
                retryDelayMillis.toLong(),
                TimeUnit.MILLISECONDS
            )
        })
    }

    /**
     * Override to retry only certain errors; by default every error is retried.
     */
    open fun shouldRetry(e: Throwable): Boolean {
        return true
    }
}
