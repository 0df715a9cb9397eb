/*
 * Chooses which tables are carried over when the local database is rebuilt, and hands the copying
 * to CopyPasteDbHandler. startRebase copies the activity, category, location, zone and page tables
 * only when the new version is 12, 13 or 14. migrateTablesFromOldToNewDb copies the favourites and
 * users tables for any version pair.
 */
package com.braririo.app.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.braririo.core.app.data.db.CoreAbsRebaseTablesDatabase
import com.braririo.core.app.data.db.migrate_local_db.CopyPasteDbHandler

class RebaseTablesDatabase : CoreAbsRebaseTablesDatabase() {

    private fun getActivitiesAndPagesDataTables(): ArrayList<String> {
        return arrayListOf(
            "activities",
            "activities_categories",
            "categories",
            "cities",
            "countries",
            "guide_pages",
            "menu_page",
            "zone_city",
            "zones"
        )
    }

    private fun getUserDataTables(): ArrayList<String> {
        return arrayListOf(
            "favourite_activities",
            "favourite_pages",
            "users",
        )
    }

    override fun startRebase(
        context: Context,
        databaseName: String,
        databaseTempName: String,
        factory: SQLiteDatabase.CursorFactory?,
        oldVersion: Int,
        newVersion: Int,
    ) {
        // Built with databaseName before databaseTempName and with oldVersion, while newVersion is
        // passed separately to the copy call.
        val helperOldDb = CopyPasteDbHandler(
            context,
            databaseName,
            databaseTempName,
            factory,
            oldVersion
        )

        // Outside 12..14 nothing is copied; for example, a rebase to version 15 leaves these
        // tables alone.
        if (newVersion in 12..14) {
            helperOldDb.copyTableFromTempDb(getActivitiesAndPagesDataTables(), newVersion)
        }
    }

    override fun migrateTablesFromOldToNewDb(
        context: Context,
        oldDbName: String,
        newDbName: String,
        factory: SQLiteDatabase.CursorFactory?,
        oldVersion: Int,
        newVersion: Int,
    ) {
        // Here newDbName is passed before oldDbName, in the same positions that startRebase uses
        // for databaseName and databaseTempName.
        val copyPasteDbHandler =
            CopyPasteDbHandler(
                context,
                newDbName,
                oldDbName,
                factory,
                oldVersion
            )
        // Unlike startRebase, this copy has no version check, so the user and favourites tables
        // are copied whatever newVersion is.
        copyPasteDbHandler.migrateFromOldDb(getUserDataTables(), newVersion)
    }

}
