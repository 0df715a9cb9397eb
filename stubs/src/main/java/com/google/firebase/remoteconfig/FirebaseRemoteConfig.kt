/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
 * serves. There is no Remote Config server here: a fetch finds no remote values, so the active
 * values are the in-app defaults, read from the defaults XML resource (<defaultsMap> of
 * <entry><key/><value/></entry>).
 */
package com.google.firebase.remoteconfig

import com.braririo.kosmo.Kosmo
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {

    private val defaults = mutableMapOf<String, String>()
    private val fetched = mutableMapOf<String, String>()
    private val active = mutableMapOf<String, String>()

    val info = Info()

    inner class Info {
        var configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
            internal set
    }

    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
        info.configSettings = settings
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        setConfigSettings(settings)
        return Tasks.forResult(null)
    }

    fun setDefaults(xmlResourceId: Int) {
        defaults.clear()
        val parser = Kosmo.getContext()().resources.getXml(xmlResourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { defaults[it] = parser.text.trim() }
                }
            }
        }
        parser.close()
    }

    fun setDefaultsAsync(xmlResourceId: Int): Task<Void?> {
        setDefaults(xmlResourceId)
        return Tasks.forResult(null)
    }

    /**
     * Nothing remote to fetch: the fetch succeeds with no values.
     */
    @Suppress("UNUSED_PARAMETER")
    fun fetch(cacheExpirationSeconds: Long): Task<Void?> {
        // The interval argument is ignored and no server is contacted, while Firebase's fetch
        // downloads the remote values, so fetched always stays empty here.
        fetched.clear()
        return Tasks.forResult(null)
    }

    /**
     * True when fetched values were activated.
     */
    fun activateFetched(): Boolean {
        val changed = fetched.isNotEmpty()
        active.putAll(fetched)
        fetched.clear()
        return changed
    }

    fun fetchAndActivate(): Task<Boolean> {
        fetch(info.configSettings.minimumFetchIntervalInSeconds)
        // This always answers false here, because fetch leaves nothing to activate, while Firebase
        // answers true when newly fetched values were activated.
        return Tasks.forResult(activateFetched())
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: 0L

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
