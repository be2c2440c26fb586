/*
 * Drives the page bridge's download and scanCode calls end to end. A download is fetched from a
 * local server into the Download folder and then opened, and bad download parameters are refused.
 * The scanner's cancel or found code comes back to the page as the call's answer.
 */
package mo.org.ugamm.heh

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.sun.net.httpserver.HttpServer
import mo.org.ugamm.scanner.ScanActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class DownloadScanTest : AppTest() {
    @Test
    fun downloadFetchesTheFileIntoTheDownloadFolderOpensItAndReturnsItsPath() {
        var header: String? = null
        // A loopback server on a free port records the X-Page header and answers with "report"
        // plus the path, so the file's text shows which path was fetched.
        val files = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/files/") { ex ->
                header = ex.requestHeaders.getFirst("X-Page")
                val body = "report ${ex.requestURI.path}".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            val web = webViewOf(openPage("https://h5.example/page"))
            val url = "http://127.0.0.1:${files.address.port}/files/report.pdf"
            // The headers object in the parameter must reach the file request; the header check
            // below shows it did.
            val (ok, data) = call(web, "download", """{"url":"$url","fileName":"report.pdf","headers":{"X-Page":"health"}}""")
            assertTrue(data, ok)
            val result = JSONObject(data)
            assertEquals("report.pdf", result.getString("fileName"))
            val file = File(result.getString("filePath"))
            assertEquals("report /files/report.pdf", file.readText())
            assertEquals("Download", file.parentFile!!.name)
            assertEquals("health", header)

            // Opening the file runs on the main looper after the answer. The viewer intent must
            // carry a content URI, not a file path.
            shadowOf(app.mainLooper).idle()
            val viewer = nextStarted()!!
            assertEquals(Intent.ACTION_VIEW to "application/pdf", viewer.action to viewer.type)
            assertEquals("content", viewer.data!!.scheme)
        } finally {
            files.stop(0)
        }
    }

    @Test
    fun downloadNeedsUrlAndFileNameAndRefusesNamesOutsideTheDownloadFolder() {
        val web = webViewOf(openPage("https://h5.example/page"))
        // Missing url, missing fileName, a name climbing out with "..", and one reaching the
        // sibling Download2, whose path still begins with the Download folder's path text.
        for (param in listOf(
            """{"fileName":"a.pdf"}""",
            """{"url":"http://127.0.0.1:1/a.pdf"}""",
            """{"url":"http://127.0.0.1:1/a.pdf","fileName":"../a.pdf"}""",
            """{"url":"http://127.0.0.1:1/a.pdf","fileName":"../Download2/a.pdf"}""",
        )) {
            assertEquals(param, "INVALID_PARAMETER", errorCode(call(web, "download", param)))
        }
    }

    @Test
    fun scanCodeOpensTheScannerAndHandsBackCancelOrTheFoundText() {
        val page = openPage("https://h5.example/page")
        val web = webViewOf(page)
        val bridge = dispatcher(web)
        // Idling the looper lets the bridge start the scanner. Each call id is checked later
        // against the id in the answer.
        fun openScanner(id: String): ScanActivity {
            bridge.invoke("scanCode", null, id)
            shadowOf(page.mainLooper).idle()
            val intent = nextStarted()!!
            assertEquals(ScanActivity::class.java.name, intent.component?.className)
            return Robolectric.buildActivity(ScanActivity::class.java, intent).setup().get()
        }

        // Cancel answers the page with ok false and code CANCEL.
        openScanner("cancelled").findViewById<View>(R.id.tv_cancle).performClick()
        val (id, ok, data) = answer(web)!!
        assertEquals("cancelled" to false, id to ok)
        assertEquals("CANCEL", JSONObject(data).getString("code"))

        // The camera and ML Kit's decoder cannot run here: the scanner is handed a found code.
        val scanner = openScanner("found")
        scanner.onBarcodesDetected(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), listOf(qrCode("UGAMM-1234")))
        assertEquals(Triple("found", true, """{"text":"UGAMM-1234"}"""), answer(web))
        // After handing the text back the scanner closes itself.
        assertTrue(scanner.isFinishing)
    }

}
