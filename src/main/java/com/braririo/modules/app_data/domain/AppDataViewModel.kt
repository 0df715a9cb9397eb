/*
 * Decides first launch from a shared-preferences flag. It returns the answer in a LiveData that is
 * already successful, so observers receive it at once with no loading state.
 */
package com.braririo.modules.app_data.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.braririo.app.domain.view_models.BaseKtViewModel
import com.braririo.core.CoreManager
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.modules.app_data.data.models.AppDataModel

class AppDataViewModel : BaseKtViewModel() {

    /**
     * The first call after install reports a first launch; it is recorded at once, so every later
     * launch is not.
     */
    fun getAppData(): LiveData<CoreResource<AppDataModel>> {
        val preferences = CoreManager.sharedPreferences.preferences
        // An absent key reads as false, so on the first call after install isFirstTimeLaunch is
        // true.
        val isFirstTimeLaunch = !preferences.getBoolean(KEY_LAUNCHED, false)
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a second call in the same process already gets false.
        if (isFirstTimeLaunch) preferences.edit().putBoolean(KEY_LAUNCHED, true).apply()
        return MutableLiveData(CoreResource.success(AppDataModel(isFirstTimeLaunch)))
    }

    companion object {
        private const val KEY_LAUNCHED = "launched"
    }
}
