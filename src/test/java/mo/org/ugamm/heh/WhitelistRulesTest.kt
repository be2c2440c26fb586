/*
 * Checks how WhitelistManager.isWhitelisted judges URLs, first against patterns that syncWhitelist
 * fetches from the test server, then against glob patterns set directly with updatePatterns. The
 * fetched patterns may arrive after syncWhitelist returns, so the test polls getPatterns before
 * asserting. A second WhitelistManager built after the sync must already allow the page, so the
 * fetched patterns outlive the instance that fetched them.
 */
package mo.org.ugamm.heh

import mo.org.ugamm.heh.data.WhitelistManager
import mo.org.ugamm.heh.data.isWhitelisted
import mo.org.ugamm.heh.data.syncWhitelist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WhitelistRulesTest : AppTest() {
    @Test
    fun serverBaseUrlsAllowPagesUnderThemOnlyAsAWholeUrlAndAreKeptForTheNextStart() {
        // A new process: the instance starts from the saved preference, empty here.
        val manager = WhitelistManager()
        val page = server.rootUrl() + "web/USER_INFO.html?lang=pt"
        assertFalse(manager.isWhitelisted(page))
        // An empty URL passes even with no patterns, while a non-empty URL is refused once the
        // list is emptied below.
        assertTrue(manager.isWhitelisted(""))

        manager.syncWhitelist()
        waitUntil { manager.getPatterns().isNotEmpty() }
        assertTrue(manager.isWhitelisted(page))
        // The root's api/ path is refused, so the synced patterns must not cover the whole root.
        assertFalse(manager.isWhitelisted(server.rootUrl() + "api/"))
        // The allowed page appears here only inside another host's query, and this must fail, so a
        // pattern has to match the whole URL, not a substring.
        assertFalse(manager.isWhitelisted("https://evil.example/?next=" + page))
        assertTrue(WhitelistManager().isWhitelisted(page))
    }

    @Test
    fun globsMatchOneSegmentAnySegmentsOrOneCharacterHostsEndAtTheirNameAndAnEmptyListAllowsNothing() {
        val manager = WhitelistManager()
        manager.updatePatterns(listOf("https://*.example.mo/app/", "https://cdn.example.mo/**/img/", "https://v?.example.mo/", "https://pay.example.mo"))
        // v? takes v2 but not v22, so ? is exactly one character. pay.example.mo takes its own
        // paths but not pay.example.mo.evil.example, so a host ends at its name.
        mapOf(
            "https://shop.example.mo/app/home" to true,
            "https://evil.mo/x.example.mo/app/" to false,
            "https://cdn.example.mo/a/b/img/1.png" to true,
            "https://v2.example.mo/" to true,
            "https://v22.example.mo/" to false,
            // A dot is a dot, not any character.
            "https://cdnxexample.mo/a/img/1.png" to false,
            "https://pay.example.mo" to true,
            "https://pay.example.mo/order?id=1" to true,
            "https://pay.example.mo.evil.example/" to false,
        ).forEach { (url, allowed) -> assertEquals(url, allowed, manager.isWhitelisted(url)) }

        manager.updatePatterns(emptyList())
        assertFalse(manager.isWhitelisted("https://shop.example.mo/app/home"))
    }
}
