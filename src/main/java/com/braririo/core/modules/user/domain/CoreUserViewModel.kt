/*
 * Exposes the repository's user LiveData directly, so observers see exactly what the repository
 * emits, with no mapping or extra state in between.
 */
package com.braririo.core.modules.user.domain

import androidx.lifecycle.MutableLiveData

import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.user.data.CoreUserRepository
import com.braririo.core.modules.user.data.models.CoreUserModel

class CoreUserViewModel : CoreBaseKtViewModel() {
    val user: MutableLiveData<CoreResource<CoreUserModel>> =
        CoreUserRepository().getUser()
}
