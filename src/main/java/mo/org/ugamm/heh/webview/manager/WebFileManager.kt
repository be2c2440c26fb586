/*
 * Downloads a file requested by web content into a cache download directory and reports the
 * outcome through the stored download callback. handleDownloadRequest stores the callback, checks
 * url and fileName, and passes the values to download. download checks that the name stays inside
 * the directory, builds an OkDownload task carrying the WebView's cookies and any extra headers,
 * and enqueues it. The listener shows a loading popup when the task starts and hides it when it
 * ends; on completion it opens the file on the main thread and reports the name and path,
 * otherwise it reports failure. Each early return reports a failure, which also clears the stored
 * callback.
 */
package mo.org.ugamm.heh.webview.manager

import android.app.Activity
import android.os.Environment
import android.text.TextUtils
import android.util.ArrayMap
import android.webkit.CookieManager
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import loading.LoadingPopup
import logger.AppLogger
import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.util.FileOpenUtils
import mo.org.ugamm.heh.util.JsonUtils
import mo.org.ugamm.heh.webview.api.JavaScriptError
import mo.org.ugamm.webview.Callback
import params.Params
import storage.getCacheDir
import java.io.File

internal class WebFileManager {
    companion object {
        val instance by lazy {
            WebFileManager()
        }
    }

    fun download(
        activity: Activity,
        url: String,
        mimeType: String,
        fileName: String,
        message: String,
        headers: Map<String, *>?
    ) {
        val file = getDownloadDir()
        // Names that resolve outside the directory, such as "../x", are refused before any request
        // is made.
        if (!isInsideDir(file, fileName)) {
            reportFailure(JavaScriptError.INVALID_PARAMETER, "Call failed：The parameter of fileName is invalid. ")
            return
        }
        // Progress callbacks fire at most every 30 ms over a single connection, and an already
        // completed file is not skipped, so it is fetched again.
        val builder = DownloadTask.Builder(url, file).setFilename(fileName).setMinIntervalMillisCallbackProcess(30).setPassIfAlreadyCompleted(false).setConnectionCount(1)
        if (!TextUtils.isEmpty(mimeType)) {
            builder.addHeader("mimeType", mimeType)
        }
        // The WebView's cookies for this URL are forwarded so the request carries the same session
        // as the page.
        val cookies = CookieManager.getInstance().getCookie(url)
        if (!TextUtils.isEmpty(cookies)) {
            builder.addHeader("Cookie", cookies)
        }
        // Null header values are skipped, and others are sent as their toString text, e.g. the
        // number 5 becomes "5".
        headers?.forEach { (key, value) ->
            value ?: return@forEach
            builder.addHeader(key, value.toString())
        }

        // build or enqueue can throw, and the catch reports failure so the callback does not stay
        // pending.
        try {
            val task = builder.build()

            task.enqueue(object : DownloadListener1() {
                override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {

                }

                // This runs after download has returned and reports to whatever download callback
                // is stored at that moment.
                override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?, model: Listener1Assist.Listener1Model) {
                    LoadingPopup.hideLoadingPopup()
                    if (cause == EndCause.COMPLETED && task.file != null && activity != null) {
                        val file = task.file!!
                        val filePath = file.path
                        // Opening is posted to the main thread, and success is reported without
                        // waiting for it.
                        GlobalScope.launch(Dispatchers.Main) {
                            FileOpenUtils.openFile(activity, filePath)
                        }
                        reportSuccess(fileName, filePath)
                    } else if (e != null) {
                        // A null exception message makes CallbackManager fall back to the error's
                        // default text.
                        reportFailure(JavaScriptError.FAILURE, e.message)
                    } else {
                        // An empty string is not null, so this failure goes out with an empty
                        // message rather than the default text.
                        reportFailure(JavaScriptError.FAILURE, "")
                    }
                }

                override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                    // Progress is only logged and is not passed to the callback.
                    AppLogger.debug("WebFileManager", "totalLength >> $totalLength, currentOffset >> $currentOffset")
                }

                override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                    LoadingPopup.showLoadingInActivity(activity, message)
                }

                override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

                }
            })
        } catch (e: Exception) {
            AppLogger.error("WebFileManager", "OKDownload file", e)
            reportFailure(JavaScriptError.FAILURE, e.message ?: "download fail")
        }
    }

    /**
     * 文件下载
     */
    internal fun handleDownloadRequest(activity: Activity, params: Params, callback: Callback<String>?) {
        // The callback is stored before validation so that the failure reports below reach it.
        CallbackManager.instance.setCallback(CallbackType.Donwnload, callback)
        val url = params.getString("url") ?: ""
        if (TextUtils.isEmpty(url)) {
            reportFailure(JavaScriptError.INVALID_PARAMETER, "Call failed：The parameter of url is required. ")
            return
        }
        val fileName = params.getString("fileName") ?: ""
        if (TextUtils.isEmpty(fileName)) {
            reportFailure(JavaScriptError.INVALID_PARAMETER, "Call failed：The parameter of fileName is required. ")
            return
        }
        val mimeType = params.getString("mimeType", "") ?: ""
        // When no downloadMessage is given, the popup shows "Downloading " followed by the file
        // name.
        val message = params.getString("downloadMessage", "Downloading $fileName") ?: ""
        download(activity, url, mimeType, fileName, message, params.getMap("headers"))
    }

    /**
     * Both paths are canonicalized, which resolves ".." and symlinks, and the target must lie
     * strictly below the base. For base d, "a.pdf" passes and "../a.pdf" fails. An empty name
     * resolves to d itself and fails, and the separator suffix also rejects a sibling such as d2.
     * Any exception counts as outside.
     */
    private fun isInsideDir(dir: File, fileName: String): Boolean {
        return try {
            val base = dir.canonicalFile
            val target = File(base, fileName).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    private fun reportFailure(error: JavaScriptError, message: String?) {
        CallbackManager.instance.fail(CallbackType.Donwnload, error, message)
    }

    private fun reportSuccess(fileName: String, filePath: String) {

        // The success payload is a JSON object with fileName and filePath keys.
        val resultMap = ArrayMap<String, String>()
        resultMap["fileName"] = fileName
        resultMap["filePath"] = filePath
        CallbackManager.instance.succeed(CallbackType.Donwnload, JsonUtils.toJson(resultMap))
    }

    /**
     * download writes into this directory and also checks file names against it, so both must use
     * the same call.
     */
    fun getDownloadDir(): File {
        return getCacheDir(CustomApplication.instance(), true, Environment.DIRECTORY_DOWNLOADS)
    }
}
