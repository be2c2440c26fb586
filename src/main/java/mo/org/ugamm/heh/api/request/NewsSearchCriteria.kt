/*
 * Serializable paging criteria that default to page 0 with 30 items per page.
 */
package mo.org.ugamm.heh.api.request

import java.io.Serializable

class NewsSearchCriteria : Serializable {
    private var page: Int = 0
    private var size = 30
}
