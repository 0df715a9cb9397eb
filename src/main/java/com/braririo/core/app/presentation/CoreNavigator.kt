/*
 * Builds the intents and dialogs for every change of screen. External targets such as the browser,
 * the store and the share sheet start without animation. In-app screens start through the
 * NavigatorAnimations helpers, from a Context, a fragment or an activity. Flows whose outcome
 * matters start for a result: web booking uses BOOKING_WEB_REQUEST_CODE or
 * BOOK_TRANSFER_WEB_REQUEST_CODE, and the booking changes use 40, 50 and 60, which the calling
 * screen matches in its result handler. Texts that have no screen of their own appear in a
 * DefaultDialog. Every method is open so that an app can replace any single target.
 */
package com.braririo.core.app.presentation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.presentation.activities.DefaultWebViewActivity
import com.braririo.core.app.presentation.fragments.CoreBaseFragment
import com.braririo.core.app.presentation.dialogs.DefaultDialog
import com.braririo.core.app.presentation.navigator.NavigatorAnimations
import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingActivityDetailModel
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.cancel_bookings.presentation.CancelBookingActivity
import com.braririo.core.modules.confirm_booking_changes.presentation.ConfirmBookingChangesActivity
import com.braririo.core.modules.modify_booking.presentation.ModifyBookingActivity
import com.braririo.core.modules.bookings.booking_process_passenger_type.presentation.BookingProcessPassengerTypeActivity
import com.braririo.core.modules.presentation.BookingCalendarActivity
import com.braririo.core.modules.presentation.CoreBookingProcessWebViewActivity
import com.braririo.core.modules.favourites.data.LocalActivityModel
import com.braririo.kosmo.decodeHtmlText
import com.braririo.modules.activity_details.presentation.BraririoActivityDetailsActivity
import com.braririo.modules.map_meeting_point.presentation.MapMeetingPointActivity

/**
 * Opens the app's screens and the apps the screens hand over to.
 */
open class CoreNavigator : NavigatorAnimations() {

    /**
     * Hands the address to the browser (or the app that handles it).
     */
    open fun navigateToExternalWeb(context: Context, url: String) {
        // The URL goes to the system unchanged; Uri.parse does not validate it.
        startActivityWithoutAnimation(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Searches the app store for an app that can handle what the user asked for.
     */
    open fun navigateSearchQueryMarket(context: Context, query: String) {
        try {
            // The market scheme needs a store app; without one, ActivityNotFoundException sends
            // the same query to the store's web search.
            startActivityWithoutAnimation(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=$query")))
        } catch (e: ActivityNotFoundException) {
            navigateToExternalWeb(context, "https://play.google.com/store/search?q=$query")
        }
    }

    open fun shareUrl(context: Context, url: String, title: String?) {
        // The subject carries the title and the text carries the link; a null title leaves the
        // chooser untitled.
        val share = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, url)
        // The chooser makes the system ask every time instead of reusing a default app.
        startActivityWithoutAnimation(context, Intent.createChooser(share, title))
    }

    /**
     * A page in the app's web screen, with the title in its toolbar.
     */
    open fun navigateToDefaultWeb(context: Context, url: String) = navigateToDefaultWeb(context, "", url)

    open fun navigateToDefaultWeb(context: Context, title: String, url: String) {
        // All the Context web overloads end here; the web screen gets the URL and the title
        // through its intent.
        startActivityWithAnimation(context, DefaultWebViewActivity.getCallingIntent(context, url, title))
    }

    open fun navigateToDefaultWeb(fragment: CoreBaseFragment, url: String) = navigateToDefaultWeb(fragment, "", url)

    open fun navigateToDefaultWeb(fragment: CoreBaseFragment, title: String, url: String) {
        // Started from the fragment, whose context builds the intent; requireContext throws if the
        // fragment is not attached.
        startActivityWithAnimationFromFragment(
            fragment,
            DefaultWebViewActivity.getCallingIntent(fragment.requireContext(), url, title)
        )
    }

    /**
     * A page from which the user may add to the cart: the web screen sends the cart's cookie with
     * every page of the site.
     */
    open fun navigateToDefaultWebCart(context: Context, title: String, url: String) =
        navigateToDefaultWeb(context, title, url)

    /**
     * The site's contact and help page.
     */
    open fun navigateHelpWeb(context: Context) =
        navigateToDefaultWeb(context, context.getString(R.string.help_web_title), context.getString(R.string.url_contact))

    /**
     * The cart page of the site, with the user's cart; an empty title shows the cart's own.
     */
    open fun navigateToCart(context: Context, title: String = "") {
        // The cart URL is the base URL from CoreManager plus the relative cart path from
        // resources.
        val url = CoreManager.urlUtils.getBaseUrl() + context.getString(R.string.url_relative_cart)
        // Example: title "" shows the bookings_summary string, while title "Cart" shows "Cart".
        navigateToDefaultWeb(context, title.ifEmpty { context.getString(R.string.bookings_summary) }, url)
    }

    /**
     * The site's booking flow for an activity; it ends with RESULT_OK and the step reached once
     * the booking is in the cart.
     */
    open fun navigateToBookingBraririoActivity(fragment: CoreBaseFragment, url: String) {
        // Request code 20 lets the fragment tell this result apart from a transfer booking's 30.
        startActivityForResultWithAnimationFromFragment(
            fragment,
            CoreBookingProcessWebViewActivity.getCallingIntent(fragment.requireContext(), url),
            BOOKING_WEB_REQUEST_CODE
        )
    }

    /**
     * The site's booking flow for a transfer, for result BOOK_TRANSFER_WEB_REQUEST_CODE. The
     * booking screen titles itself after the step reached, so the title is not shown.
     */
    open fun navigateBookTransferWeb(fragment: CoreBaseFragment, title: String, url: String) {
        // Uses the same booking web screen as the activity flow; only the request code, 30,
        // differs.
        startActivityForResultWithAnimationFromFragment(
            fragment,
            CoreBookingProcessWebViewActivity.getCallingIntent(fragment.requireContext(), url),
            BOOK_TRANSFER_WEB_REQUEST_CODE
        )
    }

    /**
     * The meeting point of an activity on the map, with its name and address.
     */
    open fun navigateToMeetingPoint(context: Context, braririoActivity: CoreBraririoActivityModel) {
        // The whole activity model goes into the map screen's intent.
        startActivityWithAnimation(context, MapMeetingPointActivity.getCallingIntent(context, braririoActivity))
    }

    /**
     * A meeting point given by its coordinates (longitude first), with a title and an address.
     */
    open fun navigateToMeetingPoint(context: Context, longitude: Double, latitude: Double, title: String, address: String) {
        // Argument order matters: longitude comes before latitude, both here and in
        // getCallingIntent.
        startActivityWithAnimation(context, MapMeetingPointActivity.getCallingIntent(context, longitude, latitude, title, address))
    }

    /**
     * The details of another activity of the city, given by its path on the site
     * ("/es/valladolid/free-tour"); they are read as the activity of that path is stored.
     */
    open fun navigateToBraririoActivityDetailsFromSearch(context: Context, slug: String) {
        // Only the relative URL and the language are set on a fresh LocalActivityModel.
        val activity = LocalActivityModel().apply {
            // Inside apply, activity is the LocalActivityModel's own property, not the val being
            // declared; the slug gets the start slash added first, then the end slash.
            activity.urlRelative = CoreManager.urlUtils.addEndSlash(CoreManager.urlUtils.addStartSlash(slug))
            activity.language = CoreManager.languageUtils.getCurrentLanguage()
        }
        startActivityWithAnimation(context, BraririoActivityDetailsActivity.getCallingIntent(context, activity))
    }

    companion object {
        /**
         * Request codes that callers compare in their result handlers; the booking-change screens
         * below use the literals 40, 50 and 60 instead.
         */
        const val BOOKING_WEB_REQUEST_CODE = 20
        const val BOOK_TRANSFER_WEB_REQUEST_CODE = 30
    }

    // region Native booking

    /**
     * The native booking of an activity: its calendar of bookable days and hours.
     */
    open fun navigateBookingCalendar(context: Context, activity: CoreBraririoActivityModel, bookingCalendar: CoreBookingCalendarModel) {
        // Starts from any Context with animation, and not for a result.
        startActivityWithAnimation(context, BookingCalendarActivity.getCallingIntent(context, activity, bookingCalendar))
    }

    /**
     * The passengers and prices of the activity on a "yyyy-MM-dd" date; an empty hour (a day
     * without hours) goes as none.
     */
    open fun navigateBookingPrices(context: Context, activity: CoreBraririoActivityModel, date: String, hour: String?) {
        startActivityWithAnimation(
            context,
            BookingProcessPassengerTypeActivity.getCallingIntent(context, activity, date, hour?.ifEmpty { null })
        )
    }

    // endregion

    // region Booking detail (CoreBookingActivityDetailActivity)

    /**
     * The booking's cancel policy (HTML), shown in a dialog: the app has no screen of its own for it.
     */
    open fun navigateCancellationInformation(context: Context, cancelPolicyText: String) {
        // The policy's HTML is decoded and turned into a String before it becomes the dialog's
        // description.
        DefaultDialog(
            context = context,
            title = context.getString(R.string.cancellation_information_title),
            description = cancelPolicyText.decodeHtmlText().toString()
        ).show()
    }

    /**
     * The voucher's code and the booking's data, shown in a dialog (the app has no voucher screen
     * and draws no QR or barcode); imgUrl is not shown.
     */
    open fun navigateToVoucherQrBarcode(
        context: Context,
        bookingNumber: String,
        imgUrl: String,
        voucherData: String,
        title: String,
        tourGrade: String,
        providerCode: String,
        totalPrice: String,
        email: String,
        phone: String,
        name: String
    ) {
        // The lines appear in the dialog in this order: title, grade, the formatted voucher code,
        // price, name, email and phone.
        val lines = listOf(
            title,
            tourGrade,
            context.getString(R.string.voucher_code, voucherData, providerCode),
            totalPrice,
            name,
            email,
            phone
        )
        DefaultDialog(
            context = context,
            title = bookingNumber,
            description = lines.filter { it.isNotBlank() }.joinToString("\n")
        ).show()
    }

    /**
     * Why the booking cannot be changed, shown in a dialog: the app has no screen of its own for it.
     */
    open fun navigateNotModifyBooking(context: Context, bookingActivityDetail: CoreBookingActivityDetailModel) {
        // notModifiableText comes from the booking model and is decoded from HTML, as in the other
        // dialogs.
        DefaultDialog(
            context = context,
            title = context.getString(R.string.not_modifiable_booking_title),
            description = bookingActivityDetail.notModifiableText.decodeHtmlText().toString()
        ).show()
    }

    /**
     * The screen to modify or cancel the booking, for result 40 (the booking detail reads it).
     */
    open fun navigateModifyOrCancelBooking(
        context: Context,
        bookingActivityDetail: CoreBookingActivityDetailModel,
        calendar: CoreBookingCalendarModel
    ) {
        // The cast requires an Activity context; any other Context throws ClassCastException.
        // MODAL makes the screen enter over the booking detail.
        startActivityForResultWithAnimationFromActivity(
            context as Activity,
            ModifyBookingActivity.getCallingIntent(context, bookingActivityDetail, calendar),
            CoreActivityTransitions.MODAL,
            40
        )
    }

    /**
     * The booking's additional information (HTML), shown in a dialog: the app has no screen of its
     * own for it.
     */
    open fun navigateAdditionalInformation(context: Context, additionalInformation: String) {
        // Same dialog pattern as the cancel policy: a title from resources and a description
        // decoded from HTML.
        DefaultDialog(
            context = context,
            title = context.getString(R.string.additional_information_title),
            description = additionalInformation.decodeHtmlText().toString()
        ).show()
    }

    // endregion

    // region Modify and cancel a booking (ModifyBookingActivity)

    /**
     * The booking's cancel policy, refund and cancellation, for result 50 (ModifyBookingActivity
     * passes an OK result back to the booking detail).
     */
    open fun navigateCancelBooking(activity: Activity, bookingActivityDetail: CoreBookingActivityDetailModel) {
        // Started from the modify screen itself, so result 50 returns there before it is passed
        // on.
        startActivityForResultWithAnimationFromActivity(
            activity,
            CancelBookingActivity.getCallingIntent(activity, bookingActivityDetail),
            CoreActivityTransitions.MODAL,
            50
        )
    }

    /**
     * The changes of the booking's copy against the original, sent on confirmation, for result 60
     * (ModifyBookingActivity passes an OK result back to the booking detail).
     */
    open fun navigateConfirmChanges(
        activity: Activity,
        bookingOriginal: CoreBookingActivityDetailModel,
        bookingCopy: CoreBookingActivityDetailModel
    ) {
        // Both the original and the edited copy go into the intent for the confirm screen; result
        // 60 returns to the modify screen.
        startActivityForResultWithAnimationFromActivity(
            activity,
            ConfirmBookingChangesActivity.getCallingIntent(activity, bookingOriginal, bookingCopy),
            CoreActivityTransitions.MODAL,
            60
        )
    }

    // endregion
}
