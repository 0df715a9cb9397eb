/*
 * Keeps one process-wide registry of shared services in a companion object, so any code can reach
 * the API manager, executors, database, utilities, navigator and Gson statically. Most services
 * sit in a private nullable backing field. The public property's setter stores the instance, and
 * its getter throws an Exception ("... not defined yet") while the field is still null, so startup
 * code must assign each service before anything reads it. The `...As` helpers cast a stored
 * service to a subtype the caller names. Gson is only built by gsonSetup, while analytics,
 * performance, crashlytics and the location provider are looked up on every read, the first three
 * using the current testMode.
 */
package com.braririo.core

import android.content.Context
import android.graphics.Typeface
import android.util.LruCache

import androidx.fragment.app.FragmentManager

import com.braririo.core.app.commons.analytics.Analytics
import com.braririo.core.app.commons.analytics.AnalyticsImpl
import com.braririo.core.app.commons.crashlytics.Crashlytics
import com.braririo.core.app.commons.crashlytics.CrashlyticsImpl
import com.braririo.core.app.commons.currency.CoreCurrencyUtilsImpl
import com.braririo.core.app.commons.date.CoreDateUtils
import com.braririo.core.app.commons.gson.CoreCalendarGsonAdapter
import com.braririo.core.app.commons.gson.CoreBraririoActivityCommentsHtmlGsonAdapter
import com.braririo.core.app.commons.gson.CoreBraririoActivityPricesHtmlGsonAdapter
import com.braririo.core.app.commons.gson.CoreBraririoActivityProviderInfoHtmlGsonAdapter
import com.braririo.core.app.commons.gson.CoreDateGsonAdapter
import com.braririo.core.app.commons.gson.CoreLocalDateGsonAdapter
import com.braririo.core.app.commons.gson.CoreModifyBookingActivityErrorsGsonAdapter
import com.braririo.core.app.commons.gson.ProviderEmailsGsonAdapter
import com.braririo.core.app.commons.language.CoreLanguageUtils
import com.braririo.core.app.commons.logger.Logger
import com.braririo.core.app.commons.network.CoreNetworkUtils
import com.braririo.core.app.commons.network.CoreNetworkUtilsImpl
import com.braririo.core.app.commons.performance.Performance
import com.braririo.core.app.commons.performance.PerformanceImpl
import com.braririo.core.app.commons.permissions.Permissions
import com.braririo.core.app.commons.preferences.CoreSharedPreferencesManager
import com.braririo.core.app.commons.price.PriceUtils
import com.braririo.core.app.commons.text.StringsTexts
import com.braririo.core.app.commons.url.BuildConfigHandler
import com.braririo.core.app.commons.url.CoreUrlUtilsImpl
import com.braririo.core.app.data.api.impl.ApiManager
import com.braririo.core.app.data.db.migrate_local_db.AbsInitDatabase
import com.braririo.core.app.data.executors.AppExecutors
import com.braririo.core.app.data.models.CartModel
import com.braririo.core.app.data.providers.AbsLocationProvider
import com.braririo.core.app.data.providers.CoreLocationProvider
import com.braririo.core.app.data.remote_config.RemoteConfig
import com.braririo.core.app.data.serializers.CoreBooleanSerializer
import com.braririo.core.app.data.serializers.CoreEmptyStringToDoubleTypeAdapter
import com.braririo.core.app.data.serializers.CoreEmptyStringToIntegerTypeAdapter
import com.braririo.core.app.presentation.CoreNavigator
import com.braririo.core.app.presentation.image.ImageTools
import com.braririo.core.app.presentation.phone_utils.PhoneUtils
import com.braririo.core.modules.activity_html_details.presentation.CoreActivityHtmlCommentsResponseAdapter
import com.braririo.core.modules.activity_html_details.presentation.CoreActivityHtmlPricesResponseAdapter
import com.braririo.core.modules.activity_html_details.presentation.CoreActivityHtmlProviderInfoResponseAdapter
import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingErrorsModel
import com.braririo.core.modules.booking_activity_detail.data.model.ProviderEmailsModel
import com.braririo.core.modules.bookings.modify_booking.data.CoreCalendarModifyBookingGsonAdapter
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel
import com.braririo.core.modules.cart.data.CoreCartDeserializer
import com.braririo.core.modules.braririo_activities.data.api.CoreActivityHtmlCommentsResponse
import com.braririo.core.modules.braririo_activities.data.api.CoreActivityHtmlPricesResponse
import com.braririo.core.modules.braririo_activities.data.api.CoreActivityHtmlProviderInfoResponse
import com.braririo.core.modules.braririo_activity_details.data.api.BraririoActivityPricesHtmlResponse
import com.braririo.core.modules.braririo_activity_details.data.api.CoreBraririoActivityCommentsHtmlResponse
import com.braririo.core.modules.braririo_activity_details.data.api.CoreBraririoActivityProviderInfoHtmlResponse
import com.braririo.kosmo.Kosmo
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.Calendar
import java.util.Date
import java.util.Locale

import net.danlew.android.joda.JodaTimeAndroid

import org.joda.time.LocalDate

/**
 * CoreManager has no instance members, so every value below exists once per loaded class and is
 * shared by all callers.
 */
class CoreManager {

    companion object {
        /**
         * These backing fields start as null, meaning "not registered yet". The public properties
         * are non-null, so once a value is set it cannot be put back to null through this API.
         */
        private var internalApiManager: ApiManager? = null
        private var internalExecutors: AppExecutors? = null
        private var internalCurrencyUtils: CoreCurrencyUtilsImpl? = null
        private var internalBuildConfig: BuildConfigHandler? = null
        private var internalPriceUtils: PriceUtils? = null
        private var internalStringTextUtils: StringsTexts? = null
        private var internalSharedPreferences: CoreSharedPreferencesManager? = null
        private var internalLanguageUtils: CoreLanguageUtils? = null
        /**
         * Star-projected because the registry does not track the type argument; urlUtilsAs lets a
         * caller recover a concrete subtype.
         */
        private var internalUrlUtils: CoreUrlUtilsImpl<*>? = null
        private var internalUserAgent: String? = null
        private var internalNavigator: CoreNavigator? = null
        private var internalPermissions: Permissions? = null
        private var internalRemoteConfig: RemoteConfig? = null
        private var internalDateUtils: CoreDateUtils? = null
        private var internalLogger: Logger? = null
        private var internalNetworkUtils: CoreNetworkUtils? = null
        private var internalImageUtils: ImageTools? = null
        private var internalPhoneUtils: PhoneUtils? = null
        private var internalDatabase: AbsInitDatabase? = null
        /**
         * Only gsonSetup writes this field, since the public gson property has a private setter.
         */
        private var internalGson: Gson? = null

        /**
         * Debug is used when we are testing the application and we need
         * certain behaviour.
         */
        @JvmStatic
        var debug = false

        /**
         * Mode is used when the application is doing some tests or not
         */
        @JvmStatic
        var testMode = false

        /**
         * initNetworkUtils writes this flag; nothing in this file reads it.
         */
        @JvmStatic
        var withConnection = false

        /**
         * Use a link to an lambda function with this param to have a context.
         */
        @JvmStatic
        var contextLambda: () -> Context
            get() = Kosmo.getContext()
            set(value) {Kosmo.setContext(value)}

        /**
         * Use a link to an lambda function with this param to have a FragmentManager.
         */
        @JvmStatic
        var fragmentManagerLambda: () -> FragmentManager
            get() = Kosmo.getFragmentManager()
            set(value) {Kosmo.setFragmentManager(value)}

        /**
         * The clazz argument is never read and only fixes the type parameter. Generics are erased,
         * so the cast here only checks against ApiManager. A wrong subtype fails with
         * ClassCastException where the caller first uses the result, not inside this method. If no
         * API manager is registered, the apiManager getter throws first.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <ApiManagerType: ApiManager> apiAs(clazz: Class<ApiManagerType>): ApiManagerType {
            return apiManager as ApiManagerType
        }

        /**
         * The getter throws a plain Exception instead of returning null. Kotlin declares no
         * checked exception for it, so Java callers are not forced to catch it.
         */
        @JvmStatic
        var apiManager: ApiManager
            get() = internalApiManager ?: throw Exception("Api manager not defined yet")
            set(value) {
                internalApiManager = value
            }

        @JvmStatic
        var executors: AppExecutors
            get() = internalExecutors ?: throw Exception("Executors not defined yet")
            set(value) {
                internalExecutors = value
            }

        /**
         * This is the same unchecked-cast pattern as apiAs, applied to the registered database. It
         * throws if database has not been set yet.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <DatabaseType: AbsInitDatabase> databaseAs(clazz: Class<DatabaseType>): DatabaseType {
            return database as DatabaseType
        }

        @JvmStatic
        var database: AbsInitDatabase
            get() = internalDatabase ?: throw Exception("Database not defined yet")
            set(value) {
                internalDatabase = value
            }

        @JvmStatic
        var currencyUtils: CoreCurrencyUtilsImpl
            get() = internalCurrencyUtils ?: throw Exception("CurrencyUtils not defined yet")
            set(value) {
                internalCurrencyUtils = value
            }

        @JvmStatic
        var buildConfig: BuildConfigHandler
            get() = internalBuildConfig ?: throw Exception("BuildConfigHandler not defined yet")
            set(value) {
                internalBuildConfig = value
            }

        @JvmStatic
        fun gsonSetup(treatment: (GsonBuilder) -> GsonBuilder = {it}) {
            var gsonBuilder = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(LocalDate::class.java, CoreLocalDateGsonAdapter())
                .registerTypeAdapter(Calendar::class.java, CoreCalendarGsonAdapter())
                .registerTypeAdapter(BraririoActivityPricesHtmlResponse::class.java, CoreBraririoActivityPricesHtmlGsonAdapter())
                .registerTypeAdapter(CoreBraririoActivityCommentsHtmlResponse::class.java, CoreBraririoActivityCommentsHtmlGsonAdapter())
                .registerTypeAdapter(CoreBraririoActivityProviderInfoHtmlResponse::class.java, CoreBraririoActivityProviderInfoHtmlGsonAdapter())
                .registerTypeAdapter(Date::class.java, CoreDateGsonAdapter())
                .registerTypeAdapter(
                    CoreBookingErrorsModel::class.java,
                    CoreModifyBookingActivityErrorsGsonAdapter()
                )
                .registerTypeAdapter(
                    CoreActivityHtmlPricesResponse::class.java,
                    CoreActivityHtmlPricesResponseAdapter()
                )
                .registerTypeAdapter(
                    CoreActivityHtmlCommentsResponse::class.java,
                    CoreActivityHtmlCommentsResponseAdapter()
                )
                .registerTypeAdapter(
                    CoreActivityHtmlProviderInfoResponse::class.java,
                    CoreActivityHtmlProviderInfoResponseAdapter()
                )
                .registerTypeAdapter(
                    CoreBookingCalendarModel::class.java,
                    CoreCalendarModifyBookingGsonAdapter()
                )
                .registerTypeAdapter(Boolean::class.java, CoreBooleanSerializer())
                .registerTypeAdapter(Double::class.java, CoreEmptyStringToDoubleTypeAdapter())
                .registerTypeAdapter(Int::class.java, CoreEmptyStringToIntegerTypeAdapter())
                .registerTypeAdapter(ProviderEmailsModel::class.java, ProviderEmailsGsonAdapter())
                .registerTypeAdapter(CartModel::class.java, CoreCartDeserializer())
            // The treatment runs after all default adapters are registered. It can register more
            // adapters or replace earlier ones, and whatever builder it returns is the one that
            // gets built.
            gsonBuilder = treatment(gsonBuilder)
            // Pretty printing is switched on after the treatment, so a treatment cannot leave it
            // off.
            internalGson = gsonBuilder
                .setPrettyPrinting()
                .create()
        }

        /**
         * This getter throws until gsonSetup has run at least once.
         */
        @JvmStatic
        var gson: Gson
            get() = internalGson ?: throw Exception("Gson not configured yet")
            private set(value) {
                internalGson = value
            }

        @JvmStatic
        var priceUtils: PriceUtils
            get() = internalPriceUtils ?: throw Exception("PriceUtils not defined yet")
            set(value) {
                internalPriceUtils = value
            }

        @JvmStatic
        var stringTextUtils: StringsTexts
            get() = internalStringTextUtils ?: throw Exception("StringUtils not defined yet")
            set(value) {
                internalStringTextUtils = value
            }

        /**
         * The clazz argument is unused and only guides type inference. A mismatched subtype
         * surfaces as a ClassCastException at the call site.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun<StringUtilsType: StringsTexts> stringTextUtilsAs(clazz: Class<StringUtilsType>): StringUtilsType {
            return stringTextUtils as StringUtilsType
        }

        @JvmStatic
        var languageUtils: CoreLanguageUtils
            get() = internalLanguageUtils ?: throw Exception("LanguageUtilsImpl not defined yet")
            set(value) {
                internalLanguageUtils = value
            }

        @JvmStatic
        var urlUtils: CoreUrlUtilsImpl<*>
            get() = internalUrlUtils
                ?: throw Exception("UrlUtils not defined yet")
            set(value) {
                internalUrlUtils = value
            }

        /**
         * This is the same unchecked pattern as the other `...As` helpers. It restores a concrete
         * type argument that the star-projected urlUtils property loses.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun<UrlUtilsType: CoreUrlUtilsImpl<*>> urlUtilsAs(clazz: Class<UrlUtilsType>): UrlUtilsType {
            return urlUtils as UrlUtilsType
        }

        @JvmStatic
        var userAgent: String
            get() = internalUserAgent
                ?: throw Exception("userAgent not defined yet")
            set(value) {
                internalUserAgent = value
            }

        @JvmStatic
        var navigator: CoreNavigator
            get() = internalNavigator ?: throw Exception("Navigator not defined yet")
            set(value) {
                internalNavigator = value
            }

        /**
         * It casts the registered navigator to the caller's subtype, and throws first if no
         * navigator has been set.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun<NavigatorType: CoreNavigator> navigatorAs(clazz: Class<NavigatorType>): NavigatorType {
            return navigator as NavigatorType
        }

        @JvmStatic
        var permissions: Permissions
            @Throws(Throwable::class)
            get() = internalPermissions ?: throw Exception("Permissions not defined yet")
            set(value) {
                internalPermissions = value
            }

        /**
         * It carries the same Throwable declaration for Java callers as the permissions getter it
         * reads.
         */
        @JvmStatic
        @Throws(Throwable::class)
        @Suppress("UNCHECKED_CAST")
        fun<PermissionsType: Permissions> permissionsAs(clazz: Class<PermissionsType>): PermissionsType {
            return permissions as PermissionsType
        }

        /**
         * There is no backing field. Every read calls getInstance with the current testMode, so
         * flipping testMode changes the argument passed on the next read.
         */
        @JvmStatic
        val analytics: Analytics
            get() = AnalyticsImpl.getInstance(testMode)

        /**
         * Like analytics, this is resolved on every read using the testMode value at that moment.
         */
        @JvmStatic
        val performance: Performance
            get() = PerformanceImpl.getInstance(testMode)

        /**
         * Like analytics, this is resolved on every read with the current testMode. initFabric
         * goes through this getter three times.
         */
        @JvmStatic
        val crashlytics: Crashlytics
            get() = CrashlyticsImpl.getInstance(testMode)

        @JvmStatic
        var sharedPreferences: CoreSharedPreferencesManager
            get() = internalSharedPreferences
                ?: throw Exception("Shared Preferences not defined yet")
            set(value) {
                internalSharedPreferences = value
            }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <SharedPreferencesType: CoreSharedPreferencesManager> preferencesAs(clazz: Class<SharedPreferencesType>): SharedPreferencesType {
            return sharedPreferences as SharedPreferencesType
        }

        /**
         * Like permissions, the getter declares Throwable for Java callers and throws while no
         * RemoteConfig is registered.
         */
        @JvmStatic
        var remoteConfig: RemoteConfig
            @Throws(Throwable::class)
            get() = internalRemoteConfig ?: throw Exception("RemoteConfig not defined yet")
            set(value) {
                internalRemoteConfig = value
            }

        @JvmStatic
        var dateUtils: CoreDateUtils
            get() = internalDateUtils ?: throw Exception("DateUtils not defined yet")
            set(value) {
                internalDateUtils = value
            }

        /**
         * Each read invokes contextLambda(), which goes through Kosmo, so a context lambda must be
         * set there before this is read.
         */
        @JvmStatic
        val locationProvider: AbsLocationProvider<*>
            get() = CoreLocationProvider.getInstance(contextLambda())

        @JvmStatic
        var logger: Logger
            get() = internalLogger ?: throw Exception("Logger not defined yet")
            set(value) {
                internalLogger = value
            }

        @JvmStatic
        var networkUtils: CoreNetworkUtils
            get() = internalNetworkUtils ?: throw Exception("Network utils not defined yet")
            set(value) {
                internalNetworkUtils = value
            }

        @JvmStatic
        var imageUtils: ImageTools
            get() = internalImageUtils ?: throw Exception("ImageUtils not defined yet")
            set(value) {
                internalImageUtils = value
            }

        @JvmStatic
        var phoneUtils: PhoneUtils
            get() = internalPhoneUtils ?: throw Exception("PhoneUtils not defined yet")
            set(value) {
                internalPhoneUtils = value
            }

        /**
         * It creates the default CoreNetworkUtilsImpl only when none is registered, so an
         * implementation set earlier through networkUtils is kept. The two flags are overwritten
         * on every call. For example, setTest(true) followed by initNetworkUtils() leaves testMode
         * false.
         */
        @JvmStatic
        fun initNetworkUtils(test: Boolean = false, connection: Boolean = false) {
            if (internalNetworkUtils == null) {
                internalNetworkUtils = CoreNetworkUtilsImpl()
            }
            testMode = test
            withConnection = connection
        }

        /**
         * LruCache's default sizeOf counts each entry as 1, so it holds at most 10 typefaces by
         * name. Adding an 11th evicts the least recently used one.
         */
        @JvmStatic
        val lruCache = LruCache<String, Typeface>(10)

        /**
         * The order matters: the user id is sent before languageUtils is read. If languageUtils is
         * unset, the exception comes after setUserId has already run, and neither custom key is
         * stored.
         */
        @JvmStatic
        fun initFabric(id: String) {
            crashlytics.setUserId(id)
            // The key value comes from the registered languageUtils, so it must be set before this
            // call.
            crashlytics.setCustomKey("language", languageUtils.getCurrentLanguage())
            // Locale.toString gives forms such as "en_US", which reflect the device default rather
            // than the app language set above.
            crashlytics.setCustomKey("locale_device", Locale.getDefault().toString())
        }

        /**
         * It only forwards the id to the analytics instance chosen by the current testMode.
         */
        @JvmStatic
        fun initAnalytics(id: String) {
            analytics.setUserId(id)
        }

        /**
         * It needs a context lambda already set in Kosmo, because contextLambda() is invoked here.
         */
        @JvmStatic
        fun initJoda() {
            JodaTimeAndroid.init(contextLambda())
        }

        /**
         * Set to check test values
         */
        @JvmStatic
        fun setTest(isTest: Boolean){
            testMode = isTest
        }

        fun isDebugOrTest() = testMode || debug
    }
}
