/*
 * Serializable whitelist entry whose only readable field is the nullable baseUrl.
 */
package mo.org.ugamm.heh.api.response

import java.io.Serializable

class WhitelistObject : Serializable {
    private var id: String = ""
    private var baseUrl: String? = null
    private var status: String = ""

    fun getBaseUrl(): String? {
        return baseUrl
    }
}
