/*
 * Shows the details of one booked activity and wires the actions on that screen. The activity is
 * found by an id and pin read from the launching intent. setup turns on pull-to-refresh and reads
 * those extras. It then subscribes to the booking-detail and modify-calendar LiveData (the
 * calendar request starts at once) and requests the booking last. Each successful detail emission
 * stores the model in a lateinit field that every later handler reads, fills the views and
 * re-attaches listeners. Voucher and pass files are downloaded into the app's files directory and
 * handed to other apps through a FileProvider whose authority comes from applicationId. Outcomes
 * of the modify and cancel flows come back through onActivityResult.
 */
package com.braririo.core.modules.booking_activity_detail.presentation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.coreCurrencyUtils
import com.braririo.core.app.commons.coreNavigator
import com.braririo.core.app.commons.coreUrlUtils
import com.braririo.core.app.commons.currency.CoreCurrenciesCodes
import com.braririo.core.app.commons.currency.CoreCurrenciesSymbols
import com.braririo.core.app.commons.extensions.gone
import com.braririo.core.app.commons.extensions.visible
import com.braririo.core.app.commons.price.PriceUtilsImpl
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.activities.DefaultActivity
import com.braririo.core.app.presentation.dialogs.DefaultDialog
import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingActivityDetailModel
import com.braririo.core.modules.booking_activity_detail.data.model.PrintVoucherInfoType
import com.braririo.core.modules.booking_activity_detail.domain.BookingActivityDetailViewModel
import com.braririo.core.modules.booking_activity_detail.presentation.bridge.ModifyOrCancelBridgeStatus
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel
import com.braririo.core.modules.bookings.modify_booking.domain.GetModifyBookingViewModel
import com.braririo.core.modules.cancel_bookings.presentation.CancelBookingActivity
import com.braririo.core.modules.confirm_booking_changes.presentation.ConfirmBookingChangesActivity
import com.braririo.core.modules.download_pdfs.domain.DownloadFileViewModel
import com.braririo.kosmo.lazyOn
import com.braririo.kosmo.lazyViewModel
import com.braririo.kosmo.string
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton

import java.io.File
import java.text.DateFormatSymbols


import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * Subclasses only have to supply applicationId; the layout, loading and refresh behaviour all come
 * from this class and DefaultActivity.
 */
abstract class CoreBookingActivityDetailActivity : DefaultActivity() {

    //ViewModel
    private val bookingActivityDetailViewModel by lazyViewModel<BookingActivityDetailViewModel>()
    /**
     * Downloads voucher and pass files; each download call returns a LiveData that reports true or
     * false for the result.
     */
    private val downloadFileViewModel by lazyViewModel<DownloadFileViewModel>()
    /**
     * Fetches the availability calendar that the edit button needs before it can open the modify
     * flow.
     */
    private val getModifyBookingViewModel by lazyViewModel<GetModifyBookingViewModel>()

    //Views
    private val imgActivity by lazyOn<ImageView>(R.id.imgActivity)
    /**
     * Edit button; setupBookingActivityDetail makes it visible once a booking has loaded.
     */
    private val imgEdit by lazyOn<ImageView>(R.id.imgEdit)
    /**
     * The swipe layout is also made visible by setupBookingActivityDetail, and hideLoading stops
     * its spinner.
     */
    private val swipeRefreshBooking by lazyOn<SwipeRefreshLayout>(R.id.swipeRefreshBooking)
    /**
     * Shown and clickable only when CoreManager.debug is set; otherwise it is gone.
     */
    private val containerDownloadPkPass by lazyOn<ViewGroup>(R.id.containerDownloadPkPass)

    //Data
    private var activityId = 0L
    /**
     * The id and pin together identify the booking in the detail request and in both download
     * URLs. Each stays 0 when its extra is missing.
     */
    private var pin = 0L

    /**
     * Kept so the accept callback can hide the same dialog instance it was created with.
     */
    private var cancelledBookingDialog: CancelledBookingDialog? = null
    private var modifyBookingSuccessDialog: ModifyBookingSuccessDialog? = null
    /** The toolbar's offset listener of the last load, replaced by the next one. */
    private var toolbarOffsetListener: AppBarLayout.OnOffsetChangedListener? = null

    /**
     * Assigned on the first successful load and replaced on each refresh. Any handler or result
     * path that reads it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var bookingActivityDetail: CoreBookingActivityDetailModel
    /**
     * Derived in setImg and passed on to the voucher screen, so setImg must run before the voucher
     * button can be clicked.
     */
    private lateinit var imgUrl: String
    /**
     * File name relative to the app's files directory, set by buildPathPdfFile right before each
     * download and read again when the file is opened or shared.
     */
    private lateinit var pdfFile: String
    private lateinit var pkPassFile: String

    /**
     * Set when the edit button is tapped before the calendar has arrived; the calendar observer
     * then performs the navigation and clears it.
     */
    private var hasPendingNavigateCalendar = false

    /**
     * Null until the calendar LiveData emits a final status. On any non-success status it holds an
     * empty model, so a pending edit still proceeds.
     */
    private var calendarModifyBooking: CoreBookingCalendarModel? = null

    /**
     * Prefix of the FileProvider authority used in buildUriFile, for example "com.example.app"
     * gives "com.example.app.provider".
     */
    abstract val applicationId: String

    override val activityLayout = R.layout.activity_booking_details

    /**
     * The order matters here. obtainArgs must fill activityId before
     * initGetModifyBookingViewModel, which sends its request with it. The observers are registered
     * before setRequest, so the first booking emission reaches a listener.
     */
    override fun setup() {
        initSwipeRefreshBooking()
        obtainArgs()
        initBookingActivityDetailViewModel()
        initGetModifyBookingViewModel()
        setRequest()
    }

    /**
     * A pull re-sends the detail request; the spinner stops when hideLoading runs after the
     * result.
     */
    private fun initSwipeRefreshBooking() {
        swipeRefreshBooking.setColorSchemeResources(R.color.colorPrimary)
        swipeRefreshBooking.setOnRefreshListener {
            refreshBooking()
        }
    }

    /**
     * Clears any loading state left up when another screen was opened while loading was shown,
     * such as the modify flow started from the edit button.
     */
    override fun onStop() {
        super.onStop()

        hideLoading()
    }

    /**
     * Each call makes the view model emit again, and a success reruns the whole view setup.
     */
    private fun setRequest() {
        bookingActivityDetailViewModel.setRequest(activityId, pin)
    }

    /**
     * Each value is read as a Long extra first and falls back to a String extra. For example,
     * "12345" becomes 12345, a missing extra leaves 0, and a non-numeric string makes toLong throw
     * NumberFormatException.
     */
    private fun obtainArgs() {

        activityId = getExtraLong(KEY_BOOKING_ACTIVITY_ID)
        if (activityId == 0L) {
            activityId = getExtraString(KEY_BOOKING_ACTIVITY_ID)?.toLong() ?: 0
        }

        pin = getExtraLong(KEY_BOOKING_ACTIVITY_PIN)
        if (pin == 0L) {
            pin = getExtraString(KEY_BOOKING_ACTIVITY_PIN)?.toLong() ?: 0
        }
    }

    /**
     * Runs on every successful load, so it swaps in a fresh offset listener and resets the back
     * button's click listener.
     */
    private fun initBackToolbar() {

        val offsetListener = object : AppBarLayout.OnOffsetChangedListener {

            // Cached total scroll range, read lazily on the first callback because the range is
            // only known after layout.
            var scrollRange: Int = -1
            var isShow = true

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1)
                    scrollRange = appBarLayout.totalScrollRange

                // verticalOffset runs from 0 (expanded) down to -totalScrollRange (collapsed).
                // With a range of 400, an offset of -400 sums to 0 and shows the title, while -100
                // hides it. isShow keeps the hide from firing again on every further scroll step.
                if (scrollRange + verticalOffset == 0) {
                    showToolbarTitle()
                    isShow = true
                } else if (isShow) {
                    hideToolbarTitle()
                    isShow = false
                }
            }
        }

        //Add listener, in place of the one an earlier load added
        findViewById<AppBarLayout>(R.id.appBarLayout).apply {
            // Removing the previous load's listener (null on the first load) keeps listeners from
            // piling up across refreshes and each toggling the title.
            removeOnOffsetChangedListener(toolbarOffsetListener)
            addOnOffsetChangedListener(offsetListener)
        }
        toolbarOffsetListener = offsetListener

        //Click back
        findViewById<ImageView>(R.id.iconToolbar).setOnClickListener {
            if (it == null || it is ImageView) {
                onBackPressed()
            }
        }

    }

    private fun showToolbarTitle() {
        // The visibility check stops the 300 ms fade from restarting while the title is already in
        // the target state; hideToolbarTitle does the same in reverse.
        if (findViewById<TextView>(R.id.tvToolbarTitle).visibility != View.VISIBLE) {

            val anim = AlphaAnimation(0.0f, 1.0f)
            anim.duration = 300

            findViewById<TextView>(R.id.tvToolbarTitle).startAnimation(anim)
            findViewById<TextView>(R.id.tvToolbarTitle).visibility = View.VISIBLE
        }
    }

    private fun hideToolbarTitle() {
        if (findViewById<TextView>(R.id.tvToolbarTitle).visibility != View.INVISIBLE) {
            val anim = AlphaAnimation(1.0f, 0.0f)
            anim.duration = 300

            findViewById<TextView>(R.id.tvToolbarTitle).startAnimation(anim)
            findViewById<TextView>(R.id.tvToolbarTitle).visibility = View.INVISIBLE
        }
    }

    private fun setImg() {

        // The detail model carries the list-size image URL. Its name is rewritten to the "-m"
        // variant for the larger header.
        val listImageUrl = bookingActivityDetail.headerImageUrl

        // "-list-m" is tested first. For "x-list-m.jpg" it gives "x-m.jpg", whereas the plain
        // "-list" replacement would give "x-m-m.jpg". "x-list.jpg" becomes "x-m.jpg", and any
        // other URL is used as is.
        imgUrl = if (listImageUrl.contains("-list-m")) {
            listImageUrl.replace("-list-m", "-m")
        } else if (listImageUrl.contains("-list")) {
            listImageUrl.replace("-list", "-m")
        } else {
            listImageUrl
        }

        CoreManager.imageUtils.with(baseContext).load(imgUrl).into(imgActivity)
    }

    private fun setActivityTitle() {
        findViewById<TextView>(R.id.tvTitleActivityBookingDetail).text =
            bookingActivityDetail.title
    }

    private fun setBookingNumber() {
        // The same "A" + id form is passed as the booking number to the voucher screen.
        findViewById<TextView>(R.id.tvBookingNumber).text = "A${bookingActivityDetail.id}"
    }

    private fun setPeople() {
        findViewById<TextView>(R.id.tvPeople).text = bookingActivityDetail.people.toString()

        // The count both picks the plural form and fills its placeholder, for example 1 selects
        // the singular entry.
        findViewById<TextView>(R.id.tvPeopleLabel).text =
            resources.getQuantityString(
                R.plurals.people_lower,
                bookingActivityDetail.people,
                bookingActivityDetail.people
            )
    }

    private fun setDate() {

        findViewById<TextView>(R.id.tvDayDate).text =
            bookingActivityDetail.date.dayOfMonth.toString()

        // Joda's monthOfYear is 1-based while the month array is 0-based, so month 3 becomes index
        // 2.
        findViewById<TextView>(R.id.tvMonthYearDate).text =
            getMonthForInt(bookingActivityDetail.date.monthOfYear - 1) + " " + bookingActivityDetail.date.year
    }

    private fun getMonthForInt(num: Int): String {

        // Month names follow the app's current locale rather than the device default.
        val dfs = DateFormatSymbols(CoreManager.languageUtils.getCurrentLocale())
        val months = dfs.months

        // DateFormatSymbols.months has a 13th, usually empty, entry, so only indices 0 to 11 are
        // used and anything else yields an empty name.
        return when (num) {
            in 0..11 -> months[num]
            else -> ""
        }
    }

    private fun setTime() {
        // With no time, the time column and its separator are hidden and the row's weight sum is
        // lowered to 3 for the columns that remain.
        if (bookingActivityDetail.time.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.containerPaxDateTimePrice).weightSum = 3f

            findViewById<View>(R.id.separatorTime).visibility = View.GONE
            findViewById<LinearLayout>(R.id.containerTime).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.tvTime).text = bookingActivityDetail.time
        }
    }

    private fun setPrice() {

        // Any total above zero is formatted with its currency; zero or below shows the free label
        // and leaves the currency view as the layout set it.
        if (bookingActivityDetail.totalPrice > 0) {

            // Fresh WRAP_CONTENT params are built and assigned on tvCurrency in both branches, so
            // only the top margin set below varies.
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // In case of EUR or GBP Currency, display it larger
            if (isEurCurrency() || isGbpCurrency()) {
                // EUR and GBP get a 23sp currency mark with no top margin. Every other currency
                // gets 15sp with a 3dp top margin.
                findViewById<TextView>(R.id.tvCurrency).setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f)
                params.topMargin = 0
                findViewById<TextView>(R.id.tvCurrency).layoutParams = params
            } else {
                findViewById<TextView>(R.id.tvCurrency).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                // 3dp converted to pixels for this screen, for example 6px at a density of 2.0.
                val marginPx =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3f,
                        resources.displayMetrics
                    ).toInt()
                params.topMargin = marginPx
                findViewById<TextView>(R.id.tvCurrency).layoutParams = params
            }

            // For GBP the price text already includes the currency, so the separate currency view
            // is hidden. Otherwise the bare amount is shown and tvCurrency carries the symbol
            // looked up from the currency code.
            if (isGbpCurrency()) {
                findViewById<TextView>(R.id.tvPrice).text =
                    PriceUtilsImpl().formatPriceWithCurrencyCode(
                        bookingActivityDetail.totalPrice,
                        bookingActivityDetail.currency
                    )
                findViewById<TextView>(R.id.tvCurrency).visibility = View.GONE

            } else {
                findViewById<TextView>(R.id.tvPrice).text =
                    PriceUtilsImpl().formatPrice(bookingActivityDetail.totalPrice)
                findViewById<TextView>(R.id.tvCurrency).text =
                    coreCurrencyUtils.getSymbolForCurrencyCode(bookingActivityDetail.currency)
            }

        } else {
            findViewById<TextView>(R.id.tvPrice).text = getString(R.string.gratis)
        }
    }

    private fun isEurCurrency(): Boolean {
        // The currency field is compared, ignoring case, against both the symbol and the code, so
        // either form selects the larger style.
        return bookingActivityDetail.currency.equals(CoreCurrenciesSymbols.EUR_SYMBOL.value, true)
                || bookingActivityDetail.currency.equals(CoreCurrenciesCodes.EUR_CODE.value, true)
    }

    private fun isGbpCurrency(): Boolean {
        return bookingActivityDetail.currency.equals(CoreCurrenciesSymbols.GBP_SYMBOL.value, true)
                || bookingActivityDetail.currency.equals(CoreCurrenciesCodes.GBP_CODE.value, true)
    }

    private fun setBeforeCancelDate() {

        // The container is only ever made visible here. A tap opens the cancellation information
        // only when cancelPolicyText is non-null.
        if (bookingActivityDetail.hasCancelPolicy()) {
            findViewById<LinearLayout>(R.id.containerCancelBookingBeforeDate).visibility =
                View.VISIBLE

            findViewById<LinearLayout>(R.id.containerCancelBookingBeforeDate).setOnClickListener {
                if (it == null || it is LinearLayout) {
                    bookingActivityDetail.cancelPolicyText?.let { cancelPolicyString ->
                        CoreManager.navigator.navigateCancellationInformation(this, cancelPolicyString)
                    }
                }
            }
        }
    }

    private fun setPrintVoucherInfo() {
        // Each of the three known voucher types shows its own message, and any other value hides
        // the text.
        if (bookingActivityDetail.voucherType == PrintVoucherInfoType.PRINTED.type) {
            findViewById<TextView>(R.id.tvPrintVoucherInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPrintVoucherInfo).text =
                getString(R.string.print_voucher_type_2)
        } else if (bookingActivityDetail.voucherType == PrintVoucherInfoType.PROVIDER.type) {
            findViewById<TextView>(R.id.tvPrintVoucherInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPrintVoucherInfo).text =
                getString(R.string.print_voucher_type_3)
        } else if (bookingActivityDetail.voucherType == PrintVoucherInfoType.OWN_PDF.type) {
            findViewById<TextView>(R.id.tvPrintVoucherInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPrintVoucherInfo).text =
                getString(R.string.print_voucher_type_4)
        } else {
            findViewById<TextView>(R.id.tvPrintVoucherInfo).visibility = View.GONE
        }
    }

    private fun initQrAndShowPdf() {

        // Bookings with a QR or barcode get the "see voucher" button, and all others get the
        // download-and-send PDF container instead.
        if (bookingActivityDetail.hasQrOrBarcode()) {
            findViewById<LinearLayout>(R.id.containerSeeVoucher).visibility = View.VISIBLE

            findViewById<MaterialButton>(R.id.btnSeeVoucher).setOnClickListener {
                if (it == null || it is MaterialButton) {
                    // The voucher screen receives the booking number in the same "A" + id form,
                    // the header image URL from setImg, and the formatted price, phone and full
                    // name.
                    CoreManager.navigator.navigateToVoucherQrBarcode(
                        context = this,
                        bookingNumber = "A${bookingActivityDetail.id}",
                        imgUrl = imgUrl,
                        voucherData = bookingActivityDetail.voucherData!!,
                        title = bookingActivityDetail.title,
                        tourGrade = bookingActivityDetail.tourGrade,
                        providerCode = bookingActivityDetail.providerCode!!,
                        totalPrice = buildTotalPriceText(),
                        email = bookingActivityDetail.email,
                        phone = buildPhoneText(),
                        name = "${bookingActivityDetail.name} ${bookingActivityDetail.surname}",
                    )
                }
            }
        } else {
            showDownloadAndSendPdf()
        }
    }

    private fun showDownloadAndSendPdf() {
        findViewById<LinearLayout>(R.id.containerDownloadAndSendPdf).visibility = View.VISIBLE
    }

    private fun buildTotalPriceText(): String {

        // When both totals are equal, only the booking-currency price is shown. Otherwise the
        // display-currency amount comes first with the booking-currency amount in parentheses:
        // totals of 50 and 45 give formatPrice(50, depositCurrency) + " (" + formatPrice(45,
        // currency) + ")".
        return if (bookingActivityDetail.totalPriceInDisplayCurrency == bookingActivityDetail.totalPrice) {
            coreCurrencyUtils.formatPrice(bookingActivityDetail.totalPrice, bookingActivityDetail.currency)
        } else {
            coreCurrencyUtils.formatPrice(
                bookingActivityDetail.totalPriceInDisplayCurrency,
                bookingActivityDetail.depositCurrency
            ) + " (${coreCurrencyUtils.formatPrice(
                bookingActivityDetail.totalPrice,
                bookingActivityDetail.currency
            )})"
        }
    }

    private fun buildPhoneText(): String {
        // The prefix and number are joined by the shared phone formatter, and the result is passed
        // to the voucher screen.
        return CoreManager.phoneUtils.getPhoneFormatted(bookingActivityDetail.phonePrefix, bookingActivityDetail.phone)
    }

    private fun initEditBooking() {

        imgEdit.setOnClickListener {
            if (it is ImageView) {

                // Loading stays up while the modify flow opens or waits for the calendar, and
                // onStop clears it once another screen covers this one.
                showLoading()

                if (bookingActivityDetail.isModifiable()) {

                    // If the calendar has already arrived, the modify flow opens right away. If
                    // not, the tap is remembered and navigateCalendarIfHasPending opens it when
                    // the calendar observer fires.
                    if (calendarModifyBooking != null) {
                        navigateModifyBooking()
                    } else {
                        hasPendingNavigateCalendar = true

                        showLoading()
                    }

                } else {
                    CoreManager.navigator.navigateNotModifyBooking(this, bookingActivityDetail)
                    // The not-modifiable explanation is a dialog over this screen (no onStop).
                    hideLoading()
                }
            }
        }
    }

    private fun navigateModifyBooking() {
        // calendarModifyBooking is asserted non-null. Both callers reach this only after a
        // calendar, real or empty, has been stored.
        coreNavigator.navigateModifyOrCancelBooking(
            context = this,
            bookingActivityDetail = bookingActivityDetail,
            calendar = calendarModifyBooking!!
        )
    }

    private fun getManageBookingUrl(): String {
        return getString(
            R.string.url_manage_booking,
            getString(R.string.url_partial_activities),
            bookingActivityDetail.id,
            bookingActivityDetail.pin
        )
    }

    private fun getShareBookingUrl(): String {
        // Booking-details link built from a string resource with the id and pin as strings; it
        // becomes the calendar event's description.
        return getString(
            R.string.url_booking_details,
            bookingActivityDetail.id.toString(),
            bookingActivityDetail.pin.toString()
        )
    }

    private fun initAdditionalInformation() {

        findViewById<RelativeLayout>(R.id.containerAdditionalInformation).setOnClickListener {

            if (it == null || it is RelativeLayout) {
                CoreManager.navigator.navigateAdditionalInformation(this, bookingActivityDetail.additionalInformation)
            }
        }
    }

    private fun initMeetingPoint() {

        // A missing meeting point, or one with a latitude or longitude of exactly 0.0, hides the
        // row and its separator. A point at 0.0 latitude is treated as missing even when the
        // longitude is set.
        if (bookingActivityDetail.meetingPoint == null || bookingActivityDetail.meetingPoint!!.longitude == 0.0 || bookingActivityDetail.meetingPoint!!.latitude == 0.0) {
            findViewById<View>(R.id.viewSeparatorMeetingPoint).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.containerMeetingPoint).visibility = View.GONE
        } else {
            findViewById<View>(R.id.viewSeparatorMeetingPoint).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.containerMeetingPoint).visibility = View.VISIBLE

            findViewById<RelativeLayout>(R.id.containerMeetingPoint).setOnClickListener {
                if (it == null || it is RelativeLayout) {
                    CoreManager.navigator.navigateToMeetingPoint(
                        this,
                        bookingActivityDetail.meetingPoint!!.longitude,
                        bookingActivityDetail.meetingPoint!!.latitude,
                        bookingActivityDetail.title,
                        bookingActivityDetail.meetingPoint!!.address
                    )
                }
            }
        }
    }

    private fun initAddToMyCalendar() {

        findViewById<RelativeLayout>(R.id.containerAddToMyCalendar).setOnClickListener {

            if (it == null || it is RelativeLayout) {
                addEventToCalendar()
            }
        }
    }

    private fun addEventToCalendar() {

        // An insert intent handled by the calendar app: a private event titled after the activity,
        // with the share link as its description.
        val intent =
            Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, bookingActivityDetail.title)
                .putExtra(CalendarContract.Events.DESCRIPTION, getShareBookingUrl())
                .putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE)

        val date = bookingActivityDetail.date
        val time = bookingActivityDetail.time

        // With no time, the event is all-day and its begin and end are both the start of the
        // booking date in the default time zone.
        if (time.isNullOrEmpty()) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.toDate().time)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, date.toDate().time)
        } else {

            // LocalTime.parse expects ISO text such as "10:30", which gives an event from 10:30 to
            // 11:30 on the booking date. Unparseable text throws.
            val parseTime = LocalTime.parse(time)

            // The event lasts one hour from the booking time
            intent.putExtra(
                CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                date.toDateTime(parseTime).millis
            ).putExtra(
                CalendarContract.EXTRA_EVENT_END_TIME,
                date.toDateTime(parseTime.plusHours(1)).millis
            )
        }

        // The location is added only when a meeting point exists, and then its address is used.
        bookingActivityDetail.meetingPoint?.let { meetingPointData ->
            meetingPointData.address.let {
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, it)
            }
        }

        // Alta de registro
        startActivity(intent)
    }

    private fun initContactSupplier() {

        findViewById<RelativeLayout>(R.id.containerContactSupplier).setOnClickListener {

            if (it == null || it is RelativeLayout) {
                showContactDialog()
            }
        }
    }

    private fun showContactDialog() {

        // Missing phone or email lists become empty lists, so the dialog always gets non-null
        // lists. Its add-to-contacts action calls clickAddToContacts.
        ContactSupplierDialog(
            context = this,
            supplierName = bookingActivityDetail.providerName,
            phones = bookingActivityDetail.providerPhones ?: emptyList(),
            emails = bookingActivityDetail.providerEmails ?: emptyList(),
            addToContact = ::clickAddToContacts
        ).show()
    }

    private fun clickAddToContacts() {

        val intent = Intent(Intent.ACTION_INSERT)
        // The RawContacts content type opens the contacts app's new-contact editor, prefilled with
        // the extras below.
        intent.type = ContactsContract.RawContacts.CONTENT_TYPE

        // Makes the contacts app return here once the new contact is saved (its extra has no
        // constant in the SDK).
        intent.putExtra("finishActivityOnSaveCompleted", true)
        intent.putExtra(ContactsContract.Intents.Insert.NAME, bookingActivityDetail.providerName)

        // Phones
        val phonesList = bookingActivityDetail.providerPhones
        if (!phonesList.isNullOrEmpty()) {
            var size = phonesList.size
            // The Insert contract offers three phone slots, so only the first three phones are
            // used. Five phones fill primary, secondary and tertiary, and two fill just primary
            // and secondary.
            if (size > 3) {
                size = 3
            }
            for (i in 1..size) {
                if (i == 1) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phonesList[0])
                }
                if (i == 2) {
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, phonesList[1])
                }
                if (i == 3) {
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, phonesList[2])
                }
            }
        }

        // Emails
        val emailsList = bookingActivityDetail.providerEmails
        if (!emailsList.isNullOrEmpty()) {
            var size = emailsList.size
            // Emails follow the same rule as phones: at most three, in list order, mapped onto
            // primary, secondary and tertiary.
            if (size > 3) {
                size = 3
            }
            for (i in 1..size) {
                if (i == 1) {
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, emailsList[0])
                }
                if (i == 2) {
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, emailsList[1])
                }
                if (i == 3) {
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL, emailsList[2])
                }
            }
        }

        startActivity(intent)
    }

    private fun initNeedHelp() {
        findViewById<RelativeLayout>(R.id.containerNeedHelp).setOnClickListener {

            if (it == null || it is RelativeLayout) {
                openHelpDialog()
            }
        }
    }

    private fun openHelpDialog() {
        // Help is a web page from a string resource rather than a dialog, despite the method name.
        CoreManager.navigator.navigateToDefaultWeb(this, getString(R.string.url_contact))
    }

    private fun initDownloadAndSendPdf() {

        // The container and the button both start the same download-and-open path; the third
        // listener downloads and shares instead.
        findViewById<RelativeLayout>(R.id.containerDownloadPdf).setOnClickListener {
            if (it == null || it is RelativeLayout) {
                downloadPdf()
            }
        }

        findViewById<MaterialButton>(R.id.btnDownloadPdf).setOnClickListener {
            if (it == null || it is MaterialButton) {
                downloadPdf()
            }
        }

        findViewById<RelativeLayout>(R.id.containerSendPdf).setOnClickListener {
            if (it == null || it is RelativeLayout) {
                sendPdf()
            }
        }
    }

    private fun initDownloadPkPass() {
        if (CoreManager.debug) {
            containerDownloadPkPass.visible()

            containerDownloadPkPass.setOnClickListener {
                if (it is ViewGroup) {
                    downloadPkPass()
                }
            }
        } else {
            containerDownloadPkPass.gone()
        }
    }

    private fun downloadPdf() {
        // Each call registers a new observer on the LiveData returned by downloadFile. Loading is
        // cleared by openPdfFile whatever the result.
        showLoading()
        buildPathPdfFile()
        val url = buildUrlDownloadPdf()

        // pdfFile is passed as the target name, and openPdfFile later looks for it under the
        // application context's filesDir.
        downloadFileViewModel.downloadFile(url, pdfFile)
            .observe(this, {
                openPdfFile(it)
            })
    }

    private fun sendPdf() {
        // Same download as downloadPdf, but a successful result is shared rather than opened.
        showLoading()
        buildPathPdfFile()
        val url = buildUrlDownloadPdf()

        downloadFileViewModel.downloadFile(url, pdfFile)
            .observe(this, {
                sharePdfFile(it)
            })
    }

    private fun downloadPkPass() {
        // The pass path mirrors the PDF one, with its own file name, URL and MIME type.
        showLoading()
        buildPathPkPassFile()
        val url = buildUrlDownloadPkPass()

        downloadFileViewModel.downloadFile(url, pkPassFile)
            .observe(this, {
                openPkPassFile(it)
            })
    }

    private fun buildPathPdfFile() {
        // The name is unique per booking, for example id 123 and pin 456 give
        // "app_voucher_123_456.pdf". A repeat download for the same booking reuses that name.
        pdfFile = "app_voucher_${bookingActivityDetail.id}_${bookingActivityDetail.pin}.pdf"
    }

    private fun buildPathPkPassFile() {
        pkPassFile =
            "app_pkpass_${bookingActivityDetail.id}_${bookingActivityDetail.pin}.pkpass"
    }

    private fun buildUrlDownloadPdf(): String {
        // The format arguments are the current language, then the id, then the pin, taken from the
        // intent extras rather than from the loaded model.
        return String.format(
            coreUrlUtils.urlDownloadActivityVoucherPdf,
            CoreManager.languageUtils.getCurrentLanguage(),
            activityId,
            pin
        )
    }

    private fun buildUrlDownloadPkPass(): String {
        // Debug builds fetch a fixed sample pass. Other builds format the URL with the intent's id
        // and pin.
        return if (CoreManager.debug) {
            "https://api.bookings.example/v2/items/1000000/100000/passbook"
        } else {
            String.format(coreUrlUtils.urlDownloadActivityPkPass, activityId, pin)
        }
    }

    private fun sharePdfFile(it: Boolean?) {
        // Only an explicit true counts as success; false or null clears loading and shows the
        // generic error.
        if (it == true) {
            val path =
                CoreManager.contextLambda.invoke().filesDir.absolutePath + File.separator + pdfFile
            val fileUri = buildUriFile(File(path))

            val shareIntent = Intent(Intent.ACTION_SEND).apply {

                type = "application/pdf"

                putExtra(Intent.EXTRA_STREAM, fileUri)
                // flags is assigned before addFlags. Assigning it afterwards would overwrite the
                // read grant that lets the receiving app open the URI.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            startActivityOrOfferStore(shareIntent, R.string.search_query_pdf)
        } else {
            hideLoading()
            showUnknownError()
        }

        hideLoading()
    }

    private fun openPdfFile(it: Boolean?) {
        // Same success rule as sharing, but the file is opened with ACTION_VIEW as a PDF.
        if (it == true) {
            val path =
                CoreManager.contextLambda.invoke().filesDir.absolutePath + File.separator + pdfFile
            val fileUri = buildUriFile(File(path))

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(fileUri, "application/pdf")
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            startActivityOrOfferStore(intent, R.string.search_query_pdf)
        } else {
            showUnknownError()
        }

        hideLoading()
    }

    private fun openPkPassFile(it: Boolean?) {
        // A failed pass download only clears loading and shows no error message.
        if (it == true) {
            val path =
                CoreManager.contextLambda.invoke().filesDir.absolutePath + File.separator + pkPassFile
            val fileUri = buildUriFile(File(path))

            val intent = Intent(Intent.ACTION_VIEW).apply {
                // This MIME type lets a wallet-style app handle the downloaded .pkpass file.
                setDataAndType(fileUri, "application/vnd.apple.pkPass")
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            startActivityOrOfferStore(intent, R.string.search_query_passbook)
        }

        hideLoading()
    }

    /**
     * Starts the app that opens or receives the file. When there is none, a dialog offers a store
     * search (searchQuery) for one instead of crashing.
     */
    private fun startActivityOrOfferStore(intent: Intent, searchQuery: Int) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            DefaultDialog(
                context = this,
                title = string(R.string.no_compatible_application_found),
                description = string(R.string.do_you_want_to_download_from_google_play_store),
                clickOk = {
                    CoreManager.navigator.navigateSearchQueryMarket(
                        this,
                        string(searchQuery)
                    )
                }
            ).show()
        }
    }

    private fun buildUriFile(file: File): Uri {
        // FileProvider only returns a URI for files under paths its configuration exposes. Files
        // outside them make getUriForFile throw IllegalArgumentException.
        return FileProvider.getUriForFile(
            this,
            applicationId.plus(".provider"),
            file
        )
    }

    private fun showLoading() {
        // setLoading comes from DefaultActivity; hideLoading is its counterpart and also stops the
        // pull-to-refresh spinner.
        setLoading(true)
    }

    /**
     * Clears the loading state and, while a pull-to-refresh is running, stops the swipe spinner
     * too.
     */
    private fun hideLoading() {
        if (!swipeRefreshBooking.isRefreshing) {
            setLoading(false)
        } else {
            swipeRefreshBooking.isRefreshing = false
            setLoading(false)
        }
    }

    private fun initBookingActivityDetailViewModel() {
        bookingActivityDetailViewModel.bookingActivityDetail.observe(
            this@CoreBookingActivityDetailActivity, {

                // LOADING shows the loader and SUCCESS hands over to getBookingDetailsSuccess.
                // Every other status clears loading and shows an error, network-specific for
                // ERROR_NETWORK and generic for the rest.
                when (it.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        getBookingDetailsSuccess(it)
                    }
                    Status.ERROR_NETWORK -> {
                        hideLoading()
                        showNetworkError()
                    }
                    Status.ERROR -> {
                        // The non-network error statuses log a status-specific line and record the
                        // same generic exception, so the logged line is what tells them apart in
                        // crash reports.
                        CoreManager.crashlytics.log("it.status -> Status.ERROR")
                        CoreManager.crashlytics.recordException(Exception("Throw exception when get details about booking"))

                        hideLoading()
                        showUnknownError()
                    }
                    Status.ERROR_DB -> {
                        CoreManager.crashlytics.log("it.status -> Status.ERROR_DB")
                        CoreManager.crashlytics.recordException(Exception("Throw exception when get details about booking"))

                        hideLoading()
                        showUnknownError()
                    }
                    Status.ERROR_UNKNOWN -> {
                        CoreManager.crashlytics.log("it.status -> Status.ERROR_UNKNOWN")
                        CoreManager.crashlytics.recordException(Exception("Throw exception when get details about booking"))

                        hideLoading()
                        showUnknownError()
                    }
                    else -> {
                        CoreManager.crashlytics.log("it.status -> else")
                        CoreManager.crashlytics.recordException(Exception("Throw exception when get details about booking"))

                        hideLoading()
                        showUnknownError()
                    }
                }
            })
    }

    private fun initGetModifyBookingViewModel() {
        // Configuración viewModel, LiveData y request
        getModifyBookingViewModel.calendar.observe(
            this@CoreBookingActivityDetailActivity, {

                // Any non-success status stores an empty calendar instead of leaving null, so an
                // edit tap waiting on it still leads to the modify flow.
                when (it.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        showCalendarSuccess(it.data!!)
                    }
                    else -> {
                        showEmptyCalendar()
                    }
                }
            }
        )

        // The window runs from today through the day before the same date next year, one year of
        // days counted inclusively.
        val dateFrom = LocalDate()
        val dateTo = LocalDate().plusYears(1).minusDays(1)

        // Launch request
        getModifyBookingViewModel.setData(dateFrom, dateTo, activityId)
    }

    private fun showCalendarSuccess(calendar: CoreBookingCalendarModel) {
        // Storing the calendar before checking the flag is required, because navigateModifyBooking
        // asserts it is non-null.
        calendarModifyBooking = calendar

        navigateCalendarIfHasPending()
    }

    private fun showEmptyCalendar() {
        calendarModifyBooking = CoreBookingCalendarModel()

        navigateCalendarIfHasPending()
    }

    private fun navigateCalendarIfHasPending() {
        // The flag is cleared after navigating, so later calendar emissions do not reopen the
        // modify flow.
        if (hasPendingNavigateCalendar) {
            navigateModifyBooking()
            hasPendingNavigateCalendar = false
        }
    }

    // region Business Logic

    private fun getBookingDetailsSuccess(it: CoreResource<CoreBookingActivityDetailModel>) {
        // A success without data shows the generic error and leaves any earlier booking on screen.
        it.data?.let { data ->
            setupBookingActivityDetail(data)
        } ?: showUnknownError()

        hideLoading()
    }

    private fun setupBookingActivityDetail(it: CoreBookingActivityDetailModel) {
        // The model must be stored first, because every setter and listener below reads it. setImg
        // runs before initQrAndShowPdf so imgUrl is ready for the voucher button.
        bookingActivityDetail = it

        setImg()
        setActivityTitle()
        setBookingNumber()
        setPeople()
        setDate()
        setTime()
        setPrice()
        setBeforeCancelDate()
        setPrintVoucherInfo()
        initQrAndShowPdf()
        initDownloadAndSendPdf()
        initDownloadPkPass()
        // Listeners are re-set on each refresh; setOnClickListener replaces the previous one, and
        // the toolbar offset listener is swapped explicitly.
        initBackToolbar()
        initEditBooking()
        initAdditionalInformation()
        initMeetingPoint()
        initAddToMyCalendar()
        initContactSupplier()
        initNeedHelp()

        hideLoading()

        // The content and edit button appear only after the first successful load.
        swipeRefreshBooking.visibility = View.VISIBLE
        imgEdit.visibility = View.VISIBLE
    }

    // endregion

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 40 with RESULT_OK is handled. The first matching extras key wins:
        // modify errors show the success dialog and refresh, cancel errors show the cancelled
        // dialog, and the modify-or-cancel key is then read for its value.
        super.onActivityResult(requestCode, resultCode, data)

        // Booking detail request code
        if (requestCode == 40) {

            CoreManager.crashlytics.log("requestCode == NavigatorRequestCode.BOOKING_DETAIL")

            if (resultCode == Activity.RESULT_OK) {

                CoreManager.crashlytics.log("resultCode == RESULT_OK")

                // Compruebo que el usuario se ha modificado correctamente su reserva
                if (data != null && data.extras != null && data.extras!!.containsKey(ConfirmBookingChangesActivity.KEY_MODIFY_BOOKING_ERRORS)) {

                    CoreManager.crashlytics.log("extras contains ConfirmBookingChangesActivity.KEY_MODIFY_BOOKING_ERRORS")

                    showModifyBookingSuccessDialog()
                    refreshBooking()

                    return
                }

                // Compruebo que el usuario se ha cancelado correctamente la reserva
                if (data != null && data.extras != null && data.extras!!.containsKey(
                        CancelBookingActivity.KEY_CANCEL_BOOKING_ERRORS
                    )
                ) {

                    CoreManager.crashlytics.log("extras contains CancelBookingActivity.KEY_CANCEL_BOOKING_ERRORS")

                    showCanceledBookingDialog()

                    return
                }

                // Compruebo que el usuario se ha modificado o cancelado correctamente la reserva
                if (data != null && data.extras != null && data.extras!!.containsKey("KEY_MODIFY_OR_CANCEL")) {

                    CoreManager.crashlytics.log("extras contains ModifyOrCancelBookingWebViewActivity.KEY_MODIFY_OR_CANCEL")

                    // The extra is read untyped and compared by equality with each bridge status
                    // value. A value matching neither is ignored.
                    val modifyOrCancel = data.extras?.get("KEY_MODIFY_OR_CANCEL")

                    if (modifyOrCancel == ModifyOrCancelBridgeStatus.MODIFY.value) {

                        CoreManager.crashlytics.log("extra ModifyOrCancelBookingWebViewActivity.KEY_MODIFY_OR_CANCEL value MODIFY")

                        refreshBooking()

                    } else if (modifyOrCancel == ModifyOrCancelBridgeStatus.CANCEL.value) {

                        CoreManager.crashlytics.log("extra ModifyOrCancelBookingWebViewActivity.KEY_MODIFY_OR_CANCEL value CANCEL")

                        showCanceledBookingDialog()

                        return
                    }
                }
            }
        }
    }

    /**
     * A refresh reuses the initial request with the same id and pin, and the result reruns the
     * full view setup.
     */
    private fun refreshBooking() {
        // inicializo los datos
        setRequest()
    }

    private fun showCanceledBookingDialog() {
        // The dialog reads the loaded booking's id, so this path needs a successful load before it
        // is reached.
        cancelledBookingDialog = CancelledBookingDialog(
            context = this,
            bookingId = bookingActivityDetail.id,
            onClickAccept = ::clickCancelledBookingAccept
        )

        cancelledBookingDialog!!.show()
    }

    private fun clickCancelledBookingAccept() {
        // Accepting closes the dialog and finishes this screen, since the booking it showed is
        // cancelled.
        cancelledBookingDialog?.hide()

        finish()
    }

    private fun showModifyBookingSuccessDialog() {
        modifyBookingSuccessDialog = ModifyBookingSuccessDialog(
            context = this,
            onClickAccept = ::clickModifyBookingSuccessAccept
        )

        modifyBookingSuccessDialog!!.show()
    }

    private fun clickModifyBookingSuccessAccept() {
        // Accepting only closes the dialog. refreshBooking has already been called by
        // onActivityResult.
        modifyBookingSuccessDialog?.hide()

    }

    companion object {
        /**
         * Intent extra keys; each value may arrive as a Long or as a numeric String, as obtainArgs
         * allows.
         */
        private const val KEY_BOOKING_ACTIVITY_ID = "bookingId"
        private const val KEY_BOOKING_ACTIVITY_PIN = "bookingPin"
    }
}
