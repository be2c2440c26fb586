package mo.org.ugamm.heh.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken

/**
 * One shared Gson. Numbers inside parsed maps stay whole numbers where they are whole.
 */
object JsonUtils {
    private val gson: Gson = GsonBuilder()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .create()

    @JvmStatic
    fun getInstance(): Gson = gson

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    /**
     * A JSON object as a map; empty for null, blank or anything that is not a JSON object.
     */
    @JvmStatic
    fun parseMap(json: String?): Map<String, Any> {
        if (json.isNullOrBlank()) return emptyMap()
        return try {
            gson.fromJson<Map<String, Any>>(json, object : TypeToken<Map<String, Any>>() {}.type) ?: emptyMap()
        } catch (e: JsonParseException) {
            emptyMap()
        }
    }
}
