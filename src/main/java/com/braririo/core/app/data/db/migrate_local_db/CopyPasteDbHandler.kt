package com.braririo.core.app.data.db.migrate_local_db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.braririo.core.CoreManager
import java.io.File
import java.io.IOException

class CopyPasteDbHandler(
    private val context: Context,
    databaseName: String,
    private val databaseTempName: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, databaseName, factory, version) {

    /**
     * The tables are filled by copying rather than created here.
     */
    override fun onCreate(db: SQLiteDatabase?) {
    }

    /**
     * Replaces the rows of each listed table in the current database (databaseName) with those of
     * the old database (databaseTempName), then deletes the old file.
     */
    fun migrateFromOldDb(tables: List<String>, newDbVersion: Int) {
        val oldDatabasePath = context.getDatabasePath(databaseTempName).path
        val currentDbHandler =
            CurrentDbHandler(context, databaseName, null, newDbVersion)
        // An IOException is only printed; the database is still opened below.
        try {
            currentDbHandler.createDataBase()
        } catch (e: IOException) {
            e.printStackTrace()
        }


        val db = currentDbHandler.writableDatabase
        db.execSQL("ATTACH DATABASE `$oldDatabasePath` AS `old_db`")

        try {
            for(table in tables) {
                // The rows go into the current database's own table, which keeps its keys,
                // constraints and indexes; both tables have the same columns in the same order.
                db.execSQL("DELETE FROM \"main\".\"${table}\"")
                db.execSQL("INSERT INTO \"main\".\"${table}\" SELECT * FROM \"old_db\".\"${table}\"")
            }
        } finally {
            // Detach before deleting so the attached file is no longer open, after an error too.
            db.execSQL("DETACH `old_db`")
            currentDbHandler.close()
        }
        removeTempDb(oldDatabasePath)
    }

    /**
     * Same copy as migrateFromOldDb, with the source taken from the app's databases directory.
     */
    fun copyTableFromTempDb(tables: List<String>, newDbVersion: Int) {
        migrateFromOldDb(tables, newDbVersion)
    }

    private fun removeTempDb(path: String){
        val file = File(path)
        // A failed delete is only logged and does not stop the migration.
        if (file.delete()) {
            CoreManager.logger.d("Temporary database deleted successful")
        } else {
            CoreManager.logger.e("Temporary database wasn't deleted successful")
        }
    }

    override fun onUpgrade(
        db: SQLiteDatabase?,
        oldVersion: Int,
        newVersion: Int
    ) {
        // Version changes only log; stored data is left as is.
        Log.d("DatabaseMigration", "SQLiteAssetHelper onUpgrade")
    }
}
