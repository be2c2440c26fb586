/*
 * Serializable request for a step count and its date, stamped at construction with DeviceManager's
 * device info.
 */
package mo.org.ugamm.heh.api.request

import java.io.Serializable
import mo.org.ugamm.heh.core.service.DeviceManager

class StepInfoRequest(step: Int, stepDate: String) : Serializable {
    private var device: String = ""
    private var step: Int = 0
    private var stepDate: String = ""

    init {
        this.device = DeviceManager.getInstance().getDeviceInfo()
        this.step = step
        this.stepDate = stepDate
    }
}
