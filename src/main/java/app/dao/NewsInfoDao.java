/*
 * Stores NewsInfo records in a Room-managed SQLite table named NewsInfo with ten columns. Most
 * fields are strings, bound and read through null checks. issueDate passes through one shared
 * DateConverter: it becomes a nullable Long timestamp on write and converts back on read.
 * published is stored as the integer 1 or 0. The constructor prepares insert, delete, update and
 * delete-all statements over one database; insertAll and deleteAll apply them to a list in a
 * single transaction, and getAll reads every row by fixed column position.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mo.org.ugamm.heh.data.domain.NewsInfo;
import app.converters.DateConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsInfoDao implements NewsDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<NewsInfo> __insertionAdapterOfNewsInfo;

    // One converter instance serves the insert binder, the update binder and getAll, so issueDate
    // is written and read with the same conversion.
    public final DateConverter __dateConverter = new DateConverter();

    public final EntityDeletionOrUpdateAdapter<NewsInfo> __deletionAdapterOfNewsInfo;

    public final EntityDeletionOrUpdateAdapter<NewsInfo> __updateAdapterOfNewsInfo;

    // Empties the whole newsInfo table when it is executed.
    public final SharedSQLiteStatement __preparedStmtOfDeleteAllNewsInfo;

    public NewsInfoDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNewsInfo = new EntityInsertionAdapter<NewsInfo>(__db) {
            @Override
            public String createQuery() {
                // A row that conflicts with a stored one on a unique or primary key is replaced,
                // so re-inserting a news item overwrites it instead of failing the batch.
                return "INSERT OR REPLACE INTO `NewsInfo` (`id`,`title`,`content`,`issuer`,`issueDate`,`publishTime`,`published`,`offTime`,`status`,`modifiedTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NewsInfo value) {
                // Placeholders 1 to 10 follow the column order in the INSERT. A null string must
                // go through bindNull, because bindString throws on null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                if (value.getIssuer() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIssuer());
                }
                final Long _tmp;
                // The converter's result is nullable: a null Long binds SQL NULL at position 5,
                // and any other value is bound as an integer.
                _tmp = __dateConverter.toTimestamp(value.getIssueDate());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
                if (value.getPublishTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPublishTime());
                }
                final int _tmp_1;
                // The boolean is stored as an integer, 1 for true and 0 for false. There is no
                // null branch, so position 7 always receives an integer.
                _tmp_1 = value.getPublished() ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                if (value.getOffTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getOffTime());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getStatus());
                }
                if (value.getModifiedTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getModifiedTime());
                }
            }
        };
        this.__deletionAdapterOfNewsInfo = new EntityDeletionOrUpdateAdapter<NewsInfo>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched by id alone; the other field values on the passed object make
                // no difference.
                return "DELETE FROM `NewsInfo` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NewsInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfNewsInfo = new EntityDeletionOrUpdateAdapter<NewsInfo>(__db) {
            @Override
            public String createQuery() {
                // Eleven placeholders: ten for SET in column order, and an eleventh for the WHERE
                // id, which repeats the value bound first, so the key stays the same.
                return "UPDATE OR ABORT `NewsInfo` SET `id` = ?,`title` = ?,`content` = ?,`issuer` = ?,`issueDate` = ?,`publishTime` = ?,`published` = ?,`offTime` = ?,`status` = ?,`modifiedTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NewsInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                if (value.getIssuer() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIssuer());
                }
                final Long _tmp;
                // Same conversion as the insert binder, so an update writes issueDate in the same
                // integer form.
                _tmp = __dateConverter.toTimestamp(value.getIssueDate());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
                if (value.getPublishTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPublishTime());
                }
                final int _tmp_1;
                // Same 1 or 0 encoding as the insert binder, so stored values stay comparable.
                _tmp_1 = value.getPublished() ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                if (value.getOffTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getOffTime());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getStatus());
                }
                if (value.getModifiedTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getModifiedTime());
                }
                if (value.getId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAllNewsInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so newsInfo here is the NewsInfo table.
                final String _query = "DELETE FROM newsInfo";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<? extends NewsInfo> urls) {
        // Room's guard against this blocking call running during a suspending transaction; it
        // throws before anything is written.
        __db.assertNotSuspendingTransaction();
        // All rows commit together. An exception from any insert skips setTransactionSuccessful,
        // and endTransaction in the finally block rolls the batch back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfNewsInfo.insert(urls);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(final List<? extends NewsInfo> urls) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the id-keyed DELETE once per element inside the same transaction; elements with
            // no stored row delete nothing.
            __deletionAdapterOfNewsInfo.handleMultiple(urls);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<NewsInfo> getAll() {
        // Columns are listed explicitly, so index 0 is id through index 9 for modifiedTime,
        // matching the fixed positions read below. Adding a column means changing both this list
        // and those indexes.
        final String _sql = "SELECT `newsInfo`.`id` AS `id`, `newsInfo`.`title` AS `title`, `newsInfo`.`content` AS `content`, `newsInfo`.`issuer` AS `issuer`, `newsInfo`.`issueDate` AS `issueDate`, `newsInfo`.`publishTime` AS `publishTime`, `newsInfo`.`published` AS `published`, `newsInfo`.`offTime` AS `offTime`, `newsInfo`.`status` AS `status`, `newsInfo`.`modifiedTime` AS `modifiedTime` FROM newsInfo";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Pre-sized to the row count; an empty table gives an empty list rather than null.
            final List<NewsInfo> _result = new ArrayList<NewsInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NewsInfo _item;
                _item = new NewsInfo();
                final String _tmpId;
                if (_cursor.isNull(0)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(0);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                if (_cursor.isNull(1)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(1);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpContent;
                if (_cursor.isNull(2)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(2);
                }
                _item.setContent(_tmpContent);
                final String _tmpIssuer;
                if (_cursor.isNull(3)) {
                    _tmpIssuer = null;
                } else {
                    _tmpIssuer = _cursor.getString(3);
                }
                _item.setIssuer(_tmpIssuer);
                final Long _tmp;
                // issueDate is checked for NULL first, so the converter receives null for a
                // missing value instead of a number.
                if (_cursor.isNull(4)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(4);
                }
                _item.setIssueDate(__dateConverter.toDate(_tmp));
                final String _tmpPublishTime;
                if (_cursor.isNull(5)) {
                    _tmpPublishTime = null;
                } else {
                    _tmpPublishTime = _cursor.getString(5);
                }
                _item.setPublishTime(_tmpPublishTime);
                final boolean _tmpPublished;
                final int _tmp_1;
                // There is no null check here. Any nonzero stored value reads as true, so the 1
                // written by the binders comes back as true and 0 as false.
                _tmp_1 = _cursor.getInt(6);
                _tmpPublished = _tmp_1 != 0;
                _item.setPublished(_tmpPublished);
                final String _tmpOffTime;
                if (_cursor.isNull(7)) {
                    _tmpOffTime = null;
                } else {
                    _tmpOffTime = _cursor.getString(7);
                }
                _item.setOffTime(_tmpOffTime);
                final String _tmpStatus;
                if (_cursor.isNull(8)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(8);
                }
                _item.setStatus(_tmpStatus);
                final String _tmpModifiedTime;
                if (_cursor.isNull(9)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getString(9);
                }
                _item.setModifiedTime(_tmpModifiedTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor, then returns the pooled statement, even when mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
