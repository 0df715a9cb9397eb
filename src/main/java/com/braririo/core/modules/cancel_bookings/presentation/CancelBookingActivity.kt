/*
 * Runs the screen that cancels one booking, which arrives as an intent extra built by
 * getCallingIntent. setup builds a cancel request from the booking's id and pin, then wires the
 * view model, the confirm dialog and the views. Confirming in the dialog raises the loading
 * overlays and sends the request. The observed hasBeenCanceled state then either closes the screen
 * with RESULT_OK or takes the overlays down and shows errors.
 */
package com.braririo.core.modules.cancel_bookings.presentation

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.coreCurrencyUtils
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.activities.DefaultActivity
import com.braririo.core.app.presentation.dialogs.UnknownErrorDialog
import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingActivityDetailModel
import com.braririo.core.modules.cancel_bookings.data.api.CancelBookingActivityResponseModel
import com.braririo.core.modules.cancel_bookings.data.api.CancelBookingRequestModel
import com.braririo.core.modules.cancel_bookings.domain.CancelBookingActivityViewModel
import com.braririo.kosmo.KosmoViewModel
import com.google.android.material.button.MaterialButton

import org.jetbrains.anko.sdk27.coroutines.onClick

class CancelBookingActivity : DefaultActivity() {

    /**
     * Built on first access, which happens in initCancelBookingViewModel during setup. NONE skips
     * locking, so only the main thread may touch it.
     */
    private val cancelBookingViewModel: CancelBookingActivityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(CancelBookingActivityViewModel::class.java).apply {
            if (this is KosmoViewModel) this.setActivity { this@CancelBookingActivity }
        }
    }

    override val activityLayout: Int
        get() = R.layout.activity_cancel_booking

    private lateinit var booking: CoreBookingActivityDetailModel
    private lateinit var cancelRequest: CancelBookingRequestModel
    private lateinit var confirmCancelBookingDialog: ConfirmCancelBookingDialog

    companion object {

        private const val KEY_BOOKING_ACTIVITY_DETAIL = "KEY_BOOKING_ACTIVITY_DETAIL"

        const val KEY_CANCEL_BOOKING_ERRORS = "KEY_CANCEL_BOOKING_ERRORS"

        /**
         * Puts the booking under the same key that obtainExtras later reads it back from.
         */
        fun getCallingIntent(context: Context, booking: CoreBookingActivityDetailModel): Intent {
            return Intent(context, CancelBookingActivity::class.java).apply {
                putExtra(KEY_BOOKING_ACTIVITY_DETAIL, booking)
            }
        }
    }

    /**
     * Order matters: booking must be set before setCancelRequest and initView read it. The dialog
     * must exist before the cancel button can be clicked.
     */
    override fun setup() {
        initToolbar()
        obtainExtras()
        setCancelRequest()
        initCancelBookingViewModel()
        initConfirmCancelBookingDialog()
        initView()
    }

    private fun initToolbar() {

        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.cancel_booking)

        with(findViewById<ImageView>(R.id.iconToolbar)) {
            onClick { onBackPressed() }
        }
    }

    private fun obtainExtras() {
        // Unless getExtra yields a CoreBookingActivityDetailModel, the cast throws and setup stops
        // here.
        booking = getExtra(KEY_BOOKING_ACTIVITY_DETAIL) as CoreBookingActivityDetailModel
    }

    private fun setCancelRequest() {
        cancelRequest = CancelBookingRequestModel(booking.id, booking.pin)
    }

    private fun initView() {

        findViewById<TextView>(R.id.tvCancelInfoTime).text = Html.fromHtml(booking.cancelPolicyText)

        showRefundText()

        findViewById<MaterialButton>(R.id.btnCancelBooking).onClick {
            confirmCancelBookingDialog.show()
        }

        findViewById<MaterialButton>(R.id.btnContact).onClick {
            showHelpDialog()
        }
    }

    private fun showHelpDialog() {
        CoreManager.navigator.navigateToDefaultWeb(this, getString(R.string.url_contact))
    }

    private fun showRefundText() {
        // With a cancel price the text names booking.totalPrice, formatted in booking.currency.
        // Otherwise it says there is no refund.
        val refundText = if (booking.hasCancelPrice()) {
            getString(R.string.cancel_info_full_refund, coreCurrencyUtils.formatPrice(booking.totalPrice, booking.currency))
        } else {
            getString(R.string.cancel_info_not_refund)
        }

        findViewById<TextView>(R.id.tvCancelInfoRefund).text = Html.fromHtml(refundText)
    }

    private fun cancelBooking() {
        cancelBookingViewModel.cancel(cancelRequest)
    }

    private fun initCancelBookingViewModel() {
        // LOADING shows the layout overlay and SUCCESS hands on the response. Every other status
        // goes to showError.
        cancelBookingViewModel.hasBeenCanceled.observe(this, Observer { it ->
            when (it.status) {
                Status.LOADING -> showLoading()
                // Assumes a SUCCESS state always carries data; null data throws here.
                Status.SUCCESS -> showSuccess(it.data!!)
                else -> showError()
            }
        })
    }

    private fun showLoading() {
        findViewById<FrameLayout>(R.id.containerLoading).visibility = View.VISIBLE
    }

    private fun showSuccess(it: CancelBookingActivityResponseModel) {
        // Null or empty errors both count as a completed cancel. The caller receives the errors
        // extra as null or empty together with RESULT_OK.
        if (it.errors?.isEmpty() != false) {
            val returnIntent = Intent()
            returnIntent.putExtra(KEY_CANCEL_BOOKING_ERRORS, it.errors)
            setResult(RESULT_OK, returnIntent)
            finish()
        } else {
            hideLoading()
            // The screen stays open and gets one dialog per message, so two errors mean two
            // stacked dialogs.
            it.errors?.forEach {error ->
                UnknownErrorDialog(this)
                    .setErrorMessage(error)
                    .show()
            }
        }
    }

    private fun showError() {
        hideLoading()
        showUnknownError()
    }

    /**
     * Takes away both overlays (the layout's and setLoading's) when the booking stays as it was.
     */
    private fun hideLoading() {
        findViewById<FrameLayout>(R.id.containerLoading).visibility = View.GONE
        setLoading(false)
    }

    private fun initConfirmCancelBookingDialog() {
        confirmCancelBookingDialog = ConfirmCancelBookingDialog(this) {clickAcceptConfirmCancelBooking()}
    }

    private fun clickAcceptConfirmCancelBooking() {
        // Raises the setLoading overlay before the request goes out. containerLoading appears
        // later, when the LOADING state arrives, and hideLoading clears both.
        confirmCancelBookingDialog.hide()
        setLoading(true)
        cancelBooking()
    }
}
