/*
 * Seeds the local step table with records from 1, 7 and 8 days ago, then checks that starting
 * MainActivity uploads the first two for the user and not the eight-day-old one.
 */
package mo.org.ugamm.heh

import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.data.db.AppDataBase
import mo.org.ugamm.heh.data.domain.StepInfo
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import java.time.LocalDate

class StepUploadTest : AppTest() {
    @Test
    fun mainUploadsTheLastSevenDaysRecordsAsOneListOnStart() {
        val user = logIn("wongmeiling", "wong5678")
        val base = (System.nanoTime() % 5000).toInt() + 1
        // Each date's steps are base plus its day offset, so every upload can be told apart.
        val days = listOf(1, 7, 8).associate { LocalDate.now().minusDays(it.toLong()).toString() to base + it }
        days.forEach { (date, steps) ->
            AppDataBase.getDatabase(app)!!.stepDao()!!.insert(StepInfo().apply { curDate = date; this.steps = steps })
        }

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // associate keeps insertion order, so the keys come back as 1, 7 and 8 days ago.
        val (yesterday, weekAgo, eightDaysAgo) = days.keys.toList()
        waitUntil { server.stepsOf(user)[yesterday] == base + 1 && server.stepsOf(user)[weekAgo] == base + 7 }
        assertNotEquals(base + 8, server.stepsOf(user)[eightDaysAgo])
    }
}
