package apidata

import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.data.AppWebManager
import mo.org.ugamm.heh.data.WebCode

/**
 * The URL that AppWebManager holds for a WebCode.
 */
object WebUrlResolver {
    fun resolve(manager: AppWebManager, code: WebCode): String? {
        return manager.getUrlByCode(CustomApplication.instance(), code.name)
    }
}
