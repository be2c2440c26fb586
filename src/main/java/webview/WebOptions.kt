/*
 * Reads one web option from a loosely typed map, using the type of the default value to decide how
 * the stored value is converted.
 */
package webview

import mo.org.ugamm.heh.webview.activity.WebOption

object WebOptions {

    fun getOption(
        options: Map<String, Any?>?,
        key: WebOption,
        defaultObject: Any,
    ): Any {
        // A missing map or a missing key yields the default.
        if (options == null) {
            return defaultObject
        }
        val value = options[key.value()]
        if (value == null) {
            return defaultObject
        }
        // With a Boolean default, "TRUE" or "true" gives true, while "yes" gives back the default.
        // With a String default, 5 becomes "5". Any other default type returns the stored value
        // unconverted.
        return when (defaultObject) {
            is String -> value.toString()
            is Boolean -> {
                when {
                    value is Boolean -> {
                        value
                    }

                    value.toString().equals("true", true) -> {
                        true
                    }

                    value.toString().equals("false", true) -> {
                        false
                    }

                    else -> {
                        defaultObject
                    }
                }
            }

            else -> value
        }
    }
}
