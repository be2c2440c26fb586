/*
 * Keeps a per-day step count in a Room-managed StepInfo table with two columns: curDate as a
 * string and steps as an integer. The delete and update statements match rows by curDate. insert
 * writes one record in its own transaction and replaces any conflicting row. findByDate looks up
 * one day's record and returns null when none is stored. Both methods use the single database
 * passed to the constructor.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import mo.org.ugamm.heh.data.domain.StepInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StepInfoDao implements StepDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<StepInfo> __insertionAdapterOfStepInfo;

    public final EntityDeletionOrUpdateAdapter<StepInfo> __deletionAdapterOfStepInfo;

    public final EntityDeletionOrUpdateAdapter<StepInfo> __updateAdapterOfStepInfo;

    public StepInfoDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStepInfo = new EntityInsertionAdapter<StepInfo>(__db) {
            @Override
            public String createQuery() {
                // With curDate as the key, a second insert for the same date replaces the stored
                // row, so the latest value wins: inserting 500 and then 800 for one date leaves
                // 800.
                return "INSERT OR REPLACE INTO `StepInfo` (`curDate`,`steps`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StepInfo value) {
                if (value.getCurDate() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCurDate());
                }
                // steps is bound as a long with no null check, so position 2 always receives an
                // integer.
                stmt.bindLong(2, value.getSteps());
            }
        };
        this.__deletionAdapterOfStepInfo = new EntityDeletionOrUpdateAdapter<StepInfo>(__db) {
            @Override
            public String createQuery() {
                // Room's delete adapter matches on the entity's primary key, which is curDate
                // here; steps plays no part in which row is removed.
                return "DELETE FROM `StepInfo` WHERE `curDate` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StepInfo value) {
                if (value.getCurDate() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCurDate());
                }
            }
        };
        this.__updateAdapterOfStepInfo = new EntityDeletionOrUpdateAdapter<StepInfo>(__db) {
            @Override
            public String createQuery() {
                // The third placeholder is the WHERE curDate and is bound with the same value as
                // the first, so the key stays the same.
                return "UPDATE OR ABORT `StepInfo` SET `curDate` = ?,`steps` = ? WHERE `curDate` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StepInfo value) {
                if (value.getCurDate() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCurDate());
                }
                stmt.bindLong(2, value.getSteps());
                if (value.getCurDate() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCurDate());
                }
            }
        };
    }

    @Override
    public void insert(final StepInfo info) {
        __db.assertNotSuspendingTransaction();
        // Even a single-row insert runs in a transaction. If it throws, setTransactionSuccessful
        // is skipped and endTransaction rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfStepInfo.insert(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public StepInfo findByDate(final String curDate) {
        // Exact string match on curDate, so the caller must pass the date in the same text form it
        // was stored with. A null argument binds NULL, which never equals anything in SQL, so the
        // result is null.
        final String _sql = "SELECT * FROM stepInfo WHERE curDate = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (curDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, curDate);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // SELECT * has no fixed column order, so both indexes are resolved by name; a missing
            // column throws before any row is read.
            final int _cursorIndexOfCurDate = CursorUtil.getColumnIndexOrThrow(_cursor, "curDate");
            final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
            final StepInfo _result;
            // Only the first row is used; if no row exists for the date, the method returns null.
            if(_cursor.moveToFirst()) {
                _result = new StepInfo();
                final String _tmpCurDate;
                if (_cursor.isNull(_cursorIndexOfCurDate)) {
                    _tmpCurDate = null;
                } else {
                    _tmpCurDate = _cursor.getString(_cursorIndexOfCurDate);
                }
                _result.setCurDate(_tmpCurDate);
                final int _tmpSteps;
                _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
                _result.setSteps(_tmpSteps);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released on every path, including when
            // an exception is thrown.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
