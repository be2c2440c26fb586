/*
 * Room entity for a mini app keyed by id, with Cn/En names and short names, Cn/Pt URLs, status and
 * authCode. It is Comparable by index, so sorting a list orders it by ascending index.
 */
package mo.org.ugamm.heh.data.domain

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
class MiniAppInfo : Serializable, Comparable<MiniAppInfo> {
    /**
     * index and needAuth carry no column default, unlike the string fields below.
     */
    var index: Int = 0

    var needAuth: Boolean = false

    @PrimaryKey
    var id: String = ""

    @ColumnInfo(defaultValue = "")
    var code: String = ""

    @ColumnInfo(defaultValue = "")
    var nameCn: String = ""

    @ColumnInfo(defaultValue = "")
    var nameEn: String = ""

    @ColumnInfo(defaultValue = "")
    var shortNameCn: String = ""

    @ColumnInfo(defaultValue = "")
    var shortNameEn: String = ""

    @ColumnInfo(defaultValue = "")
    var urlCn: String = ""

    @ColumnInfo(defaultValue = "")
    var urlPt: String = ""

    @ColumnInfo(defaultValue = "")
    var status: String = ""

    @ColumnInfo(defaultValue = "")
    var authCode: String = ""

    @ColumnInfo(defaultValue = "")
    var modifiedTime: String = ""

    override fun compareTo(other: MiniAppInfo): Int {
        // Subtracting indices gives the order, e.g. index 2 against 5 yields -3, so the app with
        // index 2 sorts first.
        return this.index - other.index
    }
}
