package com.braririo.core.app.data.db.migrate_local_db

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.braririo.core.CoreManager
import com.braririo.core.app.data.db.CoreAbsRebaseTablesDatabase
import com.braririo.core.app.data.db.CoreMigrations

/**
 * The app's Room database.
 */
abstract class AbsInitDatabase : RoomDatabase() {

    enum class RoomDbType {
        DEFAULT,
        IN_MEMORY
    }

    companion object {

        /**
         * Opens the database, migrating it to the current version; null when that fails, after
         * onError has been told why.
         */
        @Suppress("UNUSED_PARAMETER")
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
            val builder = if (roomDbType == RoomDbType.IN_MEMORY) Room.inMemoryDatabaseBuilder(context, database)
            else Room.databaseBuilder(context, database, name)
            builder.addMigrations(*migrations.migrations.toTypedArray())
                .addCallback(object : Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) = onCreate(db)
                    override fun onOpen(db: SupportSQLiteDatabase) = onOpen(db)
                })
                .build()
                .also { it.openHelper.writableDatabase }
        } catch (e: Throwable) {
            onError(e)
            null
        }
    }
}
