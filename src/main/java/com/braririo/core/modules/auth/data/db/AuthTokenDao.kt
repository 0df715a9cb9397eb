/*
 * Declares how to store a CoreAuthTokenModel and how to read the stored token back as observable,
 * nullable LiveData.
 */
package com.braririo.core.modules.auth.data.db

import androidx.lifecycle.LiveData
import com.braririo.core.modules.location_activity.data.models.CoreAuthTokenModel

interface AuthTokenDao {

    fun insertToken(authToken: CoreAuthTokenModel)

    fun getAuthToken(): LiveData<CoreAuthTokenModel?>
}
