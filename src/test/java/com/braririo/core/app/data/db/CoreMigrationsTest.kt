package com.braririo.core.app.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CoreMigrationsTest {

    private class ThreeVersions : CoreMigrations() {
        override fun databaseVersion() = 3
        /**
         * buildMigration(n) gives the step n to n+1, so version 3 expects the calls for 1 and 2,
         * which produce 1→2 and 2→3.
         */
        override fun buildMigration(dbVersion: Int) = object : Migration(dbVersion, dbVersion + 1) {
            override fun migrate(db: SupportSQLiteDatabase) {}
        }
    }

    @Test
    fun buildsOneStepPerVersionAndTogglesForeignKeys() {
        val migrations = ThreeVersions()
        assertEquals(listOf(1 to 2, 2 to 3), migrations.migrations.map { it.startVersion to it.endVersion })

        val config = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) {}
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()
        val db = FrameworkSQLiteOpenHelperFactory().create(config).writableDatabase
        migrations.putOnForeignKeys(db)
        assertEquals(1L, db.compileStatement("PRAGMA foreign_keys").simpleQueryForLong())
        migrations.putOffForeignKeys(db)
        assertEquals(0L, db.compileStatement("PRAGMA foreign_keys").simpleQueryForLong())
    }
}
