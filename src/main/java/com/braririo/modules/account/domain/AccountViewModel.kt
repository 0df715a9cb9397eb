/*
 * Exposes the current user as observable data and starts logout as a one-off background job; each
 * read of user asks the repository again instead of holding one LiveData.
 */
package com.braririo.modules.account.domain

import androidx.lifecycle.LiveData
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.braririo.app.domain.view_models.BaseKtViewModel
import com.braririo.core.CoreManager
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.user.data.CoreUserRepository
import com.braririo.core.modules.user.data.models.CoreUserModel
import com.braririo.core.modules.user.domain.CoreLogOutWorker

class AccountViewModel : BaseKtViewModel() {

    private val repository: CoreUserRepository = CoreUserRepository()

    val user: LiveData<CoreResource<CoreUserModel>>
        get() = this.repository.getUser()

    fun logOut() {
        val logOutWork = OneTimeWorkRequest.Builder(CoreLogOutWorker::class.java).build()
        // The request is handed to WorkManager, so logout runs as queued work rather than inside
        // this view model's own scope.
        WorkManager.getInstance(CoreManager.contextLambda()).enqueue(logOutWork)
    }
}
