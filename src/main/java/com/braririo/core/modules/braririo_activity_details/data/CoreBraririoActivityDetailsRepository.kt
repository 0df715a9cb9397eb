/*
 * Combines two sources in a MediatorLiveData: the activity's row from the details DAO and one HTML
 * request. A local publish function merges whatever has arrived, writes the HTML parts into the
 * activity, stores them once and emits the result.
 */
package com.braririo.core.modules.braririo_activity_details.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.braririo.core.CoreManager
import com.braririo.core.app.data.api.CoreApiEndPoint
import com.braririo.core.app.data.repositories.CoreBaseRepository
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.braririo_activity_details.data.api.AvailableNewBookingProcessModel
import com.braririo.core.modules.braririo_activity_details.data.api.BraririoActivityHtmlDetailsResponse
import com.braririo.core.modules.favourites.data.LocalActivityModel

/**
 * An activity's details: the stored activity (with its favourite flag and city) and the HTML of
 * its page from the backend, in the user's currency.
 */
class CoreBraririoActivityDetailsRepository : CoreBaseRepository() {

    private val api by lazy { CoreManager.apiManager.getInstance(CoreApiEndPoint::class.java, CoreManager.urlUtils.apiUrl) }

    /**
     * Read from CoreManager.database on each access.
     */
    private val dao get() = CoreManager.database.braririoActivityDetailsDao

    /**
     * LOADING, then the stored activity on each change of its row (the given one while it has
     * none), with the backend's HTML parts once they arrive; those are also stored. A failed HTML
     * request gives an error carrying the activity as it is.
     */
    fun getActivityHtmlDetails(braririoActivity: LocalActivityModel): LiveData<CoreResource<LocalActivityModel>> {
        val result = MediatorLiveData<CoreResource<LocalActivityModel>>()
        result.value = CoreResource.loading()
        val urlRelative = braririoActivity.activity.urlRelative
        // The row lookup uses the activity's own language when it has one.
        val language = braririoActivity.activity.language ?: CoreManager.languageUtils.getCurrentLanguage()
        // Shared by the closures below; MediatorLiveData calls them on the main thread, one at a
        // time.
        var stored: LocalActivityModel? = null
        var html: BraririoActivityHtmlDetailsResponse? = null
        var htmlStored = false

        fun publish() {
            val details = stored ?: braririoActivity
            // Before the HTML arrives, the row, or the given activity while there is none, is
            // emitted as it is.
            val parts = html ?: return result.setValue(CoreResource.success(details))
            // Writes into the emitted object itself, either the stored row's model or the caller's
            // activity.
            details.activity.apply {
                descriptionHtml = parts.descriptionHtml
                pricesHtml = parts.pricesHtml
                detailsHtml = parts.detailsHtml
                cancellationsHtml = parts.cancellationsHtml
                commentsHtml = parts.commentsHtml
                providerInfoHtml = parts.providerInfoHtml
            }
            // Without the flag the update would change the table, Room would emit the row again,
            // publish would run and write again, endlessly; later rows still get the parts
            // applied.
            if (stored != null && !htmlStored) {
                htmlStored = true
                // Room refuses writes on the main thread, so the update goes to the disk executor.
                CoreManager.executors.diskIO().execute { dao.update(details.activity) }
            }
            result.value = CoreResource.success(details)
        }

        // Emits null when no row matches, which puts the given activity back in use.
        result.addSource(dao.getActivityDetails(language, urlRelative)) {
            stored = it
            publish()
        }
        // Always asks in the current language and currency, with the leading slash of urlRelative
        // removed.
        val call = api.getActivityDetailsHtml(
            CoreManager.languageUtils.getCurrentLanguage(),
            CoreManager.urlUtils.removeStartSlash(urlRelative),
            CoreManager.currencyUtils.currentCurrencyCode
        )
        // The source is removed at once, so only the first response is handled.
        result.addSource(call) { response ->
            result.removeSource(call)
            // A failed response or a missing body leaves html null and gives the error.
            html = response.body?.takeIf { response.isSuccessful }?.braririoActivityDetails
            if (html != null) publish()
            else result.value = CoreResource.error(response.errorMessage, stored ?: braririoActivity)
        }
        return result
    }

    /**
     * The flag of the native booking, from Remote Config.
     */
    fun isAvailableBookingCalendar(): LiveData<CoreResource<AvailableNewBookingProcessModel>> =
        CoreManager.remoteConfig.getValue(KEY_AVAILABLE_NEW_BOOKING_PROCESS, AvailableNewBookingProcessModel::class.java)

    companion object {
        const val KEY_AVAILABLE_NEW_BOOKING_PROCESS = "available_new_booking_process"
    }
}
