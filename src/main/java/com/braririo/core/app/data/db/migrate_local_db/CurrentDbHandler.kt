/*
 * Builds the app's database from SQL shipped with the app the first time it is opened.
 * createDataBase asks SQLiteOpenHelper for a writable database, which runs onCreate only when the
 * file is new. onCreate runs, in order, every statement that contentStatements splits out of
 * CONTENT_ASSET. If any step fails, the half-made file is deleted and the error is rethrown.
 */
package com.braririo.core.app.data.db.migrate_local_db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.IOException

/**
 * Opens a database of the app by name. One that does not exist yet is made from the guide content
 * the app ships (CONTENT_ASSET: the tables as the migrations leave them at the current version,
 * and the city's guide) and gets the version given.
 */
class CurrentDbHandler(
    private val context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Makes the database from the shipped content when it does not exist. When that fails no file
     * is left behind, so the next start tries again.
     */
    @Throws(IOException::class)
    fun createDataBase() {
        if (context.getDatabasePath(databaseName).exists()) return
        try {
            // Opening runs onCreate on a new file; the handle is closed at once because only the
            // file on disk is wanted.
            writableDatabase.close()
        } catch (e: Exception) {
            // Closed first so that no open handle holds the file while it is deleted.
            close()
            context.deleteDatabase(databaseName)
            throw e
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // execSQL runs one statement per call, which is why the content is split into a list
        // first.
        contentStatements(context).forEach { db.execSQL(it) }
    }

    /**
     * An existing file at a lower version keeps its tables as they are; only its stored version is
     * raised.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        const val CONTENT_ASSET = "databases/guide.sql"

        /**
         * The statements of the shipped content in file order. A statement ends with the line that
         * ends with ';'; lines starting with "--" are comments.
         */
        @Throws(IOException::class)
        fun contentStatements(context: Context): List<String> =
            context.assets.open(CONTENT_ASSET).bufferedReader().useLines { lines ->
                val statements = mutableListOf<String>()
                val statement = StringBuilder()
                // A "--" that follows code on the same line stays in the statement.
                lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("--") }.forEach { line ->
                    statement.append(line).append('\n')
                    // Example: "CREATE TABLE t (" then "id INTEGER);" make one statement; lines
                    // after the last ';' are never returned.
                    if (line.endsWith(";")) {
                        statements.add(statement.toString())
                        statement.clear()
                    }
                }
                statements
            }
    }
}
