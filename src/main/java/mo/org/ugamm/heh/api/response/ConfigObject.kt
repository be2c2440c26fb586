/*
 * Serializable configuration record; only uploadSetpsSecond can be read, and it defaults to 0.
 */
package mo.org.ugamm.heh.api.response

import java.io.Serializable

class ConfigObject : Serializable {
    private var id: String = ""
    private var modifiedTime: String? = null
    private var uploadSetpsSecond: Int = 0

    fun getUploadSetpsSecond(): Int {
        return uploadSetpsSecond
    }
}
