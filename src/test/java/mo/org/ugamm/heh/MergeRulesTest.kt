/*
 * Checks how cached local rows merge with what the test server returns. App web sync rewrites rows
 * whose modified time differs, adds new rows and drops rows the server no longer lists. It posts a
 * per-code event for each changed row and then onUpdateAppWeb. Loading news emits the cached list
 * first and the server merge second. A repeat news sync with nothing new reports isSuccess false.
 */
package mo.org.ugamm.heh

import event.AppEvent
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.data.AppDataManager
import mo.org.ugamm.heh.data.AppWebManager
import mo.org.ugamm.heh.data.db.AppDataBase
import mo.org.ugamm.heh.data.domain.AppWebInfo
import mo.org.ugamm.heh.data.domain.NewsInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

class MergeRulesTest : AppTest() {
    private val db get() = AppDataBase.getDatabase(app)!!
    private val serverTime = "2025-01-01T00:00:00.000+0800"

    /**
     * Builds an active row with status A and the server's modified time unless told otherwise; a
     * row whose time equals the server's is treated as unchanged.
     */
    private fun web(id: String, code: String, url: String, time: String = serverTime, name: String = "") = AppWebInfo().apply {
        this.id = id; this.code = code; urlCn = url; modifiedTime = time; nameCn = name; status = "A"
    }

    @Test
    fun appWebSyncRewritesChangedRowsAddsNewOnesDropsStaleOnesAndPostsTabEventsOnlyForChangedRows() {
        val pages = server.rootUrl() + "web/"
        db.appWebDao()!!.insertAll(listOf(
            web("aw-1", "USER_REG", pages + "USER_REG.html", name = "舊名"),
            web("aw-5", "MESSAGE", pages + "OLD_MESSAGE.html"),
            web("aw-0", "RETIRED", pages + "RETIRED.html"),
        ))
        // What a listener reads from the DB when each event arrives.
        val seen = CopyOnWriteArrayList<Pair<EventCode, String?>>()
        RxBus.getInstance().observe(AppEvent::class.java).filter { it.code.name.startsWith("onUpdateAppWeb") }.subscribe {
            // Reading the url inside the handler shows the database is already updated when each
            // event arrives: both events see MESSAGE.html, not the old page.
            seen.add(it.code to AppWebManager.instance.getUrlByCode(app, "MESSAGE"))
        }

        AppWebManager.instance.syncAppWebInfo()
        waitUntil { seen.any { it.first == EventCode.onUpdateAppWeb } }
        val message = pages + "MESSAGE.html"
        // Only MESSAGE posts a tab event, and the general event comes last. aw-1 matches the
        // server's time, so it counts as unchanged, and aw-0 is dropped without an event.
        assertEquals(listOf(EventCode.onUpdateAppWeb_MESSAGE to message, EventCode.onUpdateAppWeb to message), seen)
        val rows = db.appWebDao()!!.getAll().associateBy { it.id }
        // The server lists twelve rows, aw-1 to aw-12, and the stale aw-0 is gone.
        assertEquals((1..12).map { "aw-$it" }.toSet(), rows.keys)
        // The local name survives because an equal modified time means the row is not rewritten.
        assertEquals("舊名", rows["aw-1"]!!.nameCn)

        // Only SERVICE's modified time differs now.
        seen.clear()
        // Only the time is older; the url matches the server's, so the time alone triggers the
        // rewrite.
        db.appWebDao()!!.insertAll(listOf(web("aw-6", "SERVICE", pages + "SERVICE.html", "2024-12-01T00:00:00.000+0800")))
        AppWebManager.instance.syncAppWebInfo()
        waitUntil { seen.any { it.first == EventCode.onUpdateAppWeb } }
        assertEquals(listOf(EventCode.onUpdateAppWeb_SERVICE, EventCode.onUpdateAppWeb), seen.map { it.first })
    }

    @Test
    fun newsLoadGivesTheCacheThenTheServerMergedByModifiedTimeAndReportsNoUpdateWhenNothingChanged() {
        fun news(id: String, title: String, time: String) = NewsInfo().apply { this.id = id; this.title = title; modifiedTime = time }
        db.newsDao()!!.insertAll(listOf(
            news("n-1", "本地標題", "2025-01-06T09:00:00.000+0800"),
            news("n-2", "舊標題", "2025-01-01T00:00:00.000+0800"),
            news("n-9", "已下架", "2025-01-01T00:00:00.000+0800"),
        ))

        // toList collects both emissions, and destructuring takes the cache first and the server
        // merge second.
        val (cached, synced) = AppDataManager.instance.loadNewsInfo(app).toList().blockingGet()
        assertEquals(listOf("n-1", "n-2", "n-9"), cached.data.map { it.id }.sorted())
        // n-9 is absent from the merge because the server does not list it.
        assertEquals(listOf("n-5", "n-3", "n-2", "n-1"), synced.data.map { it.id })
        assertEquals(true, synced.isSuccess)
        val titles = db.newsDao()!!.getAll().associate { it.id to it.title }
        // The local n-1 title survives while n-2 takes the server's title; n-5 is stored with an
        // empty title.
        assertEquals(mapOf("n-1" to "本地標題", "n-2" to "春節期間服務時間調整", "n-3" to "健康步行日報名開始", "n-5" to ""), titles)

        // An immediate second sync finds nothing new, and that is reported as isSuccess false.
        assertFalse(AppDataManager.instance.syncNewsInfo(app).blockingFirst().isSuccess)
    }
}
