/*
 * Room's generated database class for the four tables MiniAppInfo, AppWebInfo, NewsInfo and
 * StepInfo. createOpenHelper wires a RoomOpenHelper delegate into the configured SQLite helper
 * factory. That delegate creates or drops the tables, checks the live schema against the expected
 * one, and records the open database so the invalidation tracker can watch the tables.
 * createInvalidationTracker and clearAllTables share that table list. The DAO accessors lazily
 * build one implementation each, handing them this database.
 */
package mo.org.ugamm.heh.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dao.AppWebDao;
import app.dao.AppWebInfoDao;
import app.dao.MiniAppDao;
import app.dao.MiniAppInfoDao;
import app.dao.NewsDao;
import app.dao.NewsInfoDao;
import app.dao.StepDao;
import app.dao.StepInfoDao;

/**
 * Concrete database that Room builds and returns, so callers reach it through the abstract
 * AppDataBase type and its DAO accessor methods.
 */
@SuppressWarnings("unchecked")
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Cached DAO instance, null until appWebDao() first runs; it is volatile so a thread taking the
   * unsynchronized fast path sees a fully published object.
   */
  public volatile AppWebDao _appWebDao;

  public volatile NewsDao _newsDao;

  public volatile StepDao _stepDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 is the schema version Room compares with the stored database version to decide between
    // create, migrate or destructive recreate. The first trailing hash is the identity hash, and
    // must equal the value that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table has a single TEXT or date primary key, and its TEXT columns default to an
        // empty string. These clauses must match the defaults declared in onValidateSchema
        // exactly, or validation fails on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MiniAppInfo` (`id` TEXT NOT NULL, `code` TEXT NOT NULL DEFAULT '', `nameCn` TEXT NOT NULL DEFAULT '', `nameEn` TEXT NOT NULL DEFAULT '', `shortNameCn` TEXT NOT NULL DEFAULT '', `shortNameEn` TEXT NOT NULL DEFAULT '', `index` INTEGER NOT NULL, `urlCn` TEXT NOT NULL DEFAULT '', `urlPt` TEXT NOT NULL DEFAULT '', `status` TEXT NOT NULL DEFAULT '', `needAuth` INTEGER NOT NULL, `authCode` TEXT NOT NULL DEFAULT '', `modifiedTime` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppWebInfo` (`id` TEXT NOT NULL, `code` TEXT NOT NULL DEFAULT '', `nameCn` TEXT NOT NULL DEFAULT '', `nameEn` TEXT NOT NULL DEFAULT '', `urlCn` TEXT NOT NULL DEFAULT '', `urlPt` TEXT NOT NULL DEFAULT '', `status` TEXT NOT NULL DEFAULT '', `modifiedTime` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsInfo` (`id` TEXT NOT NULL, `title` TEXT NOT NULL DEFAULT '', `content` TEXT NOT NULL DEFAULT '', `issuer` TEXT NOT NULL DEFAULT '', `issueDate` INTEGER, `publishTime` TEXT NOT NULL DEFAULT '', `published` INTEGER NOT NULL, `offTime` TEXT NOT NULL DEFAULT '', `status` TEXT NOT NULL DEFAULT '', `modifiedTime` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StepInfo` (`curDate` TEXT NOT NULL, `steps` INTEGER NOT NULL, PRIMARY KEY(`curDate`))");
        // room_master_table keeps one row with the fixed id 42. INSERT OR REPLACE rewrites it, so
        // calling this again leaves one row holding the current identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '55e68d8c8d617bf7232eafcf4a6d5813')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped here; room_master_table is kept, and createAllTables
        // rewrites its row afterwards with the new hash.
        _db.execSQL("DROP TABLE IF EXISTS `MiniAppInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `AppWebInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `NewsInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `StepInfo`");
        // mCallbacks comes from the database builder and may be null when no callbacks were added,
        // so each hook guards before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised, because
        // internalInitInvalidationTracker works on this open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room drops its full-text search sync triggers before any migration step runs, so
        // migrations can alter tables without stale triggers firing.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's initial capacity is the column count. Each Column takes the name, SQL type,
        // NOT NULL flag, primary key position (1 for the key, 0 otherwise), default value text and
        // origin.
        final HashMap<String, TableInfo.Column> _columnsMiniAppInfo = new HashMap<String, TableInfo.Column>(13);
        _columnsMiniAppInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("code", new TableInfo.Column("code", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("nameCn", new TableInfo.Column("nameCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("nameEn", new TableInfo.Column("nameEn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("shortNameCn", new TableInfo.Column("shortNameCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("shortNameEn", new TableInfo.Column("shortNameEn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("urlCn", new TableInfo.Column("urlCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("urlPt", new TableInfo.Column("urlPt", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("status", new TableInfo.Column("status", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("needAuth", new TableInfo.Column("needAuth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("authCode", new TableInfo.Column("authCode", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniAppInfo.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMiniAppInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMiniAppInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMiniAppInfo = new TableInfo("MiniAppInfo", _columnsMiniAppInfo, _foreignKeysMiniAppInfo, _indicesMiniAppInfo);
        // TableInfo.read inspects the table as it exists on disk. If the table is absent, the
        // result has no columns and fails the equality check below.
        final TableInfo _existingMiniAppInfo = TableInfo.read(_db, "MiniAppInfo");
        // Tables are checked in order and the first mismatch returns at once, so a failing report
        // names only that table. It shows the expected and found descriptions, and the open then
        // fails.
        if (!_infoMiniAppInfo.equals(_existingMiniAppInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "MiniAppInfo(mo.org.ugamm.heh.data.domain.MiniAppInfo).\n"
                  + " Expected:\n" + _infoMiniAppInfo + "\n"
                  + " Found:\n" + _existingMiniAppInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsAppWebInfo = new HashMap<String, TableInfo.Column>(8);
        _columnsAppWebInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWebInfo.put("code", new TableInfo.Column("code", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWebInfo.put("nameCn", new TableInfo.Column("nameCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWebInfo.put("nameEn", new TableInfo.Column("nameEn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWebInfo.put("urlCn", new TableInfo.Column("urlCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWebInfo.put("urlPt", new TableInfo.Column("urlPt", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWebInfo.put("status", new TableInfo.Column("status", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWebInfo.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppWebInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppWebInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppWebInfo = new TableInfo("AppWebInfo", _columnsAppWebInfo, _foreignKeysAppWebInfo, _indicesAppWebInfo);
        final TableInfo _existingAppWebInfo = TableInfo.read(_db, "AppWebInfo");
        if (!_infoAppWebInfo.equals(_existingAppWebInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "AppWebInfo(mo.org.ugamm.heh.data.domain.AppWebInfo).\n"
                  + " Expected:\n" + _infoAppWebInfo + "\n"
                  + " Found:\n" + _existingAppWebInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsNewsInfo = new HashMap<String, TableInfo.Column>(10);
        _columnsNewsInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsInfo.put("title", new TableInfo.Column("title", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsInfo.put("content", new TableInfo.Column("content", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsInfo.put("issuer", new TableInfo.Column("issuer", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // issueDate is the only nullable column, since false here matches its DDL, which lacks NOT
        // NULL. Marking it non-null in one place but not the other would break validation.
        _columnsNewsInfo.put("issueDate", new TableInfo.Column("issueDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsInfo.put("publishTime", new TableInfo.Column("publishTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsInfo.put("published", new TableInfo.Column("published", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsInfo.put("offTime", new TableInfo.Column("offTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsInfo.put("status", new TableInfo.Column("status", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsInfo.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsInfo = new TableInfo("NewsInfo", _columnsNewsInfo, _foreignKeysNewsInfo, _indicesNewsInfo);
        final TableInfo _existingNewsInfo = TableInfo.read(_db, "NewsInfo");
        if (!_infoNewsInfo.equals(_existingNewsInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "NewsInfo(mo.org.ugamm.heh.data.domain.NewsInfo).\n"
                  + " Expected:\n" + _infoNewsInfo + "\n"
                  + " Found:\n" + _existingNewsInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsStepInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsStepInfo.put("curDate", new TableInfo.Column("curDate", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepInfo.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStepInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStepInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStepInfo = new TableInfo("StepInfo", _columnsStepInfo, _foreignKeysStepInfo, _indicesStepInfo);
        final TableInfo _existingStepInfo = TableInfo.read(_db, "StepInfo");
        if (!_infoStepInfo.equals(_existingStepInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "StepInfo(mo.org.ugamm.heh.data.domain.StepInfo).\n"
                  + " Expected:\n" + _infoStepInfo + "\n"
                  + " Found:\n" + _existingStepInfo);
        }
        // Reached only after all four tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "55e68d8c8d617bf7232eafcf4a6d5813", "fa0c483478fd8654fbca8fddd2cc2365");
    // The file name comes from the Room configuration, and the RoomOpenHelper callback drives
    // creation, upgrade and validation when the helper first opens the database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen on the builder produces the actual helper; this method only assembles its
    // configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty and the tracker watches just the
    // four named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MiniAppInfo","AppWebInfo","NewsInfo","StepInfo");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless main-thread queries were allowed on
    // the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes run in one transaction, so either every table is emptied or, if one
      // fails, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MiniAppInfo`");
      _db.execSQL("DELETE FROM `AppWebInfo`");
      _db.execSQL("DELETE FROM `NewsInfo`");
      _db.execSQL("DELETE FROM `StepInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs in the finally block, even when a delete failed. It flushes the
      // write-ahead log into the main file before space is reclaimed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call sits within an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keys are the DAO interfaces and values are the converter classes each implementation
    // reports. Room uses this to check that the builder supplied every required converter.
    _typeConvertersMap.put(MiniAppDao.class, MiniAppInfoDao.getRequiredConverters());
    _typeConvertersMap.put(AppWebDao.class, AppWebInfoDao.getRequiredConverters());
    _typeConvertersMap.put(NewsDao.class, NewsInfoDao.getRequiredConverters());
    _typeConvertersMap.put(StepDao.class, StepInfoDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist, so version upgrades rely only on migrations or fallback settings
    // given on the builder.
    return Arrays.asList();
  }

  @Override
  public AppWebDao appWebDao() {
    // Fast path without locking once the DAO exists. The volatile read makes the double-checked
    // locking below valid.
    if (_appWebDao != null) {
      return _appWebDao;
    } else {
      synchronized(this) {
        // A second check inside the lock stops two threads that both saw null from each creating
        // an instance. All later callers receive the same object.
        if(_appWebDao == null) {
          _appWebDao = new AppWebInfoDao(this);
        }
        return _appWebDao;
      }
    }
  }

  @Override
  public NewsDao newsDao() {
    if (_newsDao != null) {
      return _newsDao;
    } else {
      synchronized(this) {
        // Same lazy double-checked pattern as appWebDao, guarded by the same lock on this
        // database.
        if(_newsDao == null) {
          _newsDao = new NewsInfoDao(this);
        }
        return _newsDao;
      }
    }
  }

  @Override
  public StepDao stepDao() {
    if (_stepDao != null) {
      return _stepDao;
    } else {
      synchronized(this) {
        // Same lazy double-checked pattern; the StepInfoDao built here is shared by every later
        // caller.
        if(_stepDao == null) {
          _stepDao = new StepInfoDao(this);
        }
        return _stepDao;
      }
    }
  }
}
