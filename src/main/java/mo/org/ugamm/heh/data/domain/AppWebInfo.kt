/*
 * Room entity for a web entry keyed by id, holding Cn/En names and Cn/Pt URLs with status and
 * modifiedTime.
 */
package mo.org.ugamm.heh.data.domain

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
class AppWebInfo : Serializable {
    @PrimaryKey
    var id: String = ""

    @ColumnInfo(defaultValue = "")
    var code: String = ""

    @ColumnInfo(defaultValue = "")
    var nameCn: String = ""

    @ColumnInfo(defaultValue = "")
    var nameEn: String = ""

    @ColumnInfo(defaultValue = "")
    var urlCn: String = ""

    @ColumnInfo(defaultValue = "")
    var urlPt: String = ""

    @ColumnInfo(defaultValue = "")
    var status: String = ""

    @ColumnInfo(defaultValue = "")
    var modifiedTime: String = ""

    /**
     * Only modifiedTime and urlCn are compared, so an entry whose urlPt or name alone differs
     * reports no change.
     */
    fun hasChanged(old: AppWebInfo): Boolean {
        return this.modifiedTime != old.modifiedTime || this.urlCn != old.urlCn
    }
}
