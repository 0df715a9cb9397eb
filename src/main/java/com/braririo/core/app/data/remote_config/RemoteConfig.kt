/*
 * Reads Remote Config values by key and type: getValue delivers a CoreResource through LiveData,
 * while getValueBackground reports to a listener.
 */
package com.braririo.core.app.data.remote_config

import androidx.lifecycle.LiveData
import com.braririo.core.app.data.api.remote_config.AbsApiRemoteConfig
import com.braririo.core.app.domain.models.CoreResource

/**
 * Values the app reads from Remote Config, with defaults from the XML resource remoteConfigId.
 */
interface RemoteConfig {
    val remoteConfigId: Int

    fun <T> getValue(key: String, clazzSuccessful: Class<T>): LiveData<CoreResource<T>>

    fun <T> getValueBackground(key: String, clazzSuccessful: Class<T>, listener: AbsApiRemoteConfig.Listener)
}
