/*
 * Exercises StepService under Robolectric by feeding it step-counter readings through walk and
 * reading back the per-date totals with stepsOn. It also checks the foreground notification, the
 * reply to a bound Messenger and the sensor listener the service registers. The later tests set up
 * MainActivity with both permissions granted. They check that it starts the service, shows the
 * count and uploads it on pause, and that it stops asking the bound service once destroyed. The
 * default time zone is process-wide, so the date test restores it in a finally block.
 */
package mo.org.ugamm.heh

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.widget.TextView
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.core.service.StepService
import mo.org.ugamm.heh.util.DateUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger
import java.util.TimeZone

class StepServiceTest : AppTest() {
    @Test
    fun countsFromTheBaselineKeepsTodayInTheDbNotifiesAndAnswersMessageZero() {
        val service = startStepService().get()
        // Readings are cumulative counter values, and the first one becomes today's baseline, so
        // 1000, 1005, 1012 gives 1012 − 1000 = 12 steps, not their sum.
        walk(1000); walk(1005); walk(1012)

        assertEquals(12, stepsOn(DateUtil.currentDate()))
        // The notification posted under id 110 carries today's count in its title.
        assertEquals(110, shadowOf(service).lastForegroundNotificationId)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(110)
        assertEquals("今日運動步數：12", shown.extras.getString(Notification.EXTRA_TITLE))

        var reply: Message? = null
        // The reply is copied because the looper recycles a delivered message once the handler
        // returns, which would clear what and data before the asserts read them.
        val replyTo = Messenger(Handler(Looper.getMainLooper()) { reply = Message.obtain(it); true })
        // Message 0 with a replyTo is answered with what = 1 and today's count under "steps".
        Messenger(service.onBind(Intent(app, StepService::class.java))).send(Message.obtain(null, 0).also { it.replyTo = replyTo })
        waitUntil { reply != null }
        assertEquals(1, reply!!.what)
        assertEquals(12, reply!!.data.getInt("steps"))

        // A stopped service no longer listens to the sensor.
        val controller = Robolectric.buildService(StepService::class.java)
        controller.create()
        // Registration is awaited first, so the assertFalse after destroy shows the listener was
        // removed rather than never added.
        waitUntil { shadowOf(sensorManager).hasListener(controller.get(), stepCounter) }
        controller.destroy()
        assertFalse(shadowOf(sensorManager).hasListener(controller.get(), stepCounter))
    }

    @Test
    fun aTimeBroadcastOnANewDayKeepsTheOldTotalAndCountsTheNewDayFromItsOwnRecord() {
        val zone = TimeZone.getDefault()
        try {
            // 26 hours apart: "today" is another date in the second zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"))
            val firstDay = DateUtil.currentDate()
            startStepService()
            walk(100); walk(130)
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"))
            // The time-change broadcast makes the service look at the date again, and idling the
            // main looper runs its receiver before the next reading.
            app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
            shadowOf(Looper.getMainLooper()).idle()
            // The new date counts from the old day's last reading, 140 − 130 = 10, while the first
            // date keeps its 30.
            walk(140)

            assertEquals(30, stepsOn(firstDay))
            assertEquals(10, stepsOn(DateUtil.currentDate()))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun mainBindsTheServiceAfterPermissionHomeShowsTheCountAndPauseUploadsIt() {
        val user = logIn()
        startStepService()
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            assertEquals(StepService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
            // A count that varies between runs, so a value left by another test cannot satisfy the
            // waits by chance.
            val walked = (System.nanoTime() % 5000).toInt() + 1
            walk(10_000); walk(10_000 + walked)

            val stepsView = main.get().findViewById<TextView>(R.id.tv_steps)
            waitUntil { stepsView.text.toString() == "$walked" }
            main.pause()
            waitUntil { server.steps(user, DateUtil.currentDate()) == walked }
        } finally {
            main.destroy()
        }
    }

    @Test
    fun mainStopsAskingTheServiceForStepsWhenDestroyed() {
        val asked = AtomicInteger()
        val service = HandlerThread("service").apply { start() }
        // Binding to StepService now yields a Messenger on its own thread that only counts what
        // MainActivity sends.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, StepService::class.java),
            Messenger(Handler(service.looper) { asked.incrementAndGet(); true }).binder)
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { asked.get() > 0 }
        main.pause().stop().destroy()
        // A request already under way at destroy lands in these 600 ms, and after that the count
        // must stay the same for another 1.1 s.
        Thread.sleep(600)
        val afterDestroy = asked.get()
        Thread.sleep(1_100)
        service.quit()
        assertEquals(afterDestroy, asked.get())
    }
}
