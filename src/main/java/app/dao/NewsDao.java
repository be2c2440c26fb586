/*
 * Saves, deletes and lists NewsInfo rows through Room, with no filter on reads.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import mo.org.ugamm.heh.data.domain.NewsInfo;

/**
 * Room DAO of the NewsInfo table; NewsInfoDao is its implementation.
 */
@Dao
public interface NewsDao {
    /**
     * REPLACE overwrites a stored row that has the same key instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<? extends NewsInfo> urls);

    @Delete
    void deleteAll(List<? extends NewsInfo> urls);

    @Query("SELECT * FROM newsInfo")
    List<NewsInfo> getAll();
}
