/*
 * An Application subclass that installs MultiDex, publishes itself through a write-once static
 * holder, and then starts logging, the database and push services. A process-wide lifecycle
 * observer records whether the app is in the foreground and posts onAppForegrounded and
 * onAppBackgrounded events on RxBus. restart launches MainActivity or LoginActivity according to
 * the login state and then exits through the base class, which finishes the tracked activities and
 * kills the process.
 */
package mo.org.ugamm.heh.application

import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import event.AppEvent
import kotlin.reflect.KProperty
import logger.AppLogger
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.activity.LoginActivity
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.data.db.AppDataBase
import mo.org.ugamm.heh.push.PushServiceManager

class CustomApplication : BaseApplication(), LifecycleOwner {

    private var isForeground = false
    private val lifeCycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            AppLogger.info(
                "ActivityLifecycle",
                "onAppForegrounded"
            )
            // The observer is an anonymous object, so it writes the flag through instance, which
            // refers to this same application once onCreate has assigned it.
            instance.isForeground = true
            RxBus.getInstance().post(AppEvent(EventCode.onAppForegrounded))
        }

        override fun onStop(owner: LifecycleOwner) {
            AppLogger.info(
                "ActivityLifecycle",
                "onAppBackgrounded"
            )
            instance.isForeground = false
            RxBus.getInstance().post(AppEvent(EventCode.onAppBackgrounded))
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Reports the process-wide lifecycle instead of keeping a separate one for this Application.
     */
    override val lifecycle: Lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle

    private fun initServices() {
        // ProcessLifecycleOwner calls onStart when the first activity starts and onStop after the
        // last one stops, so the observer sees app-level transitions rather than per-activity
        // ones.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifeCycleObserver)


        AppLogger.init()

        AppDataBase.init(this)

        PushServiceManager.getInstance().init(this)

    }

    override fun onCreate() {
        super.onCreate()
        // instance must be assigned before initServices runs, because the observers read it;
        // reading it before this point throws "application not initialized".
        instance = this
        initServices()
    }

    fun restart(): Boolean {

        if (UserManager.instance.isLoggedIn()) {
            MainActivity.start(this)
        } else {
            LoginActivity.start(this)
        }

        // The start request is issued first; exitApp then finishes every tracked activity and
        // kills the process.
        super.exitApp()

        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    companion object InstanceHolder {
        private var instance: CustomApplication by LateInitProperty<CustomApplication>()

        fun instance(): CustomApplication {
            return instance
        }
    }

    /**
     * A delegate that allows exactly one assignment: reading before that assignment throws, and a
     * second assignment throws "application already initialized".
     */
    class LateInitProperty<T> {
        private var value: T? = null

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return value ?: error("application not initialized")
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            if (this.value != null) error("application already initialized")
            this.value = value
        }
    }
}
