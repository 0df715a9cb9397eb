/*
 * Compares an original booking with an edited copy, both passed in the launching intent, and lists
 * each differing field as an old/new pair. It also builds one request with the values to submit
 * and hands it to ModifyBookingActivityViewModel when the user saves. setup fixes the call order:
 * the extras must be read before the diff is computed, and the diff fills bookingChangesRequest,
 * which onSaveChanges later sends. The view model's hasBeenModified stream then drives a loading
 * overlay, a return to the caller with a result, or error toasts.
 */
package com.braririo.core.modules.confirm_booking_changes.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.braririo.core.R
import com.braririo.core.app.commons.date.CoreDateUtils
import com.braririo.core.app.commons.date.CoreDateUtilsImpl
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.activities.DefaultActivity
import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingActivityDetailModel
import com.braririo.core.modules.confirm_booking_changes.data.api.ChangesBookingRequestModel
import com.braririo.core.modules.confirm_booking_changes.data.api.ModifyBookingActivityResponseModel
import com.braririo.core.modules.confirm_booking_changes.domain.ModifyBookingActivityViewModel
import kotlinx.android.synthetic.main.activity_confirm_changes.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ConfirmBookingChangesActivity : DefaultActivity() {

    companion object {
        private const val KEY_BOOKING_ACTIVITY_DETAIL_ORIGINAL = "KEY_BOOKING_ACTIVITY_DETAIL_ORIGINAL"
        private const val KEY_BOOKING_ACTIVITY_DETAIL_COPY = "KEY_BOOKING_ACTIVITY_DETAIL_COPY"

        /**
         * Public so the caller can read this extra from the result Intent that showSuccess sets
         * before finishing.
         */
        const val KEY_MODIFY_BOOKING_ERRORS = "KEY_MODIFY_BOOKING_ERRORS"

        /**
         * Packs both booking versions under the private keys that obtainExtras reads back. The
         * result set in showSuccess only reaches a caller that started this activity for a result.
         */
        fun getCallingIntent(context: Context, bookingOriginal: CoreBookingActivityDetailModel, bookingCopy: CoreBookingActivityDetailModel): Intent {
            val intent = Intent(context, ConfirmBookingChangesActivity::class.java)

            intent.putExtra(KEY_BOOKING_ACTIVITY_DETAIL_ORIGINAL, bookingOriginal)
            intent.putExtra(KEY_BOOKING_ACTIVITY_DETAIL_COPY, bookingCopy)

            return intent
        }
    }

    override val activityLayout: Int = R.layout.activity_confirm_changes

    private lateinit var bookingOriginal: CoreBookingActivityDetailModel

    private lateinit var bookingCopy: CoreBookingActivityDetailModel

    /**
     * Holds a full record, not just a delta: each field has the copy's value when it changed and
     * the original's otherwise. It is assigned only in obtainBookingChanges, so showBookingChanges
     * must run before onSaveChanges reads it.
     */
    private lateinit var bookingChangesRequest: ChangesBookingRequestModel

    private lateinit var bookingChangesAdapter: BookingChangesAdapter

    private lateinit var modifyBookingViewModel: ModifyBookingActivityViewModel

    /**
     * obtainExtras must precede showBookingChanges, because the diff reads the lateinit booking
     * fields.
     */
    override fun setup() {
        initToolbar()
        obtainExtras()
        initRecyclerBookingChanges()
        showBookingChanges()
        initBtnSaveChanges()
        initModifyBookingViewModel()
    }

    private fun initToolbar() {
        tvToolbarTitle.setText(R.string.confirm_changes)

        iconToolbar.onClick {
            onBackPressed()
        }
    }

    private fun obtainExtras() {
        // If an extra is missing or holds another type, the cast throws and setup stops here.
        bookingOriginal = getExtra(KEY_BOOKING_ACTIVITY_DETAIL_ORIGINAL) as CoreBookingActivityDetailModel
        bookingCopy = getExtra(KEY_BOOKING_ACTIVITY_DETAIL_COPY) as CoreBookingActivityDetailModel
    }

    private fun initRecyclerBookingChanges() {
        bookingChangesAdapter = BookingChangesAdapter(this)

        recyclerBookingChanges.adapter = bookingChangesAdapter
    }

    private fun showBookingChanges() {
        bookingChangesAdapter.setData(obtainBookingChanges())
    }

    /**
     * Each field follows one pattern. If the copy differs, the request takes the copy's value and
     * a row (label, old, new) is added; otherwise the request takes the original's value and no
     * row is added. For example, if only the email changed, the list holds one row and the request
     * still carries every other original value.
     */
    private fun obtainBookingChanges(): MutableList<BookingChangeModel> {
        bookingChangesRequest = ChangesBookingRequestModel(bookingOriginal.id)
        val bookingChanges = mutableListOf<BookingChangeModel>()

        // Dates are compared with isEqual rather than !=, and both sides are formatted with the
        // same pattern only for display.
        if (!bookingCopy.date.isEqual(bookingOriginal.date)) {
            bookingChangesRequest.date = bookingCopy.date
            bookingChanges.add(BookingChangeModel(getString(R.string.date),
                    CoreDateUtilsImpl().transform(bookingOriginal.date, CoreDateUtils.EEEE_DD_MMMM_YYYY_FORMAT),
                    CoreDateUtilsImpl().transform(bookingCopy.date, CoreDateUtils.EEEE_DD_MMMM_YYYY_FORMAT)))
        } else {
            bookingChangesRequest.date = bookingOriginal.date
        }

        // A null or empty time in the copy counts as no change, so the original time is kept even
        // when the two differ. The !! below cannot fail because of this check.
        if (!bookingCopy.time.isNullOrEmpty() && bookingCopy.time != bookingOriginal.time) {
            bookingChangesRequest.time = bookingCopy.time
            bookingChanges.add(BookingChangeModel(getString(R.string.hour),
                    bookingOriginal.time.orEmpty(),
                    bookingCopy.time!!))
        } else {
            bookingChangesRequest.time = bookingOriginal.time
        }

        if (bookingCopy.name != bookingOriginal.name) {
            bookingChangesRequest.name = bookingCopy.name
            bookingChanges.add(BookingChangeModel(getString(R.string.name), bookingOriginal.name, bookingCopy.name))
        } else {
            bookingChangesRequest.name = bookingOriginal.name
        }

        if (bookingCopy.surname != bookingOriginal.surname) {
            bookingChangesRequest.surname = bookingCopy.surname
            bookingChanges.add(BookingChangeModel(getString(R.string.surname), bookingOriginal.surname, bookingCopy.surname))
        } else {
            bookingChangesRequest.surname = bookingOriginal.surname
        }

        if (bookingCopy.email != bookingOriginal.email) {
            bookingChangesRequest.email = bookingCopy.email
            bookingChanges.add(BookingChangeModel(getString(R.string.email), bookingOriginal.email, bookingCopy.email))
        } else {
            bookingChangesRequest.email = bookingOriginal.email
        }

        if (bookingCopy.phonePrefix != bookingOriginal.phonePrefix) {
            bookingChangesRequest.phonePrefix = bookingCopy.phonePrefix
            bookingChanges.add(BookingChangeModel(getString(R.string.prefix),
                    bookingOriginal.phonePrefix,
                    bookingCopy.phonePrefix))
        } else {
            bookingChangesRequest.phonePrefix = bookingOriginal.phonePrefix
        }

        if (bookingCopy.phone != bookingOriginal.phone) {
            bookingChangesRequest.phone = bookingCopy.phone
            bookingChanges.add(BookingChangeModel(getString(R.string.phone),
                    bookingOriginal.phone,
                    bookingCopy.phone))
        } else {
            bookingChangesRequest.phone = bookingOriginal.phone
        }

        // When the copy has accommodations, the whole list is sent, but rows come only from
        // entries matched by textField whose values differ. For example, copy [A=1, B=2] against
        // original [A=1, B=3] gives one row, B: 3 → 2. A copy entry whose textField is absent from
        // the original adds no row.
        if (bookingCopy.hasAccommodations()) {
            bookingChangesRequest.accommodations = bookingCopy.accommodations
            bookingCopy.accommodations!!.forEach { accommodationCopy ->
                bookingOriginal.accommodations!!.forEach { accommodationOriginal ->
                    if (accommodationCopy.textField == accommodationOriginal.textField &&
                            accommodationCopy.value != accommodationOriginal.value) {
                        bookingChanges.add(BookingChangeModel(
                                accommodationOriginal.textField,
                                accommodationOriginal.value,
                                accommodationCopy.value))
                    }
                }
            }
        } else {
            bookingChangesRequest.accommodations = bookingOriginal.accommodations
        }

        // Comments are compared as nullable strings. null and "" count as different here, so that
        // pair produces a row showing two empty values.
        if (bookingCopy.comments != bookingOriginal.comments) {
            bookingChangesRequest.comments = bookingCopy.comments
            bookingChanges.add(BookingChangeModel(getString(R.string.comments), bookingOriginal.comments.orEmpty(), bookingCopy.comments.orEmpty()))
        } else {
            bookingChangesRequest.comments = bookingOriginal.comments
        }

        return bookingChanges
    }

    private fun initBtnSaveChanges() {
        btnSaveChanges.onClick {
            onSaveChanges()
        }
    }

    private fun onSaveChanges() {
        // Only triggers the submission; the outcome arrives asynchronously through the
        // hasBeenModified observer.
        modifyBookingViewModel.setRequest(bookingChangesRequest)
    }

    private fun initModifyBookingViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this activity, and passing this as
        // the lifecycle owner stops updates once the activity is destroyed.
        modifyBookingViewModel = ViewModelProviders.of(this).get(ModifyBookingActivityViewModel::class.java)

        modifyBookingViewModel.hasBeenModified.observe(this, Observer { response ->
            when(response.status) {
                Status.LOADING -> showLoading()
                // SUCCESS assumes data is non-null; every status other than LOADING and SUCCESS is
                // treated as an error.
                Status.SUCCESS -> showSuccess(response.data!!)
                else -> showError()
            }
        })
    }

    private fun showLoading() {
        // The overlay is hidden again only on the error paths. A success with no errors finishes
        // the activity instead.
        containerLoading.visibility = View.VISIBLE
    }

    private fun showSuccess(response: ModifyBookingActivityResponseModel) {
        // An empty error list means the change was accepted. RESULT_OK is returned with that empty
        // list under KEY_MODIFY_BOOKING_ERRORS, and the screen closes.
        if (response.errors!!.isEmpty()) {
            val intentResult = Intent()
            intentResult.putExtra(KEY_MODIFY_BOOKING_ERRORS, response.errors)

            setResult(Activity.RESULT_OK, intentResult)
            finish()
        } else {
            // When errors are returned, the overlay is hidden and each message gets its own toast.
            // The activity stays open with the same request, so saving again resends it unchanged.
            containerLoading.visibility = View.GONE
            response.errors?.forEach { error ->
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showError() {
        // The overlay is hidden before the generic error is shown, so the screen becomes usable
        // again.
        containerLoading.visibility = View.GONE
        showUnknownError()
    }
}
