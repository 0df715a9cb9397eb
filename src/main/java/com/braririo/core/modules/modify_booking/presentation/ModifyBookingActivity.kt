/*
 * Shows a screen for editing an existing booking's date, hour, contact details, comments and
 * accommodations, then sends the edited version on for confirmation. getCallingIntent packs a
 * calendar model and the booking detail into extras, and setup reads them back before anything
 * else touches them. Calendar taps go to onDaySelected, which rebuilds the hour spinner. Spinner
 * listeners write the chosen hour and phone prefix into mutable fields. On save, buildBookingCopy
 * merges those fields and the form text into a copy of the original, and checkChanges compares the
 * two: it shows a toast when they are equal and otherwise opens the confirmation flow.
 */
package com.braririo.core.modules.modify_booking.presentation

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.date.CoreDateUtilsImpl
import com.braririo.core.app.presentation.activities.DefaultActivity
import com.braririo.core.app.presentation.calendar.model.Day
import com.braririo.core.app.presentation.calendar.settings.SettingsManager
import com.braririo.core.app.presentation.calendar.view.CalendarView
import com.braririo.core.app.presentation.input_texts.ClearFocusEditText
import com.braririo.core.app.presentation.input_texts.showErrorIfIsEmpty
import com.braririo.core.app.presentation.input_texts.value
import com.braririo.core.app.presentation.spinners.SpinnerHintView
import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingActivityDetailModel
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel
import com.braririo.kosmo.of
import com.google.android.material.button.MaterialButton

import org.joda.time.LocalDate

/**
 * Holds the untouched original booking plus the user's pending choices, and only builds a modified
 * booking when the save button is pressed.
 */
class ModifyBookingActivity : DefaultActivity() {

    companion object {

        /**
         * Extra keys shared by getCallingIntent and obtainExtras. Renaming one without the other
         * makes the casts in obtainExtras fail.
         */
        private const val KEY_CALENDAR_MODIFY_BOOKING = "KEY_CALENDAR_MODIFY_BOOKING"
        private const val KEY_BOOKING_ACTIVITY_DETAIL = "KEY_BOOKING_ACTIVITY_DETAIL"

        /**
         * Callers must use this intent, because obtainExtras expects both extras under these exact
         * keys and casts them back to these two types.
         */
        fun getCallingIntent(
            context: Context,
            bookingActivityDetail: CoreBookingActivityDetailModel,
            calendar: CoreBookingCalendarModel
        ): Intent {
            val intent = Intent(context, ModifyBookingActivity::class.java)
            intent.putExtra(KEY_CALENDAR_MODIFY_BOOKING, calendar)
            intent.putExtra(KEY_BOOKING_ACTIVITY_DETAIL, bookingActivityDetail)
            return intent
        }
    }

    /**
     * Resolved lazily, so the lookup happens on first use in initToolbar, once setup is running.
     */
    private val tvToolbarTitle by lazy { of<TextView>(R.id.tvToolbarTitle, this) }
    private val iconToolbar by lazy { of<ImageView>(R.id.iconToolbar, this) }

    /**
     * Layout resource handed to DefaultActivity through this override.
     */
    override val activityLayout: Int = R.layout.activity_modify_booking

    /**
     * Both are filled by obtainExtras. Reading either before setup has called it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var calendarModifyBooking: CoreBookingCalendarModel
    private lateinit var bookingActivityDetailOriginal: CoreBookingActivityDetailModel

    /**
     * Pending edits. initCalendar and loadPhonePrefixes seed them from the original booking, and
     * the listeners overwrite them. buildBookingCopy asserts that daySelected and
     * phonePrefixSelected are non-null.
     */
    private var daySelected: LocalDate? = null
    private var hourSelected: String? = null
    private var phonePrefixSelected: String? = null
    /**
     * The full spinner entry that matches the booking's prefix. It is used to preselect the
     * spinner and to fill the prefix text field.
     */
    private var prefixBookingOriginal: String? = null

    /**
     * Created only when the booking has accommodations. buildBookingCopy reads it only under the
     * same hasAccommodations check, so it is never touched uninitialized.
     */
    private lateinit var accommodationsAdapter: AccommodationInformationAdapter

    /**
     * Rebuilt from scratch on every save tap, so it always reflects the form as it currently
     * stands.
     */
    private lateinit var bookingActivityDetailCopy: CoreBookingActivityDetailModel

    /**
     * The order matters. obtainExtras must run before showWarnings, initCalendar and setupForm,
     * because each of those reads the lateinit models.
     */
    override fun setup() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        initToolbar()
        obtainExtras()
        showWarnings()
        initCalendar()
        setupForm()
        initBtnCancelBooking()
        initBtnSaveChanges()
    }

    private fun showWarnings() {
        // The pending-change banner is only ever made visible here. Nothing in this class hides it
        // again.
        if (bookingActivityDetailOriginal.isPendingReservationChange()) {
            findViewById<LinearLayout>(R.id.containerPendingReservationChange).visibility =
                View.VISIBLE
        }
        // The non-refundable notice is shown exactly when the booking has no cancel price.
        if (bookingActivityDetailOriginal.hasCancelPrice()) {
            findViewById<LinearLayout>(R.id.containerNonRefundableBooking).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.containerNonRefundableBooking).visibility =
                View.VISIBLE
        }
    }

    private fun initToolbar() {
        tvToolbarTitle.setText(R.string.title_manage_booking)
        iconToolbar.setOnClickListener {
            if (it is ImageView) {
                onBackPressed()
            }
        }
    }

    private fun obtainExtras() {
        // A missing extra, or one of another type, makes these casts throw, so the screen cannot
        // start without both models.
        calendarModifyBooking = getExtra(KEY_CALENDAR_MODIFY_BOOKING) as CoreBookingCalendarModel
        bookingActivityDetailOriginal = getExtra(KEY_BOOKING_ACTIVITY_DETAIL) as CoreBookingActivityDetailModel
    }

    private fun initCalendar() {
        // Runs before allDaysMillis is read below, so anything it adds to the calendar model is
        // included in the enabled days.
        calendarModifyBooking.addIfNotExists(
            bookingActivityDetailOriginal.date,
            bookingActivityDetailOriginal.time
        )

        val settingsManager = SettingsManager()
        // Opens on the booking's own date and limits the range to today through one year minus a
        // day. For example, opening on 10 March allows days up to 9 March of the following year.
        settingsManager.setSelectedDay(CoreDateUtilsImpl().getMillis(bookingActivityDetailOriginal.date))
        settingsManager.defineStartDate(CoreDateUtilsImpl().nowWithZeroMillisDay().millis)
        settingsManager.defineFirstDayToShow(CoreDateUtilsImpl().getMillis(bookingActivityDetailOriginal.date))
        settingsManager.defineEndDate(
            CoreDateUtilsImpl().nowWithZeroMillisDay().plusYears(1).minusDays(1).millis
        )
        findViewById<CalendarView>(R.id.calendarView).build(settingsManager)
        // Only days present in the calendar model can be picked. toMutableSet gives the view its
        // own set rather than the model's collection.
        findViewById<CalendarView>(R.id.calendarView).setEnabledDays(calendarModifyBooking.allDaysMillis.toMutableSet())

        findViewById<CalendarView>(R.id.calendarView).setCalendarBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white_100
            )
        )
        findViewById<CalendarView>(R.id.calendarView).setMonthTextColor(
            ContextCompat.getColor(
                this,
                R.color.black_100
            )
        )
        findViewById<CalendarView>(R.id.calendarView).setOtherDayTextColor(
            ContextCompat.getColor(
                this,
                R.color.transparent
            )
        )
        findViewById<CalendarView>(R.id.calendarView).setDayTextColor(
            ContextCompat.getColor(
                this,
                R.color.black_100
            )
        )
        findViewById<CalendarView>(R.id.calendarView).setSelectedDayTextColor(
            ContextCompat.getColor(
                this,
                R.color.white_100
            )
        )
        findViewById<CalendarView>(R.id.calendarView).setSelectedDayBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorBraririo
            )
        )
        findViewById<CalendarView>(R.id.calendarView).setSelectedDayBackgroundStartColor(
            ContextCompat.getColor(
                this,
                R.color.colorBraririo
            )
        )
        findViewById<CalendarView>(R.id.calendarView).setSelectedDayBackgroundEndColor(
            ContextCompat.getColor(
                this,
                R.color.colorBraririo
            )
        )
        findViewById<CalendarView>(R.id.calendarView).setDisabledDayTextColor(
            ContextCompat.getColor(
                this,
                R.color.grey_06
            )
        )
        findViewById<CalendarView>(R.id.calendarView).setSelectionBarMonthTextColor(
            ContextCompat.getColor(
                this,
                R.color.black_100
            )
        )
        findViewById<CalendarView>(R.id.calendarView).setCurrentDayTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorBraririo
            )
        )

        findViewById<CalendarView>(R.id.calendarView).setCalendarOrientation(0)
        findViewById<CalendarView>(R.id.calendarView).setSelectionType(0)
        // Every tap is routed to onDaySelected, which updates daySelected and the hour list.
        findViewById<CalendarView>(R.id.calendarView).setOnClickDayListener(object : CalendarView.OnClickDayListener {
            override fun onClickDay(day: Day) {
                onDaySelected(day)
            }
        })
        // Seeded with the original date and time, so a save without tapping a day keeps both (and
        // buildBookingCopy's non-null assertion holds).
        daySelected = bookingActivityDetailOriginal.date
        hourSelected = bookingActivityDetailOriginal.time
        findViewById<CalendarView>(R.id.calendarView).setSelectedDay(daySelected!!)
    }

    private fun onDaySelected(day: Day) {
        // The day is stored before the hours are checked, so it changes even when that day has no
        // hours to offer.
        daySelected = day.localDate
        // Attaches the activity title to crash reports raised after a day tap.
        CoreManager.crashlytics
            .setCustomKey("activityTitle", bookingActivityDetailOriginal.title)

        // toMutableList makes a new list, so appending the original hour below leaves the calendar
        // model's hours unchanged.
        val hoursForDay = calendarModifyBooking.getHours(day).toMutableList()
        val originalHour = bookingActivityDetailOriginal.time
        // The booking's original hour stays selectable on its original day
        if (bookingActivityDetailOriginal.date.isEqual(day.localDate) && !hoursForDay.contains(
                originalHour
            ) && originalHour != null
        ) {
            hoursForDay.add(originalHour)
        }
        // With no hours, the hour section is hidden and hourSelected keeps whatever value it held
        // before this tap.
        if (hoursForDay.isEmpty()) {
            findViewById<LinearLayout>(R.id.containerHours).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.containerHours).visibility = View.VISIBLE

            findViewById<SpinnerHintView>(R.id.spinnerHours).setDropdownList(hoursForDay)
            findViewById<SpinnerHintView>(R.id.spinnerHours).setOnItemSelectedListener(object : SpinnerHintView.OnItemSelectedListener {
                override fun onItemSelected(isNothingSelected: Boolean, view: View?, position: Int, item: String?) {
                    // A cleared spinner is ignored, so it cannot null out the hour already chosen.
                    if (isNothingSelected) return
                    this@ModifyBookingActivity.hourSelected = item
                }
            })
            // Every day that has hours resets the choice to the original time when the day offers
            // it, else to the day's first hour.
            hourSelected = originalHour?.takeIf { hoursForDay.contains(it) } ?: hoursForDay.first()
            // For example, with hours ["10:00", "12:00"] and an original time of "12:00", the
            // spinner lands on "12:00". On a day offering only those two hours and no original
            // time match, it lands on "10:00".
            findViewById<SpinnerHintView>(R.id.spinnerHours).setItemSelected(hourSelected!!)
        }
    }

    private fun setupForm() {
        initForm()
        fillForm()
    }

    private fun initForm() {
        // Only these four fields show the empty-field error. The comments field stays optional.
        findViewById<ClearFocusEditText>(R.id.edtName).showErrorIfIsEmpty()
        findViewById<ClearFocusEditText>(R.id.edtSurname).showErrorIfIsEmpty()
        findViewById<ClearFocusEditText>(R.id.edtEmail).showErrorIfIsEmpty()
        findViewById<ClearFocusEditText>(R.id.edtPhone).showErrorIfIsEmpty()
        // Tapping anywhere on the prefix row opens the prefix spinner's dropdown.
        findViewById<RelativeLayout>(R.id.containerPhonePrefix).setOnClickListener {
            if (it is RelativeLayout?) {
                findViewById<SpinnerHintView>(R.id.spinnerPhonePrefixes).performClick()
            }
        }
        loadPhonePrefixes()
    }

    private fun loadPhonePrefixes() {
        val prefixesList = resources.getStringArray(R.array.countries_prefix_codes).toList()
        // Entries end with the dialing code in parentheses, e.g. "(+NN)"
        val selectedCodes = prefixesList.filter {
            // Normalises the stored prefix with or without a leading plus, so both "44" and "+44"
            // become "(+44)" before the entries are matched.
            val phonePrefix =
                if (bookingActivityDetailOriginal.phonePrefix.startsWith("+")) "(${bookingActivityDetailOriginal.phonePrefix})" else "(+${bookingActivityDetailOriginal.phonePrefix})"
            it.endsWith(phonePrefix)
        }
        // Takes the first entry whose suffix matches the booking's code.
        prefixBookingOriginal = selectedCodes[0]

        findViewById<SpinnerHintView>(R.id.spinnerPhonePrefixes).setDropdownList(prefixesList)
        findViewById<SpinnerHintView>(R.id.spinnerPhonePrefixes).setOnItemSelectedListener(object : SpinnerHintView.OnItemSelectedListener {
            override fun onItemSelected(isNothingSelected: Boolean, view: View?, position: Int, item: String?) {
                if (isNothingSelected) return
                // Keeps only the digits of the chosen entry, so "Name (+44)" becomes "44".
                phonePrefixSelected = item!!.replace("[^0-9]".toRegex(), "")
            }
        })
        findViewById<SpinnerHintView>(R.id.spinnerPhonePrefixes).setItemSelected(prefixBookingOriginal!!)
        // Set after the spinner reports its entry: an untouched prefix keeps the booking's own form.
        phonePrefixSelected = bookingActivityDetailOriginal.phonePrefix
    }

    private fun fillForm() {
        // These two values are display-only and are never read back into the copy.
        findViewById<TextView>(R.id.tvBookingActivityType).text =
            bookingActivityDetailOriginal.tourGrade
        findViewById<TextView>(R.id.tvPeople).text =
            bookingActivityDetailOriginal.peopleInformation

        findViewById<ClearFocusEditText>(R.id.edtName).setText(bookingActivityDetailOriginal.name)
        findViewById<ClearFocusEditText>(R.id.edtSurname).setText(bookingActivityDetailOriginal.surname)
        findViewById<ClearFocusEditText>(R.id.edtEmail).setText(bookingActivityDetailOriginal.email)
        // The prefix text field shows the whole matched entry, not just the code.
        if (!prefixBookingOriginal.isNullOrEmpty()) {
            findViewById<ClearFocusEditText>(R.id.edtPhonePrefix).setText(prefixBookingOriginal)
        }
        findViewById<ClearFocusEditText>(R.id.edtPhone).setText(bookingActivityDetailOriginal.phone)
        // Comments are written only when present, which leaves the field empty for a booking
        // without comments.
        if (!bookingActivityDetailOriginal.comments.isNullOrEmpty()) {
            findViewById<ClearFocusEditText>(R.id.edtComments).setText(bookingActivityDetailOriginal.comments)
        }

        if (bookingActivityDetailOriginal.hasAccommodations()) {
            // The adapter is created and attached only here, and only for bookings that have
            // accommodations.
            accommodationsAdapter = AccommodationInformationAdapter(this)
            findViewById<RecyclerView>(R.id.recyclerAccommodations).adapter = accommodationsAdapter
            // Copies keep the original booking untouched while the user edits
            accommodationsAdapter.setData(bookingActivityDetailOriginal.accommodations!!.map { accommodation ->
                accommodation.copy()
            })
        }
    }

    private fun initBtnCancelBooking() {
        // Cancelling always works from the original booking and ignores any unsaved edits on the
        // form.
        findViewById<MaterialButton>(R.id.btnCancelBooking).setOnClickListener {
            if (it is MaterialButton?) {
                CoreManager.navigator.navigateCancelBooking(
                    this,
                    bookingActivityDetailOriginal
                )
            }
        }
    }

    private fun initBtnSaveChanges() {
        findViewById<MaterialButton>(R.id.btnSaveChanges).setOnClickListener {
            if (it is MaterialButton?) {
                checkChanges()
            }
        }
    }

    /**
     * The model supports copy(), which makes it a data class, so == compares every property. Any
     * edited date, hour, text, prefix or accommodation makes the two differ.
     */
    private fun checkChanges() {
        buildBookingCopy()
        if (bookingActivityDetailOriginal == bookingActivityDetailCopy) {
            Toast.makeText(this, R.string.booking_not_modify, Toast.LENGTH_SHORT).show()
        } else {
            navigateConfirmChanges()
        }
    }

    private fun buildBookingCopy() {
        // Without accommodations the copy keeps what the original field held.
        val accommodations =
            if (bookingActivityDetailOriginal.hasAccommodations()) accommodationsAdapter.getAccommodations() else bookingActivityDetailOriginal.accommodations
        // copy() carries over every field not listed here unchanged from the original.
        bookingActivityDetailCopy = bookingActivityDetailOriginal.copy(
            accommodations = accommodations,
            date = daySelected!!,
            time = hourSelected,
            name = findViewById<ClearFocusEditText>(R.id.edtName).value(),
            surname = findViewById<ClearFocusEditText>(R.id.edtSurname).value(),
            email = findViewById<ClearFocusEditText>(R.id.edtEmail).value(),
            phonePrefix = phonePrefixSelected!!,
            phone = findViewById<ClearFocusEditText>(R.id.edtPhone).value(),
            // An empty field stays null when the original had no comments.
            comments = findViewById<ClearFocusEditText>(R.id.edtComments).value()
                .takeUnless { it.isEmpty() && bookingActivityDetailOriginal.comments == null }
        )
    }

    private fun navigateConfirmChanges() {
        // Both versions are passed on, and the original is never modified by this screen.
        CoreManager.navigator.navigateConfirmChanges(
            this,
            bookingActivityDetailOriginal,
            bookingActivityDetailCopy
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes this screen once a launched booking flow has finished successfully
        if ((requestCode == 50 || requestCode == 60) && resultCode == RESULT_OK) {
            // Passes the returned data through unchanged to whoever started this screen, then
            // closes it.
            setResult(RESULT_OK, data)
            finish()
        }
    }
}
