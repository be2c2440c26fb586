package scanner

import android.graphics.Bitmap
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * Told by BarcodeAnalyzer about the first frame in which codes were found.
 */
interface ScanCallback {
    fun onBarcodesDetected(bitmap: Bitmap, barcodes: List<Barcode>)
}
