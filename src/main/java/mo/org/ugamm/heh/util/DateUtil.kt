package mo.org.ugamm.heh.util

import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    /**
     * Today as yyyy-MM-dd in the device's time zone, the key of the StepInfo table.
     */
    @JvmStatic
    fun currentDate(): String {
        return SimpleDateFormat("yyyy-MM-dd").format(Date())
    }
}
