/*
 * Shows the splash layout and starts a web-info sync. After 3.5 s it opens MainActivity with the
 * launch extras when the user is logged in, otherwise LoginActivity, and then finishes itself.
 */
package mo.org.ugamm.heh.activity

import databinding.ActivitySplashBinding

import com.trello.rxlifecycle4.android.ActivityEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.common.activity.BaseActivity
import mo.org.ugamm.heh.data.AppWebManager

class SplashActivity : BaseActivity() {
    private val splashDelayMillis: Long = 3_500L

    override fun initLayout() {
        val binding = ActivitySplashBinding.inflate(layoutInflater)

        setContentView(binding.root)
        AppWebManager.instance.syncAppWebInfo()
    }

    override fun initData() {
        scheduleNavigation()
    }

    /**
     * The launch extras are forwarded so push and tab extras reach MainActivity; finish() removes
     * the splash from the back stack.
     */
    private fun navigateToNext() {
        if (UserManager.instance.isLoggedIn()) {
            MainActivity.startClearTop(this, intent.extras)
        }
        else {
            LoginActivity.start(this)
        }
        finish()
    }

    private fun scheduleNavigation() {
        // The timer's tick and an error both navigate. Binding to DESTROY disposes the timer and
        // completes the stream if the activity is destroyed first, so no navigation follows.
        Observable.timer(splashDelayMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(disposable: Disposable) {}

                override fun onNext(it: Long) {
                    navigateToNext()
                }

                override fun onError(it: Throwable) {
                    navigateToNext()
                }

                override fun onComplete() {
                }
            })
    }
}
