/*
 * Persists AppWebInfo records in a Room-managed SQLite table named AppWebInfo, with each of the
 * eight string fields stored in a column of the same name. The constructor builds Room statement
 * adapters once over the database passed in. insertAll and deleteAll run those adapters over a
 * list inside one transaction. getAll and findByCode acquire a pooled query, map cursor rows into
 * new AppWebInfo objects, and close the cursor and release the query in a finally block. Every
 * field is a String, so each value is bound and read through a null check that maps Java null to
 * SQL NULL and back.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mo.org.ugamm.heh.data.domain.AppWebInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppWebInfoDao implements AppWebDao {
    // Database that every adapter and query in this class runs against; the transaction calls in
    // insertAll and deleteAll act on it as well.
    public final RoomDatabase __db;

    // Built once in the constructor, so Room can reuse its compiled statement across calls to
    // insertAll.
    public final EntityInsertionAdapter<AppWebInfo> __insertionAdapterOfAppWebInfo;

    // Deletes rows matched by id alone; deleteAll runs it once per list element.
    public final EntityDeletionOrUpdateAdapter<AppWebInfo> __deletionAdapterOfAppWebInfo;

    // Rewrites all eight columns of the row whose id equals the entity's id.
    public final EntityDeletionOrUpdateAdapter<AppWebInfo> __updateAdapterOfAppWebInfo;

    // Shared statement that empties the whole table each time it is acquired and executed.
    public final SharedSQLiteStatement __preparedStmtOfDeleteAllAppWebInfo;

    public AppWebInfoDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppWebInfo = new EntityInsertionAdapter<AppWebInfo>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts with a stored one on a unique or primary
                // key replaces that row instead of failing the batch.
                return "INSERT OR REPLACE INTO `AppWebInfo` (`id`,`code`,`nameCn`,`nameEn`,`urlCn`,`urlPt`,`status`,`modifiedTime`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppWebInfo value) {
                // Placeholders 1 to 8 follow the column order in the INSERT above. A null getter
                // result must go through bindNull, because bindString throws on null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCode());
                }
                if (value.getNameCn() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNameCn());
                }
                if (value.getNameEn() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNameEn());
                }
                if (value.getUrlCn() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUrlCn());
                }
                if (value.getUrlPt() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrlPt());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getStatus());
                }
                if (value.getModifiedTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getModifiedTime());
                }
            }
        };
        this.__deletionAdapterOfAppWebInfo = new EntityDeletionOrUpdateAdapter<AppWebInfo>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so a stored row is deleted even if the passed object's
                // other fields differ; an id with no stored row deletes nothing.
                return "DELETE FROM `AppWebInfo` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppWebInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfAppWebInfo = new EntityDeletionOrUpdateAdapter<AppWebInfo>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT stops the statement and undoes its change if a constraint is
                // broken. The SET clause writes id as well, using the same value as the WHERE
                // clause, so the key stays the same.
                return "UPDATE OR ABORT `AppWebInfo` SET `id` = ?,`code` = ?,`nameCn` = ?,`nameEn` = ?,`urlCn` = ?,`urlPt` = ?,`status` = ?,`modifiedTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppWebInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCode());
                }
                if (value.getNameCn() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNameCn());
                }
                if (value.getNameEn() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNameEn());
                }
                if (value.getUrlCn() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUrlCn());
                }
                if (value.getUrlPt() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrlPt());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getStatus());
                }
                if (value.getModifiedTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getModifiedTime());
                }
                // The ninth placeholder is the WHERE id and repeats the value bound at position 1.
                if (value.getId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAllAppWebInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so appWebInfo here names the same table
                // as AppWebInfo in the statements above.
                final String _query = "DELETE FROM appWebInfo";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<? extends AppWebInfo> urls) {
        // Room's guard against running this blocking call while a suspending transaction is
        // active; it throws before the transaction is opened.
        __db.assertNotSuspendingTransaction();
        // One transaction covers the whole list. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row inserted so far. An empty list commits
        // an empty transaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAppWebInfo.insert(urls);
            __db.setTransactionSuccessful();
        } finally {
            // Runs on every path so the transaction is always closed; it commits only if
            // setTransactionSuccessful was reached.
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(final List<? extends AppWebInfo> urls) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the id-keyed DELETE once per element and returns the
            // total count of rows affected, which this method does not pass on.
            __deletionAdapterOfAppWebInfo.handleMultiple(urls);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<AppWebInfo> getAll() {
        // The column list is explicit and ordered, so the loop below reads by fixed index, 0 for
        // id through 7 for modifiedTime, instead of looking columns up by name.
        final String _sql = "SELECT `appWebInfo`.`id` AS `id`, `appWebInfo`.`code` AS `code`, `appWebInfo`.`nameCn` AS `nameCn`, `appWebInfo`.`nameEn` AS `nameEn`, `appWebInfo`.`urlCn` AS `urlCn`, `appWebInfo`.`urlPt` AS `urlPt`, `appWebInfo`.`status` AS `status`, `appWebInfo`.`modifiedTime` AS `modifiedTime` FROM appWebInfo";
        // Zero bind arguments, because the query has no placeholders. The statement comes from
        // Room's pool and is returned in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false tells Room not to copy the cursor into memory, and null passes no cancellation
        // signal, so the cursor stays backed by the database until it is closed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Pre-sized to the row count so the list never has to grow. An empty table gives an
            // empty list, never null.
            final List<AppWebInfo> _result = new ArrayList<AppWebInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final AppWebInfo _item;
                _item = new AppWebInfo();
                final String _tmpId;
                // Each column is checked for NULL before getString, so SQL NULL becomes Java null
                // in the setter; the same pattern covers the other seven columns.
                if (_cursor.isNull(0)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(0);
                }
                _item.setId(_tmpId);
                final String _tmpCode;
                if (_cursor.isNull(1)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(1);
                }
                _item.setCode(_tmpCode);
                final String _tmpNameCn;
                if (_cursor.isNull(2)) {
                    _tmpNameCn = null;
                } else {
                    _tmpNameCn = _cursor.getString(2);
                }
                _item.setNameCn(_tmpNameCn);
                final String _tmpNameEn;
                if (_cursor.isNull(3)) {
                    _tmpNameEn = null;
                } else {
                    _tmpNameEn = _cursor.getString(3);
                }
                _item.setNameEn(_tmpNameEn);
                final String _tmpUrlCn;
                if (_cursor.isNull(4)) {
                    _tmpUrlCn = null;
                } else {
                    _tmpUrlCn = _cursor.getString(4);
                }
                _item.setUrlCn(_tmpUrlCn);
                final String _tmpUrlPt;
                if (_cursor.isNull(5)) {
                    _tmpUrlPt = null;
                } else {
                    _tmpUrlPt = _cursor.getString(5);
                }
                _item.setUrlPt(_tmpUrlPt);
                final String _tmpStatus;
                if (_cursor.isNull(6)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(6);
                }
                _item.setStatus(_tmpStatus);
                final String _tmpModifiedTime;
                if (_cursor.isNull(7)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getString(7);
                }
                _item.setModifiedTime(_tmpModifiedTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool, and both steps run
            // even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public AppWebInfo findByCode(final String code) {
        // Only rows whose status is exactly 'A' match. A null code is bound as NULL, and code =
        // NULL is never true in SQL, so a null argument always returns null.
        final String _sql = "SELECT * FROM appWebInfo WHERE code = ? and status = 'A' ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // SELECT * gives no fixed column order, so each index is looked up by name. A missing
            // column throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfNameCn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameCn");
            final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
            final int _cursorIndexOfUrlCn = CursorUtil.getColumnIndexOrThrow(_cursor, "urlCn");
            final int _cursorIndexOfUrlPt = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPt");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final AppWebInfo _result;
            // Only the first matching row is mapped. The query has no ORDER BY, so if several
            // active rows share the code, which one comes first is not fixed, and the rest are
            // ignored.
            if(_cursor.moveToFirst()) {
                _result = new AppWebInfo();
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _result.setCode(_tmpCode);
                final String _tmpNameCn;
                if (_cursor.isNull(_cursorIndexOfNameCn)) {
                    _tmpNameCn = null;
                } else {
                    _tmpNameCn = _cursor.getString(_cursorIndexOfNameCn);
                }
                _result.setNameCn(_tmpNameCn);
                final String _tmpNameEn;
                if (_cursor.isNull(_cursorIndexOfNameEn)) {
                    _tmpNameEn = null;
                } else {
                    _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
                }
                _result.setNameEn(_tmpNameEn);
                final String _tmpUrlCn;
                if (_cursor.isNull(_cursorIndexOfUrlCn)) {
                    _tmpUrlCn = null;
                } else {
                    _tmpUrlCn = _cursor.getString(_cursorIndexOfUrlCn);
                }
                _result.setUrlCn(_tmpUrlCn);
                final String _tmpUrlPt;
                if (_cursor.isNull(_cursorIndexOfUrlPt)) {
                    _tmpUrlPt = null;
                } else {
                    _tmpUrlPt = _cursor.getString(_cursorIndexOfUrlPt);
                }
                _result.setUrlPt(_tmpUrlPt);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                _result.setStatus(_tmpStatus);
                final String _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
                }
                _result.setModifiedTime(_tmpModifiedTime);
            } else {
                // No active row has this code, so the method returns null rather than throwing.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns an empty list; this class names no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
