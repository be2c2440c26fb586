package mo.org.ugamm.heh

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.widget.TextView
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.core.service.StepService
import mo.org.ugamm.heh.data.db.AppDataBase
import mo.org.ugamm.heh.util.DateUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.util.Timer
import java.util.TimeZone

class StepServiceTest : AppTest() {
    private val sensorManager get() = app.getSystemService(SensorManager::class.java)
    private val counter: Sensor by lazy {
        ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER).also { shadowOf(sensorManager).addSensor(it) }
    }

    private fun stepsOn(date: String) = AppDataBase.getDatabase(app)!!.stepDao()!!.findByDate(date)?.steps

    /** The device (with a step counter) creates and starts StepService. */
    private fun startService(): ServiceController<StepService> {
        counter
        val controller = Robolectric.buildService(StepService::class.java).create().startCommand(0, 1)
        waitUntil { shadowOf(sensorManager).hasListener(controller.get(), counter) }
        return controller
    }

    /** The step counter reports its running [total]. */
    private fun walk(total: Int) = shadowOf(sensorManager).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(counter, floatArrayOf(total.toFloat())).build())

    @Test
    fun countsFromTheBaselineKeepsTodayInTheDbNotifiesAndAnswersMessageZero() {
        val service = startService().get()
        walk(1000); walk(1005); walk(1012)

        assertEquals(12, stepsOn(DateUtil.currentDate()))
        assertEquals(110, shadowOf(service).lastForegroundNotificationId)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(110)
        assertEquals("今日運動步數：12", shown.extras.getString(Notification.EXTRA_TITLE))

        var reply: Message? = null
        val replyTo = Messenger(Handler(Looper.getMainLooper()) { reply = Message.obtain(it); true })
        Messenger(service.onBind(Intent(app, StepService::class.java))).send(Message.obtain(null, 0).also { it.replyTo = replyTo })
        waitUntil { reply != null }
        assertEquals(1, reply!!.what)
        assertEquals(12, reply!!.data.getInt("steps"))
    }

    @Test
    fun aTimeBroadcastOnANewDayKeepsTheOldTotalAndCountsTheNewDayFromItsOwnRecord() {
        val zone = TimeZone.getDefault()
        try {
            // 26 hours apart: "today" is another date in the second zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"))
            val firstDay = DateUtil.currentDate()
            startService()
            walk(100); walk(130)
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"))
            app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
            shadowOf(Looper.getMainLooper()).idle()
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
        val service = startService()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, StepService::class.java), service.get().onBind(Intent(app, StepService::class.java)))
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            assertEquals(StepService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
            val walked = (System.nanoTime() % 5000).toInt() + 1
            walk(10_000); walk(10_000 + walked)

            val stepsView = main.get().findViewById<TextView>(R.id.tv_steps)
            waitUntil { stepsView.text.toString() == "$walked" }
            main.pause()
            waitUntil { server.steps(user, DateUtil.currentDate()) == walked }
        } finally {
            // Main's poll timer outlives the activity; stop it so it reaches no later test.
            (MainActivity::class.java.getDeclaredField("pollTimer").apply { isAccessible = true }.get(main.get()) as Timer?)?.cancel()
        }
    }
}
