package com.braririo.core.app.data.db.migrate_local_db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.IOException

/**
 * Opens a database of the app by name; createDataBase() makes it first when it does not exist.
 */
class CurrentDbHandler(
    private val context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    @Throws(IOException::class)
    fun createDataBase() {
        if (!context.getDatabasePath(databaseName).exists()) writableDatabase.close()
    }

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
