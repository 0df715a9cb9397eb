/*
 * Concrete migrations whose legacy steps, from dbVersion to dbVersion + 1, are empty migrations
 * that run no SQL.
 */
package com.braririo.app.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migrations: BaseMigrations() {

    override fun buildLegacyMigration(dbVersion: Int): Migration {
        return object : Migration(dbVersion, dbVersion + 1) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
    }


}
