package util

import android.content.Context
import android.util.Size

object ResolutionUtils {

    /**
     * The screen's size in pixels, width by height as the screen is held now.
     */
    @JvmStatic
    fun getResolution(context: Context): Size {
        val metrics = context.resources.displayMetrics
        return Size(metrics.widthPixels, metrics.heightPixels)
    }
}
