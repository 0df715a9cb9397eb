/*
 * Builds its views in code: init creates the header, the selection line, the weekday row and six
 * rows of seven day cells once, and render() repaints all of them from the state fields after
 * every change. build() reads the dates from a SettingsManager. The setters store a value and call
 * render(). Taps go through onDayTapped, which checks isEnabled before it selects the day. Each
 * cell of the shown month carries its date as its tag, so the one shared click handler knows which
 * day was tapped.
 */
package com.braririo.core.app.presentation.calendar.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.braririo.core.R
import com.braririo.core.app.presentation.calendar.model.Day
import com.braririo.core.app.presentation.calendar.settings.SettingsManager
import org.joda.time.LocalDate
import java.util.Locale

/**
 * The project's month calendar: a bar with the previous/next month buttons and the month's name,
 * a line with the selected day, the weekday names (Monday first) and a grid of the month's days.
 * It moves between the months of the dates given to build(); only enabled days inside those dates
 * can be picked, and a pick selects the day and reports it to the OnClickDayListener.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnClickDayListener {
        fun onClickDay(day: Day)
    }

    /**
     * Read on each use, so a change of the default locale shows at the next render.
     */
    private val locale: Locale get() = Locale.getDefault()
    private val dayHeight = resources.getDimensionPixelSize(R.dimen.view_calendar_day_height)

    private var firstDate: LocalDate? = null
    private var lastDate: LocalDate? = null
    /**
     * Always the first day of a month; showMonth keeps it that way, and the grid's start and the
     * header text are derived from it.
     */
    private var shownMonth: LocalDate = LocalDate.now().withDayOfMonth(1)
    /**
     * May fall outside the shown month; only a cell of the shown month draws it as selected.
     */
    private var selectedDay: LocalDate? = null
    /** Null until setEnabledDays: every day between the dates can then be picked. */
    private var enabledDays: Set<LocalDate>? = null
    private var onClickDayListener: OnClickDayListener? = null

    private var colorMonth = Color.BLACK
    private var colorOtherDay = Color.LTGRAY
    private var colorDay = Color.BLACK
    private var colorSelectedDayText = Color.WHITE
    private var colorSelectedBackground = Color.DKGRAY
    private var colorSelectedBackgroundStart = Color.DKGRAY
    private var colorSelectedBackgroundEnd = Color.DKGRAY
    private var colorDisabledDay = Color.GRAY
    private var colorSelectionBar = Color.BLACK
    private var colorCurrentDay = Color.BLUE

    private val btnPrevious = headerButton(R.string.view_calendar_previous, R.string.view_calendar_previous_description) {
        showMonth(shownMonth.minusMonths(1))
    }
    private val btnNext = headerButton(R.string.view_calendar_next, R.string.view_calendar_next_description) {
        showMonth(shownMonth.plusMonths(1))
    }
    private val tvMonth = cell(Gravity.CENTER)
    private val tvSelection = cell(Gravity.CENTER)
    /**
     * 42 cells make six weeks, enough for any month: a month starting on a Sunday needs six
     * padding days plus at most 31 days, which is 37 cells.
     */
    private val dayCells = List(42) { cell(Gravity.CENTER) }

    init {
        orientation = VERTICAL
        addView(row(btnPrevious, tvMonth, btnNext))
        addView(tvSelection)
        // 1 January 2024 was a Monday, so adding 0 to 6 days gives the short names from Monday to
        // Sunday in the user's locale.
        val monday = LocalDate(2024, 1, 1)
        addView(row(*Array(7) { cell(Gravity.CENTER).apply { text = monday.plusDays(it).dayOfWeek().getAsShortText(locale) } }))
        dayCells.chunked(7).forEach { week -> addView(row(*week.toTypedArray())) }
        // Only cells of the shown month carry a date in their tag (see render), so a tap on a
        // padding day finds no date and does nothing.
        dayCells.forEach { cell -> cell.setOnClickListener { (it.tag as? LocalDate)?.let(::onDayTapped) } }
        // Draws the current month once, even before build is called.
        render()
    }

    fun build(settingsManager: SettingsManager) {
        firstDate = settingsManager.startDateMillis?.let(::LocalDate)
        lastDate = settingsManager.endDateMillis?.let(::LocalDate)
        selectedDay = settingsManager.selectedDayMillis?.let(::LocalDate)
        // The first month shown comes from the first of these that is set: firstDayToShow, the
        // selected day, the start date, then today. showMonth then pulls it into the allowed
        // months.
        showMonth(settingsManager.firstDayToShowMillis?.let(::LocalDate) ?: selectedDay ?: firstDate ?: LocalDate.now())
    }

    /**
     * Days given by the millis of their start; any other day cannot be picked.
     */
    fun setEnabledDays(days: MutableSet<Long>) {
        // Millis become local dates in the default time zone, as in build; this replaces any set
        // given earlier.
        enabledDays = days.map(::LocalDate).toSet()
        render()
    }

    /**
     * Selects the day and shows its month without calling the listener.
     */
    fun setSelectedDay(day: LocalDate) {
        selectedDay = day
        // The day is stored even when it cannot be picked; only the shown month is kept within the
        // dates.
        showMonth(day)
    }

    fun setOnClickDayListener(listener: OnClickDayListener) {
        onClickDayListener = listener
    }

    /** 0 is horizontal, a month at a time: the only form this calendar has. */
    fun setCalendarOrientation(orientation: Int) {
        require(orientation == 0) { "Only the horizontal calendar (0) exists" }
    }

    /** 0 is a single day: the only selection this calendar has. */
    fun setSelectionType(selectionType: Int) {
        require(selectionType == 0) { "Only single-day selection (0) exists" }
    }

    fun setCalendarBackgroundColor(color: Int) = setBackgroundColor(color)

    fun setMonthTextColor(color: Int) { colorMonth = color; render() }

    /** Days of the neighbouring months that fill the first and last weeks. */
    fun setOtherDayTextColor(color: Int) { colorOtherDay = color; render() }

    fun setDayTextColor(color: Int) { colorDay = color; render() }

    fun setSelectedDayTextColor(color: Int) { colorSelectedDayText = color; render() }

    /** The selected day's mark runs from the start colour through this one to the end colour. */
    fun setSelectedDayBackgroundColor(color: Int) { colorSelectedBackground = color; render() }

    fun setSelectedDayBackgroundStartColor(color: Int) { colorSelectedBackgroundStart = color; render() }

    fun setSelectedDayBackgroundEndColor(color: Int) { colorSelectedBackgroundEnd = color; render() }

    fun setDisabledDayTextColor(color: Int) { colorDisabledDay = color; render() }

    /** The line that names the selected day. */
    fun setSelectionBarMonthTextColor(color: Int) { colorSelectionBar = color; render() }

    /** Today, when it can be picked and is not selected. */
    fun setCurrentDayTextColor(color: Int) { colorCurrentDay = color; render() }

    /**
     * A null bound lets the date through, because null != false is true. For example, with
     * firstDate 10 March and no lastDate or enabledDays, 9 March fails the first test and 20 March
     * passes all three.
     */
    private fun isEnabled(date: LocalDate) = firstDate?.let { !date.isBefore(it) } != false &&
        lastDate?.let { !date.isAfter(it) } != false && enabledDays?.contains(date) != false

    private fun onDayTapped(date: LocalDate) {
        // A disabled day is ignored: nothing is repainted and the listener is not told.
        if (!isEnabled(date)) return
        selectedDay = date
        render()
        // The listener runs after the repaint, so the new selection is already on screen when it
        // is called.
        onClickDayListener?.onClickDay(Day(date))
    }

    /** Shows the month of the date, kept within the months of the first and last dates. */
    private fun showMonth(date: LocalDate) {
        var month = date.withDayOfMonth(1)
        // Clamps to the last date's month first, then to the first date's month. For example, with
        // dates from 10 March to 5 May, a request for July shows May.
        lastDate?.withDayOfMonth(1)?.let { if (month.isAfter(it)) month = it }
        firstDate?.withDayOfMonth(1)?.let { if (month.isBefore(it)) month = it }
        shownMonth = month
        render()
    }

    private fun render() {
        tvMonth.text = shownMonth.toString("MMMM yyyy", locale).replaceFirstChar { it.titlecase(locale) }
        tvMonth.setTextColor(colorMonth)
        // An arrow hides once the shown month reaches its bound's month; without a bound the arrow
        // stays visible.
        btnPrevious.visibility = if (firstDate?.withDayOfMonth(1)?.isBefore(shownMonth) != false) VISIBLE else INVISIBLE
        btnNext.visibility = if (lastDate?.withDayOfMonth(1)?.isAfter(shownMonth) != false) VISIBLE else INVISIBLE
        tvSelection.text = selectedDay?.toString("EEEE, d MMMM yyyy", locale) ?: ""
        tvSelection.setTextColor(colorSelectionBar)
        val today = LocalDate.now()
        // Joda numbers the days from Monday 1 to Sunday 7, so the grid starts on the Monday on or
        // before the first. For example, a month that starts on a Thursday (4) starts its grid
        // three days earlier.
        val gridStart = shownMonth.minusDays(shownMonth.dayOfWeek - 1)
        dayCells.forEachIndexed { index, cell ->
            val date = gridStart.plusDays(index)
            // Comparing only the month numbers is enough, because the grid spans at most the
            // previous, the shown and the next month.
            val inMonth = date.monthOfYear == shownMonth.monthOfYear
            val selected = inMonth && date == selectedDay
            cell.text = date.dayOfMonth.toString()
            cell.tag = if (inMonth) date else null
            cell.setTextColor(
                when {
                    !inMonth -> colorOtherDay
                    selected -> colorSelectedDayText
                    !isEnabled(date) -> colorDisabledDay
                    date == today -> colorCurrentDay
                    else -> colorDay
                }
            )
            // A left-to-right gradient whose corners are half the day height gives the mark round
            // ends; every other cell loses any earlier mark.
            cell.background = if (selected) GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(colorSelectedBackgroundStart, colorSelectedBackground, colorSelectedBackgroundEnd)
            ).apply { cornerRadius = dayHeight / 2f } else null
        }
    }

    private fun cell(textGravity: Int) = TextView(context).apply {
        gravity = textGravity
        // Every cell, the header buttons included, is at least one day high.
        minHeight = dayHeight
    }

    private fun headerButton(text: Int, description: Int, onClick: () -> Unit) = cell(Gravity.CENTER).apply {
        setText(text)
        contentDescription = context.getString(description)
        // Header buttons are at least as wide as they are high.
        minWidth = dayHeight
        setOnClickListener { onClick() }
    }

    /** A row whose text cells share the width; header buttons keep theirs. */
    private fun row(vararg views: TextView) = LinearLayout(context).apply {
        views.forEach { view ->
            val weight = if (view === btnPrevious || view === btnNext) 0f else 1f
            // Header buttons keep their own width; every other cell gets width 0 and weight 1, so
            // those cells split the remaining width evenly.
            addView(view, LayoutParams(if (weight == 0f) LayoutParams.WRAP_CONTENT else 0, LayoutParams.WRAP_CONTENT, weight))
        }
    }
}
