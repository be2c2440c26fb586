/*
 * Checks that stopping and restarting the main activity posts a backgrounded event and then a
 * foregrounded event on the bus. It also checks that each return to the foreground uploads the
 * current push registration id for the logged-in user. The subscriber records every event code,
 * and lastPosted picks the newest of the two lifecycle codes, so other events posted in between
 * cannot upset the asserts.
 */
package mo.org.ugamm.heh

import android.os.Looper
import cn.jpush.android.api.JPushInterface
import event.AppEvent
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ForegroundTest : AppTest() {
    @Test
    fun startAndStopPostForegroundAndBackgroundAndAForegroundEventRerunsMainsRefresh() {
        val events = mutableListOf<EventCode>()
        // Subscribed before main is set up, so the foreground event that setup posts is captured.
        RxBus.getInstance().observe(AppEvent::class.java).subscribe { events.add(it.code) }
        fun lastPosted() = events.lastOrNull { it == EventCode.onAppForegrounded || it == EventCode.onAppBackgrounded }
        val user = logIn()
        JPushInterface.setRegistrationID(app, "first-${System.nanoTime()}")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(EventCode.onAppForegrounded, lastPosted())
        waitUntil { server.registrationId(user) == JPushInterface.getRegistrationID(app) }

        main.pause().stop()
        // Advances 700 ms of virtual main-looper time, so work that is queued with a delay can run
        // before the assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(EventCode.onAppBackgrounded, lastPosted())

        val later = "later-${System.nanoTime()}"
        // The id changes only while main is stopped, so the last wait passes only if returning to
        // the foreground uploads it again.
        JPushInterface.setRegistrationID(app, later)
        main.start()
        assertEquals(EventCode.onAppForegrounded, lastPosted())
        waitUntil { server.registrationId(user) == later }
    }
}
