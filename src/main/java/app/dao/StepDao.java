package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import mo.org.ugamm.heh.data.domain.StepInfo;

/**
 * Room DAO of the StepInfo table (one row per yyyy-MM-dd date); StepInfoDao is its implementation.
 */
@Dao
public interface StepDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(StepInfo info);

    @Query("SELECT * FROM stepInfo WHERE curDate = :curDate")
    StepInfo findByDate(String curDate);
}
