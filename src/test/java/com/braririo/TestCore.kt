/*
 * Lets Robolectric tests run app code without the app's own startup. CoreManager is filled by hand
 * with executors that run tasks synchronously. Asynchronous results are awaited by draining the
 * main looper in a loop until a condition holds or 10 seconds pass. Calendar helpers find day
 * cells through the LocalDate stored in each cell's tag and tap them.
 */
package com.braririo

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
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
import org.joda.time.LocalDate
import java.util.concurrent.Executor

/**
 * Sets CoreManager's services as CityGuidesApplication does, for tests that run without it. The
 * executors run at once on the calling thread.
 */
fun setUpCore() {
    val context = RuntimeEnvironment.getApplication()
    // Stored as a lambda, so the context is read when CoreManager needs it.
    CoreManager.contextLambda = { context }
    CoreManager.setTest(true)
    CoreManager.logger = LoggerImpl()
    // One executor runs each task on the calling thread and fills all three slots, so queued work
    // finishes before the submitting call returns.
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

/**
 * The first value that passes done, running the main looper while the call works.
 */
fun <T> LiveData<T>.await(done: (T) -> Boolean): T {
    var value: T? = null
    // Checking value==null keeps later emissions from replacing the first match. A matching null
    // value counts as no answer.
    val observer = Observer<T> { if (value == null && done(it)) value = it }
    observeForever(observer)
    val end = System.currentTimeMillis() + 10_000
    // Each round drains the main looper, then sleeps 5 ms so other threads can post. The loop
    // gives up after 10 000 ms.
    while (value == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    // The observer is removed on both outcomes, before the value is returned or the error thrown.
    removeObserver(observer)
    return value ?: throw AssertionError("No answer from the stand-in backend")
}

/**
 * Runs the main looper until done holds, while Room, the workers and the stand-in backend work on
 * their threads.
 */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Posted tasks run first, so done sees their effects.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The deadline is checked after done, so a condition that holds in the last round still
        // passes.
        if (System.currentTimeMillis() > end) throw AssertionError("Timed out")
        Thread.sleep(10)
    }
}

/**
 * WorkManager for this test's application (CityGuidesApplication), made from the app's own
 * configuration, as the app makes it on first use: Robolectric keeps an earlier test's instance.
 */
fun useAppWorkManager() {
    val app = RuntimeEnvironment.getApplication()
    // The cast requires the test application to implement Configuration.Provider. Any other
    // application throws ClassCastException.
    val configuration = (app as Configuration.Provider).workManagerConfiguration
    // After setDelegate, WorkManager.getInstance returns this instance instead of the one kept
    // from an earlier test.
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
}

/**
 * Taps the day in the screen's calendar (R.id.calendarView), in the month shown or the next one.
 */
fun Activity.pick(day: LocalDate) {
    // The calendar moves forward at most one month, so a day two months ahead is not found and
    // first throws NoSuchElementException.
    if (dayCells(this).none { it.first == day }) {
        // The next-month button is found by its content description, not by an id.
        allViews(findViewById(R.id.calendarView)).first { it.contentDescription == getString(R.string.view_calendar_next_description) }.performClick()
    }
    // The cells are read again because the calendar rebuilt them after the month change.
    dayCells(this).first { it.first == day }.second.performClick()
}

/**
 * Only views tagged with a LocalDate count as day cells, and each one must be a TextView or the
 * cast throws.
 */
fun dayCells(screen: Activity) = allViews(screen.findViewById(R.id.calendarView))
    .mapNotNull { view -> (view.tag as? LocalDate)?.let { it to view as TextView } }

/**
 * Walks the tree depth-first, listing each parent before its children.
 */
private fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()
