/*
 * Builds and caches a device description made of the Android release, brand and model joined by "
 * - ", such as "13 - brand - model"; the shared getInstance object keeps it until clear runs.
 */
package mo.org.ugamm.heh.core.service

import android.os.Build

class DeviceManager  {
    private var deviceInfo: String? = null

    fun getDeviceInfo(): String {
        if (deviceInfo == null) {
            deviceInfo = Build.VERSION.RELEASE + " - " + Build.BRAND + " - " + Build.MODEL
        }
        return deviceInfo ?: Build.MODEL
    }

    /** Drops the cached device info, so the next getDeviceInfo builds it again. */
    fun clear() {
        deviceInfo = null
    }

    companion object {
        private val lazyInstance = lazy {
            DeviceManager()
        }
        fun getInstance(): DeviceManager {
            return lazyInstance.value
        }
    }
}
