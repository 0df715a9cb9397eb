/*
 * Room DAO for the users table, read as LiveData and written directly.
 */
package com.braririo.core.modules.user.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.braririo.core.modules.user.data.models.CoreUserModel

/**
 * The `users` table holds at most the one signed-in user.
 */
@Dao
interface CoreUserDao {

    /** Null while nobody is signed in. */
    @Query("SELECT * FROM users LIMIT 1")
    fun getUser(): LiveData<CoreUserModel?>

    /**
     * REPLACE overwrites a stored user that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: CoreUserModel)

    /**
     * Empties the table, after which getUser's LiveData emits null.
     */
    @Query("DELETE FROM users")
    fun deleteAll()
}
