/*
 * Builds one Room migration for each schema step below the version a subclass reports and exposes
 * them as a read-only list, with helpers that switch SQLite foreign-key checks off and on.
 */
package com.braririo.core.app.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class CoreMigrations {
    private val mMigrations: MutableList<Migration> = ArrayList()

    val migrations: List<Migration>
        get() = mMigrations

    init {
        initMigrations()
    }

    private fun initMigrations() {
        // Version 4 yields migrations for 1, 2 and 3, while 1 or less yields none.
        for (dbVersion in 1 until databaseVersion())
            mMigrations.add(buildMigration(dbVersion))
    }

    protected abstract fun buildMigration(dbVersion: Int): Migration

    protected abstract fun databaseVersion(): Int

    open fun putOffForeignKeys(database: SupportSQLiteDatabase) {
        database.execSQL("PRAGMA foreign_keys = 0")
    }

    open fun putOnForeignKeys(database: SupportSQLiteDatabase) {
        database.execSQL("PRAGMA foreign_keys = 1")
    }
}
