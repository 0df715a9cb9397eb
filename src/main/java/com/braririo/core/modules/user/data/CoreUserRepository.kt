/*
 * Wraps the DAO's user LiveData in a MediatorLiveData that turns each database emission into a
 * CoreResource.
 */
package com.braririo.core.modules.user.data

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.braririo.core.app.commons.coreDatabase
import com.braririo.core.app.data.repositories.CoreBaseRepository
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.user.data.models.CoreUserModel

/**
 * The signed-in user, as the `users` table keeps it.
 */
class CoreUserRepository : CoreBaseRepository() {

    /**
     * Follows the stored user: LOADING first, then SUCCESS with the user, or ERROR_DB while nobody
     * is signed in. Each call gives a new LiveData.
     */
    fun getUser(): MutableLiveData<CoreResource<CoreUserModel>> =
        MediatorLiveData<CoreResource<CoreUserModel>>().apply {
            // Set directly, so getUser must be called on the main thread, and observers see
            // LOADING until the database answers.
            value = CoreResource.loading()
            // The DAO source is observed only while the mediator has active observers. Each later
            // change to users, such as deleteAll, emits again.
            addSource(coreDatabase.userDao.getUser()) { user ->
                value = if (user != null) CoreResource.success(user) else CoreResource.errorDb("No user signed in")
            }
        }
}
