/*
 * Serializable result page that exposes only content, which stays null unless it is set from
 * outside this class.
 */
package mo.org.ugamm.heh.api.response

import java.io.Serializable

class PageResponse<T> : Serializable {
    private var content: List<T>? = null
    private var empty: Boolean = false
    private var last: Boolean = true
    private var totalElements: Long = 0

    fun getContent(): List<T>? {
        return content
    }
}
