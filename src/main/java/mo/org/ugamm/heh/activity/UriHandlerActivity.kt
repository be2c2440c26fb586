/*
 * Decides where an incoming intent goes from the login state and whether a MainActivity is still
 * tracked by the application, then finishes itself shortly afterwards. When the user is logged in
 * and MainActivity is already open, no screen is launched. Instead, a push event carrying the
 * intent extras is posted on RxBus, but only when the extras hold a non-blank notificationId. In
 * every other case the extras are forwarded to MainActivity.start or LoginActivity.start.
 */
package mo.org.ugamm.heh.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import event.AppEvent
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus

/**
 * Routes an incoming intent to the main or login screen, then closes itself.
 */
class UriHandlerActivity : AppCompatActivity() {

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait only, except on API 26 where the orientation is left unspecified
        requestedOrientation =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        when {
            UserManager.instance.isLoggedIn() -> {
                // isActivityOpen looks through the application's activity stack, so a MainActivity
                // sitting in the back stack counts as open.
                if (CustomApplication.instance().isActivityOpen(MainActivity::class.java)) {
                    val notificationId = intent.extras?.getString("notificationId")
                    if (!notificationId.isNullOrBlank()) {
                        RxBus.getInstance()
                            .post(AppEvent(EventCode.onPushEvent, intent?.extras ?: Bundle()))
                    }
                } else {
                    MainActivity.start(this, intent.extras)
                }
            }

            else -> {
                LoginActivity.start(this, intent.extras)
            }
        }
        // Finishing is deferred by 250 ms through a Handler on the calling thread, so it happens
        // after onCreate returns and after the start calls above have been issued.
        Handler().postDelayed({ finishActivity() }, 250L)
    }

    private fun finishActivity() {
        finish()
    }
}
