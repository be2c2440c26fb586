package mo.org.ugamm.heh.util

import android.webkit.MimeTypeMap
import java.net.URLConnection
import java.util.Locale

object MimeUtils {

    /**
     * The MIME type for a file's extension, e.g. "application/pdf" for "a.PDF"; null when unknown.
     */
    fun getMimeType(filePath: String): String? {
        val extension = filePath.substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.ROOT)
        if (extension.isEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: URLConnection.guessContentTypeFromName("file.$extension")
    }
}
