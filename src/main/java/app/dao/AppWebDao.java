/*
 * Saves, deletes and reads AppWebInfo rows through Room; on insert, a row that clashes on its key
 * replaces the stored one.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import mo.org.ugamm.heh.data.domain.AppWebInfo;

/**
 * Room DAO of the AppWebInfo table; AppWebInfoDao is its implementation.
 */
@Dao
public interface AppWebDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<? extends AppWebInfo> urls);

    @Delete
    void deleteAll(List<? extends AppWebInfo> urls);

    @Query("SELECT * FROM appWebInfo")
    List<AppWebInfo> getAll();

    /**
     * Only rows with status 'A' match, so a code whose row has another status yields null.
     */
    @Query("SELECT * FROM appWebInfo WHERE code = :code and status = 'A' ")
    AppWebInfo findByCode(String code);
}
