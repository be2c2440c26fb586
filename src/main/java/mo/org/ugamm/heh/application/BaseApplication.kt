/*
 * Keeps a stack of every activity between its onActivityCreated and onActivityDestroyed callbacks,
 * fed by an ActivityTracker that onCreate registers. Subclasses use the stack to ask whether an
 * activity class is live, to finish all tracked activities, or to exit by finishing them and
 * killing the process. A subclass must call super.onCreate, or the tracker is never registered and
 * every lookup sees an empty stack.
 */
package mo.org.ugamm.heh.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import java.util.Stack

abstract class BaseApplication : Application() {

    /**
     * Entries are kept in creation order and removed only on destruction, so an activity that has
     * been finished but not yet destroyed still counts as open.
     */
    private val activityStack = Stack<Activity>()

    inner class ActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            activityStack.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            activityStack?.let { stack ->
                if (stack.contains(activity)) {
                    activityStack.remove(activity)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityCallbacks()
    }

    fun registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(ActivityTracker())
    }

    open fun exitApp() {
        try {
            finishAllActivities()
            // Any exception thrown by these steps is caught and ignored.
            Process.killProcess(Process.myPid())
            System.exit(0)
        } catch (e: Exception) {
        }
    }

    open fun isActivityOpen(activityClass: Class<*>): Boolean {
        activityStack.let { stack ->
            if (stack.isNullOrEmpty()) {
                return false
            }
            stack.forEach {
                if (it != null) {
                    // Matching uses the exact runtime class, so a subclass of activityClass does
                    // not count as a match.
                    if (it::class.java == activityClass) return true
                }
            }
        }
        return false
    }

    open fun finishAllActivities() {
        activityStack.let {
            if (it.isNullOrEmpty()) {
                return
            }
            // finish only requests finishing; entries leave the stack later, in
            // onActivityDestroyed, so this loop does not modify the stack while iterating over it.
            for (activity in it) {
                activity?.finish()
            }
        }
    }
}
