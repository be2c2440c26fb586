package mo.org.ugamm.heh.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object FileUriUtils {

    /**
     * A content URI for the file from the app's FileProvider (authority "<package>.fileprovider",
     * as the manifest declares), which other apps may read when granted.
     */
    fun getUriForFile(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }
}
