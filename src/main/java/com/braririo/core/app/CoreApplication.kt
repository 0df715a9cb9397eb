/*
 * Application base that publishes itself as coreApplication, passes Kosmo a lambda returning
 * itself, and wraps the base context in a fixed locale. It also keeps a random per-install user
 * identifier in its own preferences file.
 */
package com.braririo.core.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.braririo.kosmo.Kosmo
import java.util.Locale
import java.util.UUID

/**
 * The application base: it registers itself as the context that the app's services use, and
 * shows every screen in its locale.
 */
open class CoreApplication(private val locale: Locale) : Application() {

    companion object {
        lateinit var coreApplication: CoreApplication
            private set

        private const val PREFERENCES = "core_application"
        private const val KEY_USER_IDENTIFIER = "unique_user_identifier"
    }

    override fun attachBaseContext(base: Context) {
        // Set before super, so the application can be read from the first callback that needs it.
        coreApplication = this
        Kosmo.setContext { this }
        super.attachBaseContext(updateBaseContextLocale(base))
    }

    /**
     * The context with this application's locale.
     */
    open fun updateBaseContextLocale(context: Context): Context {
        // This also changes the process-wide default locale, which LanguageUtilsImpl reads.
        Locale.setDefault(locale)
        // Copied, so the incoming context's configuration is left untouched.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * An identifier made on first use and kept for this install.
     */
    val uniqueUserIdentifier: String
        get() {
            val preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            return preferences.getString(KEY_USER_IDENTIFIER, null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY_USER_IDENTIFIER, it).apply() }
        }
}
