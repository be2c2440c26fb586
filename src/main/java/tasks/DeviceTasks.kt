package tasks

import android.os.Build
import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.core.service.DeviceManager
import mo.org.ugamm.heh.webview.api.JavascriptApi

object DeviceTasks {

    /**
     * The system facts a page may read: device info, OS version, app version and the bridge's API
     * version. A failure to read them is handed on as an unsuccessful result.
     */
    fun fetchSystemInfo(deviceManager: DeviceManager, listener: TaskListener<TaskResult<Map<String, Any?>>>) {
        val task = try {
            val app = CustomApplication.instance()
            val packageInfo = app.packageManager.getPackageInfo(app.packageName, 0)
            val info = mapOf<String, Any?>(
                "deviceInfo" to deviceManager.getDeviceInfo(),
                "osVersion" to Build.VERSION.RELEASE,
                "appVersion" to packageInfo.versionName,
                "apiVersion" to JavascriptApi.getApiVersion(),
            )
            TaskResult(info)
        } catch (e: Exception) {
            TaskResult<Map<String, Any?>>(null, e)
        }
        listener.onComplete(task)
    }
}
