/*
 * Holds a key-value map built by parsing JSON and reads entries by name. Values are converted on
 * read, not when parsed.
 */
package params

import mo.org.ugamm.heh.util.JsonUtils

/**
 * Wraps a map parsed from a JSON object and reads values from it by key.
 */
class Params(val values: Map<String, Any>?) {
    companion object {
        fun fromAny(any: Any?): Params {
            // A null input is parsed as "{}".
            val json = any?.toString() ?: "{}"
            return fromJson(json)
        }

        fun fromJson(json: String): Params {
            val map = JsonUtils.parseMap(json)
            return Params(map)
        }
    }


    fun getMap(name: String): Map<String, Any>? {
        val value = values?.get(name)
        return if (value is Map<*, *>) {
            // This cast is unchecked, so the key types are not verified.
            value as Map<String, Any>
        } else {
            null
        }
    }

    fun getString(name: String): String? {
        val value = values?.get(name)
        // Non-string values come back as their toString text, so 5 reads as "5".
        return value?.toString()
    }

    fun getString(name: String, defaultVal: String): String {
        return values?.get(name)?.toString() ?: defaultVal
    }
}
