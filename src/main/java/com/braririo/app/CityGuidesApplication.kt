/*
 * Sets up the application process: onCreate stores the instance for static access, then fills
 * CoreManager's shared fields with app-wide services one step at a time, and finishes by building
 * the API client and the Room database. The companion exposes that instance, its context and a
 * function that rewrites response bodies; initApiManager hands this function to the API manager.
 * updateBaseContextLocale builds a context whose locale follows the language chosen by
 * LanguageUtilsImpl. WorkManager reads its configuration from this class when it first starts.
 */
package com.braririo.app

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.braririo.BuildConfig
import com.braririo.R
import com.braririo.app.commons.currency_utils.CurrencyUtilsImpl
import com.braririo.app.commons.date_utils.DateUtilsImpl
import com.braririo.app.commons.language_utils.LanguageUtilsImpl
import com.braririo.app.commons.logger
import com.braririo.app.commons.preferences.SharedPreferencesManagerImpl
import com.braririo.app.commons.string_utils.StringsTextsUtils
import com.braririo.app.commons.url_utils.UrlUtilsImpl
import com.braririo.app.data.api.ApiManagerImpl
import com.braririo.app.data.db.AppDatabase
import com.braririo.app.data.db.Migrations
import com.braririo.app.data.db.RebaseTablesDatabase
import com.braririo.app.data.permissions.PermissionsImpl
import com.braririo.app.presentation.image_loading.ImageToolsImpl
import com.braririo.app.presentation.navigators.Navigator
import com.braririo.core.CoreManager
import com.braririo.core.app.CoreApplication
import com.braririo.core.app.commons.cart.CartManager
import com.braririo.core.app.commons.logger.LoggerImpl
import com.braririo.core.app.commons.price.PriceUtilsImpl
import com.braririo.core.app.commons.url.BuildConfigHandler
import com.braririo.core.app.commons.url.SpecialTreatments
import com.braririo.core.app.commons.url.treatAs
import com.braririo.core.app.data.db.migrate_local_db.AbsInitDatabase
import com.braririo.core.app.data.executors.AppExecutors
import com.braririo.core.app.data.remote_config.RemoteConfigImpl
import com.braririo.core.app.presentation.phone_utils.PhoneUtils
import com.braririo.kosmo.Kosmo
import com.braririo.kosmo.string
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.android.libraries.places.api.Places
import okhttp3.MediaType
import java.util.Locale
import androidx.work.Configuration as WorkConfiguration

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. isTest is
 * OR-ed with Kosmo.isTest() in onCreate, and roomDbType is passed straight to the database
 * factory.
 */
class CityGuidesApplication(
    locale: Locale = Locale.getDefault(),
    private val isTest: Boolean = false,
    private val roomDbType: AbsInitDatabase.RoomDbType = AbsInitDatabase.RoomDbType.DEFAULT
) : CoreApplication(locale), WorkConfiguration.Provider {

    companion object {
        /**
         * Assigned only in onCreate, and the setter is private. Because the property is lateinit,
         * reading it before that assignment throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var application: CityGuidesApplication
            private set

        /**
         * Reads application on every access, so it has the same precondition: onCreate must
         * already have run.
         */
        @JvmStatic
        val context: Context
            get() = application.applicationContext

        /**
         * The third argument (media type) is ignored. Branches are checked in order and the first
         * match wins. A URL containing both search patterns is treated as SEARCH_SHORT. Only when
         * neither URL pattern matches is the body prefix checked for ANY_LIST; otherwise the body
         * comes back unchanged.
         */
        @JvmStatic
        fun withResponseTreatment(): (String, String, MediaType?) -> String = { url, body, _  ->
            when {
                url.contains(SpecialTreatments.Type.SEARCH_SHORT.urlPattern) -> body.treatAs(SpecialTreatments.Type.SEARCH_SHORT)
                url.contains(SpecialTreatments.Type.SEARCH_ALL.urlPattern) -> body.treatAs(SpecialTreatments.Type.SEARCH_ALL)
                body.startsWith(SpecialTreatments.Type.ANY_LIST.valuePattern) -> body.treatAs(SpecialTreatments.Type.ANY_LIST)
                else -> body
            }
        }
    }

    /**
     * Also changes the JVM-wide default locale, which affects every later Locale.getDefault()
     * call, not just the returned context.
     */
    override fun updateBaseContextLocale(context: Context): Context {
        val language = LanguageUtilsImpl().getCurrentLanguage()
        val locale = Locale(language)
        Locale.setDefault(locale)

        val configuration = context.resources.configuration
        // Copies the configuration so that setLocale does not modify the context's live
        // Configuration object.
        val newConfig = Configuration(configuration)
        newConfig.setLocale(locale)
        var updateContext: Context = context

        // The condition is strictly greater than N, so API 24 itself takes the else branch. There,
        // resources are updated in place and the original context is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            updateContext = context.createConfigurationContext(newConfig)
        } else {
            context.resources.updateConfiguration(newConfig, context.resources.displayMetrics)
        }

        return updateContext
    }

    /**
     * WorkManager starts on its first use (WorkManager.getInstance) with this configuration. Its
     * work runs in the app's default process, named after the package as the manifest names none.
     */
    override fun getWorkManagerConfiguration(): WorkConfiguration = WorkConfiguration.Builder().setDefaultProcessName(packageName).build()

    override fun onCreate() {
        super.onCreate()

        // Assigned right after super.onCreate because later steps such as initPlaces and
        // initDbManager read the companion context, which depends on this field.
        application = this

        // Runs before the other init steps; initNetworkUtils below reads the resulting
        // CoreManager.testMode.
        CoreManager.setTest(isTest || Kosmo.isTest())

        initDebug()
        initRemoteConfig()
        initExecutors()
        initUserAgent()
        initBuildConfig()
        initSharedPreferences()
        initTextUtils()
        initLanguageUtils()
        initDateUtils()
        initUrlUtils()
        initLogger()
        initImageUtils()
        initPhoneUtils()
        initCurrencyUtils()
        initNavigator()
        initPermissions()
        initPriceUtils()
        initFacebook()
        initFabric()
        initGson()
        CartManager.startCart()
        CoreManager.initNetworkUtils(test = CoreManager.testMode)
        initApiManager()
        initDbManager()
        initStetho()
        CoreManager.initJoda()
        initPlaces()
    }

    private fun initBuildConfig() {
        // Combines the start URL from resources with three fixed base URLs: the site over https,
        // and the CDN over both http and https.
        CoreManager.buildConfig = BuildConfigHandler(
            string(R.string.url_inicio),
            "https://www.cityguides.example/",
            "http://cdn.cityguides.example/",
            "https://cdn.cityguides.example/"
        )
    }

    private fun initPlaces() {
        Places.initialize(context, string(R.string.google_maps_key))
    }


    private fun initUserAgent() {
        CoreManager.userAgent = BuildConfig.USER_AGENT
    }

    private fun initDebug() {
        // Always false here, whatever the build type.
        CoreManager.debug = false
    }

    private fun initTextUtils() {
        CoreManager.stringTextUtils = StringsTextsUtils()
    }

    private fun initNavigator() {
        CoreManager.navigator = Navigator()
    }

    private fun initPermissions() {
        CoreManager.permissions = PermissionsImpl()
    }

    private fun initLogger() {
        CoreManager.logger = LoggerImpl()
    }

    private fun initCurrencyUtils() {
        CoreManager.currencyUtils = CurrencyUtilsImpl()
    }

    private fun initImageUtils() {
        CoreManager.imageUtils = ImageToolsImpl()
    }

    private fun initPhoneUtils() {
        CoreManager.phoneUtils = PhoneUtils()
    }

    private fun initRemoteConfig() {
        CoreManager.remoteConfig = RemoteConfigImpl.getInstance(R.xml.remote_config)
    }

    private fun initUrlUtils() {
        CoreManager.urlUtils = UrlUtilsImpl()
    }

    private fun initPriceUtils() {
        CoreManager.priceUtils = PriceUtilsImpl()
    }

    private fun initLanguageUtils() {
        CoreManager.languageUtils = LanguageUtilsImpl()
    }

    private fun initSharedPreferences() {
        CoreManager.sharedPreferences = SharedPreferencesManagerImpl()
    }

    private fun initApiManager() {
        // The response treatment is attached inside also, before the assignment, so
        // CoreManager.apiManager never holds a manager without it.
        CoreManager.apiManager = ApiManagerImpl(uniqueUserIdentifier, packageName).also {
            it.withResponseTreatment(withResponseTreatment())
        }
    }

    private fun initExecutors() {
        CoreManager.executors = AppExecutors()
    }

    private fun initDateUtils() {
        CoreManager.dateUtils = DateUtilsImpl()
    }

    private fun initDbManager() {
        // Both names come from format resources, each filled with the offline-guide city name. The
        // main and temporary databases therefore share that city suffix.
        val name = context.resources.getString(
                R.string.db_name,
                context.resources.getString(R.string.city_name_load_guide_offline)
        )

        val tempName = context.resources.getString(
                R.string.db_temp_name,
                context.resources.getString(R.string.city_name_load_guide_offline)
        )

        // The factory may return null. The elvis turns that into an exception thrown from
        // onCreate, so the app does not start without a database.
        CoreManager.database = AbsInitDatabase.instance(
                database = AppDatabase::class.java,
                name = name,
                tempName = tempName,
                listTablesRebase = RebaseTablesDatabase(),
                migrations = Migrations(),
                onCreate = { logger.d("DatabaseMigration", "onCreate in AppDatabase") },
                onOpen = {
                    logger.d("DatabaseMigration", "onOpen in AppDatabase")
                    CoreManager.crashlytics.setCustomKey("databaseVersion", it.version)
                },
                onError = {
                    logger.e("DatabaseMigration","--- AppDatabase exception --- ${it.message}")
                    CoreManager.crashlytics.recordException(it)
                },
                isAndroidTest = Kosmo.isTest(),
                roomDbType = roomDbType
        ) ?: throw Exception("Room Database $name could not be created")
    }

    private fun initFacebook() {
        // The application ID is set before sdkInitialize is called.
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id))
        // Second argument is the SDK's callback request code offset
        FacebookSdk.sdkInitialize(this, 1860)

        // In debug or test mode, Facebook SDK debugging is enabled and its logging includes access
        // tokens.
        if (CoreManager.isDebugOrTest()) {
            FacebookSdk.setIsDebugEnabled(true)
            FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS)
        }
    }

    private fun initFabric() {
        CoreManager.initFabric(uniqueUserIdentifier)
    }

    private fun initGson() {
        CoreManager.gsonSetup()
    }

    /**
     * Has an empty body, so the call in onCreate does nothing.
     */
    private fun initStetho() {
    }
}
