/*
 * Room database holding the mini app, web, news and step tables, with Date columns stored through
 * DateConverter. The companion keeps one lazily built instance. getDatabase is synchronized so
 * concurrent first calls build it once, and init only forces that build early. Queries may run on
 * the main thread, and because addMigrations receives nothing, any version change drops and
 * recreates the tables.
 */
package mo.org.ugamm.heh.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import app.converters.DateConverter
import app.dao.AppWebDao
import app.dao.NewsDao
import app.dao.StepDao
import mo.org.ugamm.heh.data.domain.AppWebInfo
import mo.org.ugamm.heh.data.domain.MiniAppInfo
import mo.org.ugamm.heh.data.domain.NewsInfo
import mo.org.ugamm.heh.data.domain.StepInfo

/**
 * Raising the version without adding a migration wipes all stored rows through the destructive
 * fallback.
 */
@Database(entities = [MiniAppInfo::class, AppWebInfo::class, NewsInfo::class, StepInfo::class], version = 3)
@TypeConverters(DateConverter::class)
abstract class AppDataBase : RoomDatabase() {
    abstract fun newsDao(): NewsDao?

    abstract fun appWebDao(): AppWebDao?

    abstract fun stepDao(): StepDao?

    companion object {
        private var instance: AppDataBase? = null

        @Synchronized
        fun getDatabase(context: Context): AppDataBase? {
            if (instance == null) {
                // The application context is used so the long-lived singleton does not keep an
                // Activity alive.
                instance = Room.databaseBuilder(context.applicationContext, AppDataBase::class.java, "mo.org.ugamm.heh.db")
                        .allowMainThreadQueries()
                        .addCallback(DatabaseCallback)
                        .addMigrations()
                        .fallbackToDestructiveMigration()
                        .build()
            }
            return instance
        }

        fun init(context: Context) {
            getDatabase(context)
        }
    }

    object DatabaseCallback : Callback() {
        /**
         * Nothing is seeded on creation; the callback only defers to the base class.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
        }
    }
}
