/*
 * Reads remote configuration values with Firebase Remote Config and turns each JSON string value
 * into the requested class with the shared Gson instance. The constructor initializes Firebase,
 * sets the minimum fetch interval from the base class, and loads defaults from an XML resource.
 * This setup must run before any getValue or getValueBackground call. Both read methods call
 * fetchAndActivate, then read the value by key once the task completes. One publishes the result
 * to a LiveData; the other passes it to a Listener.
 */
package com.braririo.core.app.data.api.remote_config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.braririo.core.CoreManager
import com.braririo.core.app.commons.coreRemoteConfig
import com.braririo.core.app.data.remote_config.RemoteConfig
import com.braririo.core.app.domain.models.CoreResource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * By default the XML defaults resource id comes from coreRemoteConfig, and callers can pass a
 * different resource instead.
 */
class ApiRemoteConfigImpl(
    xmlConfigId: Int = coreRemoteConfig.remoteConfigId
) : AbsApiRemoteConfig(), RemoteConfig {

    /**
     * Exposes the resource id to satisfy RemoteConfig, so callers can tell which defaults file
     * this instance loaded.
     */
    override val remoteConfigId = xmlConfigId

    /**
     * Set exactly once in init, after Firebase has been initialized.
     */
    private val remoteConfig: FirebaseRemoteConfig

    init {
        // Must run before getInstance, because FirebaseRemoteConfig.getInstance() needs a default
        // FirebaseApp.
        FirebaseApp.initializeApp(CoreManager.contextLambda.invoke())

        remoteConfig = FirebaseRemoteConfig.getInstance()

        // A fetch that comes sooner than cacheExpiration seconds after the last successful fetch
        // is served from the local cache, not the network.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(cacheExpiration)
            .build()

        // Applies the settings asynchronously; init does not wait for this task to finish.
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Registers in-app defaults from the XML resource, so getString returns these values for
        // keys that the server has not sent.
        remoteConfig.setDefaultsAsync(xmlConfigId)
    }


    /**
     * Each call starts its own fetchAndActivate and returns a new LiveData, so two calls for
     * different keys make two fetch requests, within the interval limit.
     */
    override fun <T>getValue(key: String, clazzSuccessful: Class<T>): LiveData<CoreResource<T>> {
        // The LiveData stays empty until the completion listener sets a value.
        val resultLiveData = MediatorLiveData<CoreResource<T>>()

        // Fetches values, which may come from the cache because of the minimum interval, and
        // activates them. The Boolean result only says whether new values were activated.
        remoteConfig.fetchAndActivate().addOnCompleteListener(object : OnCompleteListener<Boolean> {
            override fun onComplete(task: Task<Boolean>) {
                // Success does not require new values: when nothing new was activated, the values
                // already active are read.
                if (task.isSuccessful) {
                    // Play services runs completion listeners without an executor on the main
                    // thread, which makes setting .value directly allowed.
                    resultLiveData.value = CoreResource.success(
                        CoreManager.gson.fromJson(remoteConfig.getString(key), clazzSuccessful)
                    )
                } else {
                    // If the exception is null or has no message, the base class's unknownError
                    // text is used.
                    val message = task.exception?.message ?: unknownError
                    // Failures are reported as an unknown error.
                    resultLiveData.value = CoreResource.errorUnknown(message)
                }
            }
        })

        // Returns at once; observers see the result only after the task completes.
        return resultLiveData
    }


    /**
     * Same flow as getValue, but the outcome goes to the listener, so no LiveData observer is
     * needed.
     */
    override fun <T>getValueBackground(
        key: String,
        clazzSuccessful: Class<T>,
        listener: Listener
    ) {
        // A separate fetchAndActivate is started for each call, as in getValue.
        remoteConfig.fetchAndActivate().addOnCompleteListener(object : OnCompleteListener<Boolean> {
            override fun onComplete(task: Task<Boolean>) {
                // Same success rule as getValue: the task completed, whether or not new values
                // were activated.
                if (task.isSuccessful) {
                    // The parsed value is wrapped as success and passed to the listener's success
                    // method.
                    listener.addCompleteListener(
                        CoreResource.success(
                            CoreManager.gson.fromJson(remoteConfig.getString(key), clazzSuccessful)
                        )
                    )
                } else {
                    // Uses the same fallback message as getValue.
                    val message = task.exception?.message ?: unknownError
                    // Unlike getValue, this passes clazzSuccessful along with the message when
                    // building the error resource.
                    listener.addErrorListener(CoreResource.errorUnknown(message,clazzSuccessful))
                }
            }
        })
    }
}
