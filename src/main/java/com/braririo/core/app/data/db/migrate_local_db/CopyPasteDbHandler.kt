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
     * Replaces each listed table in the current database with a copy from the old file, then
     * deletes that file.
     */
    fun migrateFromOldDb(tables: List<String>, newDbVersion: Int) {
        val dirToOldDatabase = context.applicationInfo.dataDir + "/database/" + databaseName
        val currentDbHandler =
            CurrentDbHandler(context, databaseName, null, newDbVersion)
        // An IOException is only printed; the database is still opened below.
        try {
            currentDbHandler.createDataBase()
        } catch (e: IOException) {
            e.printStackTrace()
        }


        val db = currentDbHandler.writableDatabase
        db.execSQL("ATTACH DATABASE `$dirToOldDatabase` AS `old_db`")

        for(table in tables) {
            // Dropping first lets CREATE TABLE AS succeed when the table already exists.
            db.execSQL("DROP TABLE IF EXISTS \"main\".\"${table}\"")
            // CREATE TABLE AS copies columns and rows only; SQLite does not carry keys,
            // constraints or indexes.
            db.execSQL("CREATE TABLE \"main\".\"${table}\" AS SELECT * FROM \"old_db\".\"${table}\"")
        }
        // Detach before deleting so the attached file is no longer open.
        db.execSQL("DETACH `old_db`")
        removeTempDb(dirToOldDatabase)
    }

    /**
     * Same copy as migrateFromOldDb, with the source taken from the app's databases directory.
     */
    fun copyTableFromTempDb(tables: List<String>, newDbVersion: Int) {
        val path = context.getDatabasePath(databaseTempName).toString()

        val currentDbHandler = CurrentDbHandler(context, databaseName, null, newDbVersion)
        try {
            currentDbHandler.createDataBase()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val currentDb = currentDbHandler.writableDatabase
        currentDb.execSQL("ATTACH DATABASE `$path` AS `temp_db`")

        for (table in tables) {
            currentDb.execSQL("DROP TABLE IF EXISTS \"main\".\"${table}\"")
            currentDb.execSQL("CREATE TABLE \"main\".\"${table}\" AS SELECT * FROM \"temp_db\".\"${table}\"")
        }

        currentDb.execSQL("DETACH `temp_db`")
        removeTempDb(path)
    }

    private fun removeTempDb(path: String){
        val fDelete = File(path)
        // A failed delete is only logged and does not stop the migration.
        if (fDelete.delete()) {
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
