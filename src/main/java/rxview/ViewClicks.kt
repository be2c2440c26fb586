/*
 * Exposes a view's clicks as an Observable, callable statically from Java.
 */
package rxview

import android.view.View
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.core.Observable

object ViewClicks {
    @JvmStatic
    fun clicks(view: View): Observable<Unit> = view.clicks()
}
