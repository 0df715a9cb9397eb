/*
 * Maps each Room database version step to a Migration: buildMigration takes the current version
 * and returns the migration whose end version is one higher. Dedicated steps run the SQL
 * statements from the matching QueriesForMigrations entry. Targets 1 through 9 and target 15 are
 * delegated to a subclass through buildLegacyMigration. Every other step gets an empty migration,
 * and only steps that target a version above databaseVersion() are also reported to Crashlytics.
 */
package com.braririo.app.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.braririo.app.commons.crashlytics
import com.braririo.core.app.data.db.CoreMigrations

/**
 * Abstract so that a subclass provides buildLegacyMigration; Migrations is the subclass shown
 * here.
 */
abstract class BaseMigrations : CoreMigrations() {

    /**
     * Holds each dedicated migration as a single shared instance, and their endVersion values are
     * what buildMigration compares its target against.
     */
    companion object {

        /**
         * Each dedicated migration runs the statements of its QueriesForMigrations entry one by
         * one, in list order, on the given database.
         */
        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_9_10.prepareQueries()
                    .forEach { query -> database.execSQL(query) }
            }
        }

        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_10_11.prepareQueries()
                    .forEach { query -> database.execSQL(query) }
            }
        }

        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_11_12.prepareQueries()
                    .forEach { query -> database.execSQL(query) }
            }
        }

        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_12_13.prepareQueries()
                    .forEach { query -> database.execSQL(query) }
            }
        }

        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_13_14.prepareQueries()
                    .forEach { query -> database.execSQL(query) }
            }
        }

        /**
         * No dedicated objects exist for 14 to 15 or for 16 up to 21. buildMigration sends target
         * 15 to the legacy path and targets 17 to 21 to migrationNotFound, which returns an empty
         * migration.
         */
        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_15_16.prepareQueries()
                    .forEach { query ->
                        database.execSQL(query)
                    }
            }

        }

        private val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_21_22.prepareQueries().forEach { query ->
                    database.execSQL(
                        query
                    )
                }
            }
        }

        private val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_22_23.prepareQueries().forEach { query ->
                    database.execSQL(
                        query
                    )
                }
            }
        }

        /**
         * Its endVersion is 100, so buildMigration selects it when called with dbVersion 99, where
         * dbVersion + 1 equals 100. Targets 24 to 99 have no branch and fall through to
         * migrationNotFound.
         */
        private val MIGRATION_23_100 = object : Migration(23, 100) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_23_100.prepareQueries().forEach { query ->
                    database.execSQL(
                        query
                    )
                }
            }
        }

        private val MIGRATION_100_101 = object : Migration(100, 101) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_100_101.prepareQueries().forEach { query ->
                    database.execSQL(
                        query
                    )
                }
            }
        }
        private val MIGRATION_101_102 = object : Migration(101, 102) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_101_102.prepareQueries().forEach { query ->
                    database.execSQL(
                        query
                    )
                }
            }
        }

        private val MIGRATION_102_103 = object : Migration(102, 103) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_102_103.prepareQueries().forEach { query ->
                    database.execSQL(
                        query
                    )
                }
            }
        }

        private val MIGRATION_103_104 = object : Migration(103, 104) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_103_104.prepareQueries().forEach { query ->
                    database.execSQL(
                        query
                    )
                }
            }
        }

        private val MIGRATION_104_105 = object : Migration(104, 105) {
            override fun migrate(database: SupportSQLiteDatabase) {
                QueriesForMigrations.MIGRATION_104_105.prepareQueries().forEach { query ->
                    database.execSQL(
                        query
                    )
                }
            }
        }
    }

    /**
     * Matches on the target dbVersion + 1, not on dbVersion, comparing it with each migration's
     * endVersion. For example, dbVersion 12 gives target 13 and returns MIGRATION_12_13. Branches
     * are tried top to bottom, so the 1..9 range is checked before any specific version.
     */
    override fun buildMigration(dbVersion: Int): Migration {

        return when (dbVersion + 1) {
            in 1..9 -> {
                buildLegacyMigration(dbVersion)
            }

            MIGRATION_9_10.endVersion -> {
                MIGRATION_9_10
            }

            MIGRATION_10_11.endVersion -> {
                MIGRATION_10_11
            }

            MIGRATION_11_12.endVersion -> {
                MIGRATION_11_12
            }

            MIGRATION_12_13.endVersion -> {
                MIGRATION_12_13
            }

            MIGRATION_13_14.endVersion -> {
                MIGRATION_13_14
            }

            // Version 15 has no dedicated migration and goes through the legacy path
            15 -> {
                buildLegacyMigration(dbVersion)
            }

            MIGRATION_15_16.endVersion -> {
                MIGRATION_15_16
            }

            MIGRATION_21_22.endVersion -> {
                MIGRATION_21_22
            }

            MIGRATION_22_23.endVersion -> {
                MIGRATION_22_23
            }

            MIGRATION_23_100.endVersion -> {
                MIGRATION_23_100
            }

            MIGRATION_100_101.endVersion -> {
                MIGRATION_100_101
            }

            MIGRATION_101_102.endVersion -> {
                MIGRATION_101_102
            }

            MIGRATION_102_103.endVersion -> {
                MIGRATION_102_103
            }

            MIGRATION_103_104.endVersion -> {
                MIGRATION_103_104
            }

            MIGRATION_104_105.endVersion -> {
                MIGRATION_104_105
            }

            else -> {
                // Reached for targets with no branch, such as 0 or less, 17 to 21, 24 to 99, or
                // 106 and above. Each gets an empty migration, and only targets above
                // databaseVersion() are reported.
                migrationNotFound(dbVersion, dbVersion + 1)
            }

        }
    }

    /**
     * Supplies the migrations for targets 1 through 9 and for target 15. It receives the starting
     * version, not the target.
     */
    abstract fun buildLegacyMigration(dbVersion: Int): Migration

    /**
     * Only targets above this version are reported as missing by migrationNotFound.
     */
    override fun databaseVersion(): Int {
        // With 106 here, a request for target 106 yields a silent empty migration, while target
        // 107 or higher is also reported.
        return 106
    }

    /**
     * Always returns an empty migration for the requested step. Only targets above
     * databaseVersion() are recorded in Crashlytics, with the target version stored as a custom
     * key.
     */
    private fun migrationNotFound(dbVersion: Int, nextDbVersion: Int): Migration {
        if (nextDbVersion > databaseVersion()) {
            // The custom key is set before recordException so that it is attached to that recorded
            // report.
            crashlytics.setCustomKey("migrationNotFound", nextDbVersion)
            crashlytics.recordException(Exception("Migration not found with database version $nextDbVersion"))
        }

        return object : Migration(dbVersion, nextDbVersion) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
    }
}
