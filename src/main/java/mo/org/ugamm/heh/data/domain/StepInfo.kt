/*
 * Room entity storing one step count per date string; curDate as primary key allows one row per
 * date.
 */
package mo.org.ugamm.heh.data.domain

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
class StepInfo : Serializable {
    @PrimaryKey
    var curDate: String = ""

    @ColumnInfo(defaultValue = "")
    var steps: Int = -1
}
