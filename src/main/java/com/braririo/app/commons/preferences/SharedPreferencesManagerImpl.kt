/*
 * Gives the core preferences manager the file name braririo_preferences through
 * getPreferencesName, adding nothing else.
 */
package com.braririo.app.commons.preferences

import com.braririo.core.app.commons.preferences.CoreSharedPreferencesManager

class SharedPreferencesManagerImpl : CoreSharedPreferencesManager() {

    override fun getPreferencesName() = PREF_NAME

    companion object {
        const val PREF_NAME = "braririo_preferences"
    }
}
