package com.braririo

import org.robolectric.RuntimeEnvironment
import com.braririo.app.commons.currency_utils.CurrencyUtilsImpl
import com.braririo.app.commons.date_utils.DateUtilsImpl
import com.braririo.app.commons.language_utils.LanguageUtilsImpl
import com.braririo.app.commons.preferences.SharedPreferencesManagerImpl
import com.braririo.app.commons.string_utils.StringsTextsUtils
import com.braririo.app.commons.url_utils.UrlUtilsImpl
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.logger.LoggerImpl
import com.braririo.core.app.commons.price.PriceUtilsImpl
import com.braririo.core.app.commons.url.BuildConfigHandler
import com.braririo.core.app.data.executors.AppExecutors
import java.util.concurrent.Executor

/**
 * Sets CoreManager's services as CityGuidesApplication does, for tests that run without it. The
 * executors run at once on the calling thread.
 */
fun setUpCore() {
    val context = RuntimeEnvironment.getApplication()
    CoreManager.contextLambda = { context }
    CoreManager.setTest(true)
    CoreManager.logger = LoggerImpl()
    val now = Executor { it.run() }
    CoreManager.executors = AppExecutors(now, now, now)
    CoreManager.sharedPreferences = SharedPreferencesManagerImpl()
    CoreManager.languageUtils = LanguageUtilsImpl()
    CoreManager.dateUtils = DateUtilsImpl()
    CoreManager.priceUtils = PriceUtilsImpl()
    CoreManager.currencyUtils = CurrencyUtilsImpl()
    CoreManager.stringTextUtils = StringsTextsUtils()
    CoreManager.urlUtils = UrlUtilsImpl()
    CoreManager.buildConfig = BuildConfigHandler(
        "https://www.city-guide.example/", "https://www.cityguides.example/",
        "http://cdn.cityguides.example/", "https://cdn.cityguides.example/"
    )
    CoreManager.gsonSetup()
}
