package scan

import android.content.Intent

/**
 * The end of one scan: ScanActivity's result code (0 success, 1 failure, 2 cancel) and its data.
 */
fun interface ScanCallback {
    fun onScanResult(resultCode: Int, data: Intent?)
}
