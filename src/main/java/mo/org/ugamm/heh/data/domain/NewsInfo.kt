/*
 * Room entity for a news item keyed by id. issueDate is a nullable Date stored through the
 * database's DateConverter, while publishTime, offTime and modifiedTime stay plain strings.
 */
package mo.org.ugamm.heh.data.domain

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

@Entity
class NewsInfo : Serializable {
    @PrimaryKey
    var id: String = ""
    /**
     * Null when no issue date is set.
     */
    var issueDate: Date? = null

    var published: Boolean = false

    @ColumnInfo(defaultValue = "")
    var title: String = ""

    @ColumnInfo(defaultValue = "")
    var content: String = ""

    @ColumnInfo(defaultValue = "")
    var issuer: String = ""
    @ColumnInfo(defaultValue = "")
    var publishTime: String = ""
    @ColumnInfo(defaultValue = "")
    var offTime: String = ""
    @ColumnInfo(defaultValue = "")
    var status: String = ""

    @ColumnInfo(defaultValue = "")
    var modifiedTime: String = ""
}
