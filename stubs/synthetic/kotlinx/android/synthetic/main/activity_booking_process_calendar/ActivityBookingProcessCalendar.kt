/*
 * Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for the
 * layout activity_booking_process_calendar (kotlinx.android.synthetic.main.activity_booking_process_calendar);
 * the plugin does not exist for Maven. Written from BookingCalendarActivity's uses; the app module compiles
 * it (stubs/synthetic) because the views' types (CalendarView, SpinnerHintView) and ids are the app's.
 */
package kotlinx.android.synthetic.main.activity_booking_process_calendar

import android.app.Activity
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.braririo.core.R
import com.braririo.core.app.presentation.calendar.view.CalendarView
import com.braririo.core.app.presentation.spinners.SpinnerHintView

/**
 * Each accessor here calls findViewById on every read, whereas the plugin's accessors cache each
 * found view per activity after the first lookup.
 */
val Activity.btnContinue: View get() = findViewById(R.id.btnContinue)

val Activity.calendarView: CalendarView get() = findViewById(R.id.calendarView)

val Activity.containerHours: View get() = findViewById(R.id.containerHours)

val Activity.spinnerHours: SpinnerHintView get() = findViewById(R.id.spinnerHours)

val Activity.radioGroupHours: RadioGroup get() = findViewById(R.id.radioGroupHours)

val Activity.radioBtnFirst: AppCompatRadioButton get() = findViewById(R.id.radioBtnFirst)

val Activity.radioBtnSecond: AppCompatRadioButton get() = findViewById(R.id.radioBtnSecond)

val Activity.radioBtnThird: AppCompatRadioButton get() = findViewById(R.id.radioBtnThird)
