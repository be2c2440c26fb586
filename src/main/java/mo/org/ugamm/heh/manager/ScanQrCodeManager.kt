/*
 * Opens the scanner screen with a fixed configuration: album hidden, a line-style laser in a set
 * color, and a flashlight toggle shown. A single lazily created instance is shared through
 * getInstance and keeps no state. The caller's callback goes straight to ScanActivity.start.
 */
package mo.org.ugamm.heh.manager

import android.app.Activity
import mo.org.ugamm.scanner.ScanActivity
import mo.org.ugamm.scanner.ScanConfig
import scan.ScanCallback

class ScanQrCodeManager {

    companion object {
        /**
         * Created on first getInstance() call; lazy is synchronized by default, so only one
         * instance exists.
         */
        private val instance: Lazy<ScanQrCodeManager> = lazy { ScanQrCodeManager() }
        fun getInstance(): ScanQrCodeManager = instance.value
    }


    fun startScan(activity: Activity, scanCallback: ScanCallback){
        val config = ScanConfig
                .Builder()
                .setShowAlbum(false)
                .setLaserStyle(ScanConfig.LaserStyle.Line)
                .setLaserColor("#FF538ed1")
                .setShowFlashlight(true)
                .builder()
        ScanActivity.start(activity, config, scanCallback)
    }
}
