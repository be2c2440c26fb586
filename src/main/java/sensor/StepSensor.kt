package sensor

import android.content.ContentResolver
import android.net.Uri
import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.data.domain.StepInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The system step counter some ROMs (MIUI) keep for every app: a content provider whose rows are
 * walking periods with their begin/end time in epoch milliseconds and the steps taken in them.
 */
object StepSensor {
    private const val AUTHORITY = "com.miui.providers.steps"
    private val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/item")
    private const val BEGIN_TIME = "_begin_time"
    private const val STEPS = "_steps"

    /**
     * Whether the ROM declares the step provider feature (miui.util.FeatureParser
     * "support_steps_provider"); false on a ROM without that class.
     */
    @JvmStatic
    fun isSupported(): Boolean {
        return try {
            val parser = Class.forName("miui.util.FeatureParser")
            val getBoolean = parser.getMethod("getBoolean", String::class.java, Boolean::class.javaPrimitiveType)
            getBoolean.invoke(null, "support_steps_provider", false) as? Boolean ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Supported, and the provider can be reached through the app's ContentResolver.
     */
    @JvmStatic
    fun isAvailable(): Boolean {
        if (!isSupported()) return false
        val client = CustomApplication.instance().contentResolver.acquireContentProviderClient(CONTENT_URI) ?: return false
        client.close()
        return true
    }

    /**
     * The steps of the periods that began on the day of [date] (local time), under that day's
     * yyyy-MM-dd; 0 steps when the provider holds none.
     */
    @JvmStatic
    fun getStepInfo(contentResolver: ContentResolver, date: Date): StepInfo {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val dayStart = calendar.timeInMillis
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        val nextDayStart = calendar.timeInMillis

        var steps = 0
        contentResolver.query(
            CONTENT_URI,
            arrayOf(STEPS),
            "$BEGIN_TIME >= ? AND $BEGIN_TIME < ?",
            arrayOf(dayStart.toString(), nextDayStart.toString()),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                steps += cursor.getInt(0)
            }
        }

        val stepInfo = StepInfo()
        stepInfo.curDate = SimpleDateFormat("yyyy-MM-dd").format(date)
        stepInfo.steps = steps
        return stepInfo
    }
}
