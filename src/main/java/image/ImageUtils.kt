/*
 * Turns CameraX frames into upright Bitmaps.
 */
package image

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.ImageProxy

object ImageUtils {

    /**
     * The camera frame as a bitmap, turned upright by rotationDegrees.
     */
    @JvmStatic
    fun toBitmap(image: ImageProxy, rotationDegrees: Int): Bitmap {
        val bitmap = image.toBitmap()
        // Any multiple of 360, including 0 and -360, returns the frame's bitmap as is; 90 makes a
        // rotated copy with width and height swapped.
        if (rotationDegrees % 360 == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(rotationDegrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
