/*
 * Shows a calendar limited to the bookable days of the booking calendar passed in the intent, lets
 * the user pick a day and then an hour, and sends both to the prices screen. The day comes from
 * the initial preselection or a calendar click, and both go through onDaySelected. onDaySelected
 * clears the hour and shows that day's hours as up to three radio buttons or as a spinner. Their
 * listeners write hourSelected, and the continue button reads it together with daySelected.
 */
package com.braririo.core.modules.presentation

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.date.CoreDateUtilsImpl
import com.braririo.core.app.presentation.activities.DefaultActivity
import com.braririo.core.app.presentation.calendar.model.Day
import com.braririo.core.app.presentation.calendar.settings.SettingsManager
import com.braririo.core.app.presentation.calendar.view.CalendarView
import com.braririo.core.app.presentation.spinners.SpinnerHintView
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.kosmo.of
import kotlinx.android.synthetic.main.activity_booking_process_calendar.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.joda.time.LocalDate

class BookingCalendarActivity : DefaultActivity() {

    /**
     * Set to the first enabled day in initCalendar and replaced on every day click.
     */
    private var daySelected: LocalDate? = null
    /**
     * An empty string means no hour has been chosen yet; it is cleared on every day change.
     */
    private var hourSelected: String = ""

    private val iconToolbar by lazy { of<ImageView>(R.id.iconToolbar, this) }
    private val tvToolbarTitle by lazy { of<TextView>(R.id.tvToolbarTitle, this) }

    private lateinit var activity: CoreBraririoActivityModel
    private lateinit var bookingCalendar: CoreBookingCalendarModel

    override val activityLayout = R.layout.activity_booking_process_calendar

    /**
     * Order matters: obtainExtras must run before initCalendar, which reads the lateinit
     * bookingCalendar and would throw if it were not yet assigned.
     */
    override fun setup() {
        initToolbar()
        obtainExtras()
        initCalendar()
        initButtonContinue()
    }

    private fun initButtonContinue() {
        btnContinue.onClick {
            // Joda's LocalDate.toString gives the ISO form yyyy-MM-dd; hourSelected can still be
            // empty if the chosen day has no hours.
            CoreManager.navigator.navigateBookingPrices(this@BookingCalendarActivity, activity, daySelected.toString(), hourSelected)
        }
    }

    private fun initToolbar() {
        tvToolbarTitle.text = getString(R.string.booking_activity_select_date)
        iconToolbar.onClick {
            onBackPressed()
        }
    }

    private fun obtainExtras() {
        // Keys match those written by getCallingIntent; casting to a non-null type throws if the
        // extra is absent or of another type.
        this.activity = getExtra(KEY_ACTIVITY) as CoreBraririoActivityModel
        this.bookingCalendar = getExtra(KEY_BOOKING_CALENDAR) as CoreBookingCalendarModel
    }

    private fun initCalendar() {
        with(SettingsManager()) {

            // Requires allDaysMillis to be non-empty, since index 0 is read here and below; its
            // first entry is both the preselected day and the first month shown.
            setSelectedDay(bookingCalendar.allDaysMillis[0])
            defineStartDate(CoreDateUtilsImpl().nowWithZeroMillisDay().millis)
            defineFirstDayToShow(bookingCalendar.allDaysMillis[0])
            // Range runs from today to one year later minus a day, e.g. starting on the 10th of a
            // month it ends on the 9th of that month next year.
            defineEndDate(CoreDateUtilsImpl().nowWithZeroMillisDay().plusYears(1).minusDays(1).millis)

            // Inside this with block, this is the SettingsManager that was just configured.
            calendarView.build(this)
        }

        with(calendarView) {
            // Only these days are selectable; the others use the disabled text color.
            setEnabledDays(bookingCalendar.allDaysMillis.toMutableSet())
            setCalendarBackgroundColor(ContextCompat.getColor(this@BookingCalendarActivity, R.color.white_100))
            setMonthTextColor(ContextCompat.getColor(this@BookingCalendarActivity, R.color.black_100))
            // Days from neighbouring months are drawn transparent, so only the current month's
            // days are visible.
            setOtherDayTextColor(ContextCompat.getColor(this@BookingCalendarActivity, R.color.transparent))
            setDayTextColor(ContextCompat.getColor(this@BookingCalendarActivity, R.color.black_100))
            setSelectedDayTextColor(ContextCompat.getColor(this@BookingCalendarActivity, R.color.white_100))
            setSelectedDayBackgroundColor(ContextCompat.getColor(this@BookingCalendarActivity, R.color.colorBraririo))
            setSelectedDayBackgroundStartColor(ContextCompat.getColor(this@BookingCalendarActivity, R.color.colorBraririo))
            setSelectedDayBackgroundEndColor(ContextCompat.getColor(this@BookingCalendarActivity, R.color.colorBraririo))
            setDisabledDayTextColor(ContextCompat.getColor(this@BookingCalendarActivity, R.color.grey_06))
            setSelectionBarMonthTextColor(ContextCompat.getColor(this@BookingCalendarActivity, R.color.black_100))
            setCurrentDayTextColor(ContextCompat.getColor(this@BookingCalendarActivity, R.color.colorBraririo))
            setCalendarOrientation(0)
            setSelectionType(0)
            setOnClickDayListener(object : CalendarView.OnClickDayListener {
                override fun onClickDay(day: Day) {
                    onDaySelected(day)
                }
            })

        }

        // Selects the first available day and shows its hours.
        daySelected = CoreDateUtilsImpl().withZeroMillisDayLocalDate(bookingCalendar.allDaysMillis[0])
        // Wrapping the date in Day makes the preselected day follow the same path as a user click.
        daySelected?.let { calendarView.setSelectedDay(it); onDaySelected(Day(it)) }
    }

    private fun onDaySelected(day: Day) {
        daySelected = day.localDate
        // The previous day's hour does not carry over; a day without hours sends none.
        hourSelected = ""

        // May be null or empty, which is why isNullOrEmpty is used below.
        val daySelectedHours = bookingCalendar.getHours(day)

        //Check if hours list is empty or null
        if (daySelectedHours.isNullOrEmpty()) {
            // With no hours, hourSelected stays at the empty value set above.
            containerHours.visibility = View.GONE
        } else {
            containerHours.visibility = View.VISIBLE

            //If size <= 3 show a RadioGroup with AppCompatRadioButtons
            if (daySelectedHours.size <= 3) {
                spinnerHours.visibility = View.GONE
                radioGroupHours.visibility = View.VISIBLE
                // Hides all three buttons first so that buttons left over from a previous day do
                // not stay visible, e.g. going from a 3-hour day to a 1-hour day hides the second
                // and third buttons.
                listOf(radioBtnFirst, radioBtnSecond, radioBtnThird).forEach { it.visibility = View.GONE }

                // Because size is at most 3 here, only indexes 0 to 2 occur.
                for (hour in daySelectedHours.withIndex()) {
                    when (hour.index) {
                        0 -> {
                            radioBtnFirst.showRadioButton(hour.value)
                        }

                        1 -> {
                            radioBtnSecond.showRadioButton(hour.value)
                        }

                        2 -> {
                            radioBtnThird.showRadioButton(hour.value)
                        }
                    }
                }

                // Clicking the first button runs its listener, so hourSelected starts as the first
                // hour.
                radioBtnFirst.performClick()

            } else {
                //If size > 3 show a SpinnerHint
                radioGroupHours.visibility = View.GONE
                spinnerHours.visibility = View.VISIBLE

                spinnerHours.setHintText(getString(R.string.booking_calendar_hour))
                spinnerHours.setDropdownList(daySelectedHours)
                // The listener is registered before the preselection below, so any notification
                // from setItemSelected is already caught.
                spinnerHours.setOnItemSelectedListener(object : SpinnerHintView.OnItemSelectedListener {
                    override fun onItemSelected(
                        isNothingSelected: Boolean,
                        view: View?,
                        position: Int,
                        item: String
                    ) {
                        // Leaves hourSelected as the empty string set at the start of
                        // onDaySelected.
                        if (isNothingSelected) return
                        hourSelected = item
                    }
                })
                // Preselects the first hour, the same as the radio-button case does.
                spinnerHours.setItemSelected(daySelectedHours[0])
            }
        }
    }

    /**
     * Replaces any earlier listener, so a reused button records only the hour of the day now
     * shown.
     */
    private fun AppCompatRadioButton.showRadioButton(text: String) {
        visibility = View.VISIBLE
        setText(text)
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hourSelected = text
            }
        })
    }

    companion object {
        private const val KEY_ACTIVITY = "KEY_ACTIVITY"
        private const val KEY_BOOKING_CALENDAR = "KEY_BOOKING_CALENDAR"

        /**
         * Builds the intent that obtainExtras reads back, using the same two keys.
         */
        fun getCallingIntent(
            context: Context,
            activity: CoreBraririoActivityModel,
            bookingCalendar: CoreBookingCalendarModel
        ) = Intent(context, BookingCalendarActivity::class.java).apply {
            putExtra(KEY_ACTIVITY, activity)
            putExtra(KEY_BOOKING_CALENDAR, bookingCalendar)
        }
    }
}
