/*
 * Acts as a shared event bus: post pushes any object into one PublishSubject, and observe filters
 * it by class, so subscribers receive only events posted after they subscribe.
 */
package mo.org.ugamm.heh.component.rxbus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class RxBus {
    private val publisher = PublishSubject.create<Any>()

    fun post(event: Any) {
        publisher.onNext(event)
    }

    fun <T> observe(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }

    companion object {
        private val lazyInstance = lazy {
            RxBus()
        }
        fun getInstance(): RxBus {
            return lazyInstance.value
        }
    }
}
