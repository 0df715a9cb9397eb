/*
 * Each call builds a new ApiRemoteConfigImpl for the given defaults resource; nothing is cached
 * between calls.
 */
package com.braririo.core.app.data.remote_config

import com.braririo.core.app.data.api.remote_config.ApiRemoteConfigImpl

/**
 * Hands out the app's Remote Config reader, ApiRemoteConfigImpl.
 */
object RemoteConfigImpl {
    fun getInstance(xmlConfigId: Int): RemoteConfig = ApiRemoteConfigImpl(xmlConfigId)
}
