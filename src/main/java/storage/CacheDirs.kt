package storage

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * The folder `type` (e.g. Environment.DIRECTORY_DOWNLOADS) under the app's cache, made if missing.
 * With preferExternal the external cache is used when it is mounted, else the internal one.
 */
fun getCacheDir(context: Context, preferExternal: Boolean, type: String): File {
    var base: File? = null
    if (preferExternal && Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        base = context.externalCacheDir
    }
    val dir = File(base ?: context.cacheDir, type)
    if (!dir.exists()) {
        dir.mkdirs()
    }
    return dir
}
