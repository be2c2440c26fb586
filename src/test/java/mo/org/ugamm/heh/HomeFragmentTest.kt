/*
 * Exercises the home tab of the main activity. The header comes from the logged-in profile and
 * today's date, and the step count comes from the local step table. A tap on the count uploads it.
 * The three entry tiles open the url stored under their web code. The news marquee opens the news
 * detail page for the tapped item. Each test starts main through the shared helper and reads its
 * views by id, so a renamed view id breaks the test at that lookup.
 */
package mo.org.ugamm.heh

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import mo.org.ugamm.heh.data.AppWebManager
import mo.org.ugamm.heh.data.db.AppDataBase
import mo.org.ugamm.heh.data.domain.StepInfo
import mo.org.ugamm.heh.util.DateUtil
import mo.org.ugamm.heh.webview.activity.WebViewActivity
import mo.org.ugamm.heh.widget.marquee.MarqueeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

class HomeFragmentTest : AppTest() {
    @Test
    fun homeShowsProfileDateAndTodayStepsAndATapUploadsThem() {
        val user = logIn("wongmeiling", "wong5678")
        val today = DateUtil.currentDate()!!
        // Today's row is seeded before main starts, so the count shown can only have come from the
        // database.
        AppDataBase.getDatabase(app)!!.stepDao()!!.insert(StepInfo().apply { curDate = today; steps = 4321 })
        val main = startMain()

        assertEquals(main.getString(R.string.home_username, "黃美玲"), main.findViewById<TextView>(R.id.tv_username).text.toString())
        assertEquals(R.drawable.ic_home_female, shadowOf(main.findViewById<ImageView>(R.id.iv_avatar).drawable).createdFromResId)
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), main.findViewById<TextView>(R.id.tv_date).text.toString())
        val steps = main.findViewById<TextView>(R.id.tv_steps)
        assertEquals("4321", steps.text.toString())

        // The upload runs asynchronously, so the server is polled rather than read once.
        steps.performClick()
        waitUntil { server.steps(user, today) == 4321 }
    }

    @Test
    fun tilesOpenTheirPagesAndANewsTapOpensItsDetail() {
        // Tile urls are read from the synced web-code table, so the sync must finish before main
        // looks them up.
        syncAppWebUrls()
        val main = startMain()
        val tiles = listOf(R.id.ll_entry_first, R.id.ll_entry_second, R.id.ll_entry_third).map { main.findViewById<View>(it) }
        assertEquals(
            listOf(R.string.home_contact_mode, R.string.home_health_walk, R.string.home_information).map { main.getString(it) },
            tiles.flatMap { visibleTexts(it) })
        // Tiles and codes are zipped in the same order, so reordering either list mismatches every
        // pair.
        for ((tile, code) in tiles.zip(listOf("CONTACT_MODE", "HEALTH_WALK", "INFORMATION"))) {
            tile.performClick()
            shadowOf(main.mainLooper).idle()
            // A tile opens a page by putting the url stored under its code in the web view url
            // extra.
            assertEquals(AppWebManager.instance.getUrlByCode(app, code), nextStarted()?.getStringExtra("extra_ugamm_webview_url"))
        }

        val marquee = main.findViewById<MarqueeView<String>>(R.id.marqueeView)
        // The three titled items are the news rows left after the merge that MergeRulesTest
        // checks; the row with an empty title is not shown.
        waitUntil { marquee.childCount == 3 }
        // Published news with a title only, newest first, as the server gives them.
        assertEquals(listOf("健康步行日報名開始", "春節期間服務時間調整", "長者健康講座一月開課"),
            (0 until 3).map { (marquee.getChildAt(it) as TextView).text.toString() })
        // The item at index 1 is news id n-2, so the expected detail url is the NEWS_DETAIL url
        // with ?id=n-2 appended.
        marquee.getChildAt(1).performClick()
        val detail = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, detail.component?.className)
        assertEquals(AppWebManager.instance.getUrlByCode(app, "NEWS_DETAIL") + "?id=n-2", detail.getStringExtra("extra_ugamm_webview_url"))
    }
}
