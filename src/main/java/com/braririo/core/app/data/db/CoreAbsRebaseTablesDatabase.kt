/*
 * AbsInitDatabase.instance calls startRebase during an upgrade with the user's database name and
 * the temporary database holding the shipped content. migrateTablesFromOldToNewDb runs only if the
 * temporary database still exists afterwards.
 */
package com.braririo.core.app.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * Which tables an upgrade takes from the shipped content and which it keeps from the user's
 * database.
 */
abstract class CoreAbsRebaseTablesDatabase {

    abstract fun startRebase(
        context: Context,
        databaseName: String,
        databaseTempName: String,
        factory: SQLiteDatabase.CursorFactory?,
        oldVersion: Int,
        newVersion: Int,
    )

    abstract fun migrateTablesFromOldToNewDb(
        context: Context,
        oldDbName: String,
        newDbName: String,
        factory: SQLiteDatabase.CursorFactory?,
        oldVersion: Int,
        newVersion: Int,
    )
}
