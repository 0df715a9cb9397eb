/*
 * Checks the shared services that setUpCore installs on CoreManager. These are the Gson adapters
 * for loose API values, HTML built from activity data and the booking calendar, the response
 * treatment that wraps bare arrays, the URL rules, and locale-dependent formatting. Every test
 * reads CoreManager's globals, so setUp must run first. restoreLocale puts back the default Locale
 * captured when the instance was built, because one test changes the JVM-wide default.
 */
package com.braririo.core

import android.app.Application
import com.braririo.app.CityGuidesApplication
import com.braririo.app.commons.language_utils.LanguageUtilsImpl
import com.braririo.core.app.commons.preferences.CoreSharedPreferencesManager
import com.braririo.core.app.commons.url.SpecialTreatments
import com.braririo.core.app.commons.url.treatAs
import com.braririo.core.app.data.models.CartModel
import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingErrorsModel
import com.braririo.core.modules.booking_activity_detail.data.model.ProviderEmailsModel
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel
import com.braririo.core.modules.braririo_activity_details.data.api.BraririoActivityPricesHtmlResponse
import com.braririo.core.modules.braririo_activity_details.data.api.CoreBraririoActivityCommentsHtmlResponse
import com.braririo.core.modules.braririo_activity_details.data.api.CoreBraririoActivityProviderInfoHtmlResponse
import com.braririo.setUpCore
import com.google.gson.annotations.Expose
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreServicesTest {

    private class Values(@Expose val flag: Boolean, @Expose val price: Double, @Expose val count: Int, @Expose val day: LocalDate?)

    /**
     * JUnit builds a new instance per test, so this holds the default locale as it was before that
     * test changed anything.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() = setUpCore()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /**
     * The reified T supplies the target class. Parsing through CoreManager.gson means the
     * registered adapters apply.
     */
    private inline fun <reified T> parse(json: String): T = CoreManager.gson.fromJson(json, T::class.java)

    @Test
    fun gsonReadsTheApisLooseValues() {
        /**
         * Strings stand in for typed values: "1" reads as true, an empty price as 0.0, "12" as 12,
         * and ISO text as a LocalDate.
         */
        val values = parse<Values>("""{"flag": "1", "price": "", "count": "12", "day": "2026-12-20"}""")
        assertTrue(values.flag)
        assertEquals(0.0, values.price, 0.0)
        assertEquals(12, values.count)
        assertEquals(LocalDate(2026, 12, 20), values.day)
        /**
         * "no" reads as false, and an empty day string parses without throwing.
         */
        assertFalse(parse<Values>("""{"flag": "no", "price": 3.5, "count": 0, "day": ""}""").flag)

        /**
         * Field errors are flattened into one list in key order. An array and a single string both
         * add their messages, and an empty array adds nothing.
         */
        assertEquals(listOf("Fecha no disponible", "Email no válido"),
            parse<CoreBookingErrorsModel>("""{"date": ["Fecha no disponible"], "email": "Email no válido", "x": []}"""))
        /**
         * A single string is split on the semicolon, and the space after it is dropped.
         */
        assertEquals(listOf("a@b.es", "c@d.es"), parse<ProviderEmailsModel>("\"a@b.es; c@d.es\""))
        /**
         * Only the count of the items array is kept: two empty objects give 2.
         */
        assertEquals(CartModel("c1", "p1", 2), parse<CartModel>("""{"id": "c1", "pin": "p1", "items": [{}, {}]}"""))
    }

    @Test
    fun gsonTurnsActivityDataIntoHtml() {
        // Each price entry becomes one table row, with the name, then the price and the currency.
        assertEquals("<table><tr><td>Adulto</td><td>25 EUR</td></tr></table>",
            parse<BraririoActivityPricesHtmlResponse>("""[{"name": "Adulto", "price": 25, "currency": "EUR"}]""").html)
        assertEquals("<p><b>Ana</b> 5/5<br/>Muy bien</p>",
            parse<CoreBraririoActivityCommentsHtmlResponse>("""[{"author": "Ana", "rating": 5, "text": "Muy bien"}]""").html)
        assertEquals("<p><b>Guías VA</b><br/>Calle Mayor 1</p>",
            parse<CoreBraririoActivityProviderInfoHtmlResponse>("""{"name": "Guías VA", "address": "Calle Mayor 1"}""").html)
        // false where a list is expected gives empty html. A plain string is taken as html already
        // built.
        assertEquals("", parse<BraririoActivityPricesHtmlResponse>("false").html)
        assertEquals("<p>ya en HTML</p>", parse<CoreBraririoActivityCommentsHtmlResponse>("\"<p>ya en HTML</p>\"").html)
    }

    @Test
    fun gsonReadsTheBookingCalendar() {
        // The keys are days mapping to hour lists. getHours returns a day's hours sorted, so
        // "12:00","10:00" becomes "10:00","12:00". A day with an empty list still shows up in
        // allDaysMillis, and days are ordered by date as dateUtils millis.
        val calendar = parse<CoreBookingCalendarModel>("""{"2026-12-21": ["12:00", "10:00"], "2026-12-20": []}""")
        assertEquals(listOf("10:00", "12:00"), calendar.getHours(LocalDate(2026, 12, 21)))
        assertEquals(emptyList<String>(), calendar.getHours(LocalDate(2026, 12, 20)))
        assertEquals(listOf(LocalDate(2026, 12, 20), LocalDate(2026, 12, 21)).map { CoreManager.dateUtils.getMillis(it) },
            calendar.allDaysMillis)
    }

    @Test
    fun bareListsAreWrappedForTheCollectionResponses() {
        // The treatment takes the URL, the raw body and a nullable third argument, and returns the
        // text that is then parsed.
        val treatment = CityGuidesApplication.withResponseTreatment()
        assertEquals("{\"results\":[1,2]}", treatment("https://api.example/es/activities/valladolid", "[1,2]", null))
        // The body text is put unchanged after the results key. The leading space of " [3]"
        // therefore survives as the space after the colon.
        assertEquals("{\"results\": [3]}", treatment("https://api.example/search/all?q=x", " [3]", null))
        // An object body, and the short search, are returned as they are.
        assertEquals("{\"a\":1}", treatment("https://api.example/search/short", "{\"a\":1}", null))
        // ANY_LIST also leaves a body that is already an object untouched.
        assertEquals("{\"a\":1}", "{\"a\":1}".treatAs(SpecialTreatments.Type.ANY_LIST))
    }

    @Test
    fun urlRules() {
        val urls = CoreManager.urlUtils
        assertEquals("https://api.city-guide.example/v2/", urls.apiUrl)
        // apiUrl reads the preference on every access. A stored value overrides the default, and a
        // trailing slash is added when it is missing.
        CoreManager.sharedPreferences.preferences.edit().putString(CoreSharedPreferencesManager.KEY_API_URL, "http://127.0.0.1:8080").apply()
        assertEquals("http://127.0.0.1:8080/", urls.apiUrl)

        // Home matches despite a query string. The cart matches only at its root, not at its
        // information step.
        assertTrue(urls.isHome("https://www.city-guide.example?utm=1"))
        assertTrue(urls.isInCart("https://www.city-guide.example/es/cart/"))
        assertFalse(urls.isInCart("https://www.city-guide.example/es/cart/information"))
        assertTrue(urls.isInformationCartUrl("https://www.city-guide.example/es/cart/information?x=1"))
        assertTrue(urls.containsLanguageCityActivity("https://www.city-guide.example/pt/valladolid/tour"))
        // A bare path is rejected here, so the check needs a full URL with a host.
        assertFalse(urls.containsLanguageCityActivity("/fr/valladolid/tour"))
        // The PDF path is sent to the CDN host, while a page path is joined to the site base.
        assertEquals("https://cdn.cityguides.example/docs/menu.pdf", urls.getUrlAbsoluteBaseOrCdn("/docs/menu.pdf"))
        assertEquals("https://www.city-guide.example/es/tour", urls.getUrlAbsoluteBaseOrCdn("/es/tour"))
        // Runs of slashes in the path collapse to one, while the scheme's double slash is kept.
        assertEquals("https://a.example/b/c", urls.removeDuplicateSlashes("https://a.example//b///c"))
    }

    @Test
    fun pricesDatesAndLanguageFollowTheLocale() {
        Locale.setDefault(Locale("es", "ES"))
        // Under es-ES the decimal separator is a comma and the symbol follows the amount. The
        // lower-case code "mxn" is still recognised.
        assertEquals("12,50 €", CoreManager.priceUtils.formatPriceWithCurrencyCode(12.5, "EUR"))
        assertEquals("30 MX$", CoreManager.priceUtils.formatPriceWithCurrencyCode(30.0, "mxn"))
        assertEquals("€", CoreManager.currencyUtils.getCurrentCurrencySymbol())
        assertEquals("martes, 15 diciembre", CoreManager.dateUtils.formatDateFromText("2026-12-15"))
        assertEquals("es", LanguageUtilsImpl().getCurrentLanguage())
        Locale.setDefault(Locale("pt", "PT"))
        assertEquals("pt", LanguageUtilsImpl().getCurrentLanguage())
        // Portuguese is kept as a language, while French falls back to Spanish.
        Locale.setDefault(Locale.FRANCE)
        assertEquals("es", LanguageUtilsImpl().getCurrentLanguage())
    }
}
