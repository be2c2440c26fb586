/*
 * Opens a local file in another app. openFile derives a MIME type from the path, turns the file
 * into a Uri through FileUriUtils, and sends an ACTION_VIEW intent. A failure to start an activity
 * shows the error_open_app toast.
 */
package mo.org.ugamm.heh.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File
import mo.org.ugamm.heh.R

object FileOpenUtils {

    /**
     * 使用Intent.ACTION_VIEW打开文件
     */
    private fun openWithViewIntent(context: Context, uri: Uri, mimeType: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (mimeType == null){
                    data = uri
                }else{
                    setDataAndType(uri, mimeType)
                }
                // Lets the receiving app read the content Uri without holding its own storage
                // permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showToast(context.getString(R.string.error_open_app))
        }
    }

    /**
     * 使用Intent.ACTION_VIEW打开文件
     */
    fun openFile(context: Context, filePath: String?) {
        // A null or empty path returns silently, with no toast.
        if (filePath.isNullOrEmpty()) {
            return
        }
        // 获取文件的MIME类型
        val mimeType = MimeUtils.getMimeType(filePath)
        val file = File(filePath)
        val uri = FileUriUtils.getUriForFile(context, file)
        openWithViewIntent(context, uri, if (mimeType.isNullOrEmpty()) "*/*" else mimeType)
    }

}
