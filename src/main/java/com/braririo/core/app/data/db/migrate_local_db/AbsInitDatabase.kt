/*
 * Wraps Room's builders so the database is first created from shipped content outside Room. An
 * upgrade lets Room migrate, then rebuilds the shipped content in a temporary file and hands both
 * files to a CoreAbsRebaseTablesDatabase. Versions come from the migration list and from the
 * file's own user_version. Every path opens the database at once, so migrations, callbacks and
 * their failures all happen inside instance, where onError receives them.
 */
package com.braririo.core.app.data.db.migrate_local_db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.braririo.core.CoreManager
import com.braririo.core.app.data.db.CoreAbsRebaseTablesDatabase
import com.braririo.core.app.data.db.CoreMigrations
import com.braririo.core.modules.braririo_activities_categories.data.BraririoActivityCategoryDao
import com.braririo.core.modules.braririo_activity_details.data.db.CoreBraririoActivityDetailsDao
import com.braririo.core.modules.braririo_activity_details.data.db.CoreBraririoActivityDetailsDao_Impl
import com.braririo.core.modules.categories.data.db.CategoryDao
import com.braririo.core.modules.favourites.data.db.CoreFavouriteActivityDao
import com.braririo.core.modules.user.data.db.CoreUserDao

/**
 * The app's Room database, with the DAOs the core modules read it through.
 */
abstract class AbsInitDatabase : RoomDatabase() {

    /**
     * DEFAULT keeps the database in its file across starts; IN_MEMORY starts every run from the
     * shipped content and keeps nothing.
     */
    enum class RoomDbType {
        DEFAULT,
        IN_MEMORY
    }

    /**
     * Room generates the implementations of the abstract DAO properties.
     */
    abstract val braririoActivityCategoryDao: BraririoActivityCategoryDao

    abstract val categoryDao: CategoryDao

    abstract val userDao: CoreUserDao

    abstract val favouriteActivityDao: CoreFavouriteActivityDao

    /** The checked-in implementation, so Room's processor makes none. */
    val braririoActivityDetailsDao: CoreBraririoActivityDetailsDao by lazy { CoreBraririoActivityDetailsDao_Impl(this) }

    companion object {

        /**
         * Opens the database `name`, at the version the migrations lead to.
         *
         * - No database yet: it is made from the shipped content, then onCreate and onOpen run.
         * - An older one: Room migrates it (and checks the migrated tables); then the shipped
         *   content is made in `tempName` and startRebase may take content tables from it into the
         *   user's database. When it did not, the database in `tempName` gets the user tables of the
         *   old one (migrateTablesFromOldToNewDb) and takes its place. Then onOpen runs.
         * - The current one: it is opened and onOpen runs.
         *
         * Any failure goes to onError and gives null. isAndroidTest lets tests query on the main
         * thread.
         */
        fun instance(
            database: Class<out AbsInitDatabase>,
            name: String,
            tempName: String,
            listTablesRebase: CoreAbsRebaseTablesDatabase,
            migrations: CoreMigrations,
            onCreate: (SupportSQLiteDatabase) -> Unit,
            onOpen: (SupportSQLiteDatabase) -> Unit,
            onError: (Throwable) -> Unit,
            isAndroidTest: Boolean,
            roomDbType: RoomDbType
        ): AbsInitDatabase? = try {
            val context = CoreManager.contextLambda()
            if (roomDbType == RoomDbType.IN_MEMORY) {
                // In memory there is no file, so there is no version check and no upgrade; the
                // shipped content comes from statements run on creation.
                builder(Room.inMemoryDatabaseBuilder(context, database), migrations, isAndroidTest)
                    .addCallback(object : Callback() {
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            // The content goes in before the caller's onCreate, so that callback
                            // already sees it.
                            CurrentDbHandler.contentStatements(context).forEach { db.execSQL(it) }
                            onCreate(db)
                        }

                        override fun onOpen(db: SupportSQLiteDatabase) = onOpen(db)
                    })
                    .build()
                    .also { it.openHelper.writableDatabase }
            } else {
                // The target version is the highest end version among the migrations, e.g. 1→2 and
                // 2→3 give 3. An empty list throws, and the exception reaches onError.
                val version = migrations.migrations.maxOf { it.endVersion }
                val oldVersion = versionOf(context, name)
                if (oldVersion == 0) {
                    CurrentDbHandler(context, name, null, version).createDataBase()
                } else if (oldVersion < version) {
                    upgrade(context, database, name, tempName, listTablesRebase, migrations, oldVersion, version, isAndroidTest)
                }
                // Reading writableDatabase right away runs the callbacks and any pending migration
                // now, inside the try, rather than on the first query.
                builder(Room.databaseBuilder(context, database, name), migrations, isAndroidTest)
                    .addCallback(object : Callback() {
                        override fun onOpen(db: SupportSQLiteDatabase) {
                            // The file is made before Room opens it, so oldVersion 0 is what marks
                            // a first run here.
                            if (oldVersion == 0) onCreate(db)
                            onOpen(db)
                        }
                    })
                    .build()
                    .also { it.openHelper.writableDatabase }
            }
        } catch (e: Throwable) {
            // Every failure, including one thrown by the callbacks during the eager open, ends
            // here.
            onError(e)
            null
        }

        private fun <T : AbsInitDatabase> builder(
            builder: Builder<T>,
            migrations: CoreMigrations,
            isAndroidTest: Boolean
        ): Builder<T> {
            // The same migrations go to every builder, so the upgrade's Room pass and the final
            // open follow one path.
            builder.addMigrations(*migrations.migrations.toTypedArray())
            // Only tests may query on the main thread.
            if (isAndroidTest) builder.allowMainThreadQueries()
            return builder
        }

        /** The version of the database file; 0 when there is none. */
        private fun versionOf(context: Context, name: String): Int {
            val file = context.getDatabasePath(name)
            if (!file.exists()) return 0
            // Reads the file's user_version read-only; use closes it again before Room opens the
            // file.
            return SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { it.version }
        }

        /**
         * Once it returns, the file under name is at the target version: either migrated and
         * possibly fed content tables by startRebase, or replaced by the temporary database.
         */
        private fun upgrade(
            context: Context,
            database: Class<out AbsInitDatabase>,
            name: String,
            tempName: String,
            listTablesRebase: CoreAbsRebaseTablesDatabase,
            migrations: CoreMigrations,
            oldVersion: Int,
            version: Int,
            isAndroidTest: Boolean
        ) {
            // Room runs the migrations and checks the tables they leave against the entities.
            builder(Room.databaseBuilder(context, database, name), migrations, isAndroidTest).build()
                .apply { openHelper.writableDatabase }
                .close()

            // Removes whatever is already under tempName, so the shipped content is built into a
            // fresh file.
            context.deleteDatabase(tempName)
            // The temporary database is created at the target version.
            CurrentDbHandler(context, tempName, null, version).createDataBase()
            // Works on the migrated user database and the fresh temporary one by name.
            listTablesRebase.startRebase(context, name, tempName, null, oldVersion, version)

            // startRebase deletes the temporary database once it has taken content from it.
            val newDatabase = context.getDatabasePath(tempName)
            if (newDatabase.exists()) {
                // Carries the user's tables from the migrated file into the temporary one before
                // it takes the old file's place.
                listTablesRebase.migrateTablesFromOldToNewDb(context, name, tempName, null, oldVersion, version)
                // deleteDatabase also removes the old file's journal files.
                context.deleteDatabase(name)
                // A failed rename throws, so instance reports it through onError and returns null.
                if (!newDatabase.renameTo(context.getDatabasePath(name))) {
                    throw IllegalStateException("Database $tempName could not take the place of $name")
                }
            }
        }
    }
}
