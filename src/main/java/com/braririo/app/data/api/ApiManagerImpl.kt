/*
 * Wraps the core API manager with this build's user agent and device user id, and creates clients
 * against the base URL that urlUtils gives at call time.
 */
package com.braririo.app.data.api

import com.braririo.BuildConfig
import com.braririo.app.commons.urlUtils
import com.braririo.core.app.data.api.CoreApiEndPoint
import com.braririo.core.app.data.api.impl.CoreApiManagerImpl

@Deprecated("Remove")
class ApiManagerImpl(
        val deviceUserId: String,
        val appPackageName: String
) : CoreApiManagerImpl(false, BuildConfig.USER_AGENT, deviceUserId, appPackageName) {

    /**
     * Inline so that the reified Q can be passed on as a class.
     */
    inline fun <reified Q> getInstance(): Q {
        return getInstance(Q::class.java, urlUtils.getApiUrl(), deviceUserId)
    }

    fun getApiEndPoint(): CoreApiEndPoint {
        return getInstance(CoreApiEndPoint::class.java, urlUtils.getApiUrl(), deviceUserId)
    }
}
