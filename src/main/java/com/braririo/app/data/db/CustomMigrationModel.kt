/*
 * A version step from startVersion to endVersion whose SQL statements come from prepareQueries.
 */
package com.braririo.app.data.db

abstract class CustomMigrationModel(val startVersion: Int, val endVersion: Int) {

    abstract fun prepareQueries(): List<String>

}
