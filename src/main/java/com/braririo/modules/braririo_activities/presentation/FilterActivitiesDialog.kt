/*
 * A full-screen activity filter dialog with a price range bar, a duration range bar and a list of
 * category checkboxes. setData fills them from a request. Each user change is stored and passed on
 * through FilterActivitiesCallback. The last chosen prices and durations are kept in fields, so a
 * later setData puts the pins back where the user left them. After data is shown and when the
 * dialog closes, calculateNumberOfFilters counts the active filter groups, shows or hides the
 * reset link and reports the count.
 */
package com.braririo.modules.braririo_activities.presentation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.appyvet.materialrangebar.RangeBar
import com.braririo.R
import com.braririo.app.presentation.binding_adapters.TextBindingAdapters
import com.braririo.core.CoreManager
import com.braririo.core.app.presentation.dialogs.CoreBaseDialogFullScreen
import com.braririo.core.modules.categories.data.CoreCategoryModel
import com.braririo.core.modules.braririo_activities_filters.domain.CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest
import com.braririo.kosmo.of

import java.util.concurrent.TimeUnit

class FilterActivitiesDialog(context: Context, private val callback: FilterActivitiesCallback) : CoreBaseDialogFullScreen(context) {

    companion object {
        const val REQUEST_CODE_FILTERS = 1
        /**
         * Marks "nothing chosen yet" for prices, durations and duration tick indexes, and is also
         * the price sent when the price bar is hidden.
         */
        const val INVALID_VALUE = -9
        private const val KEY_CITY_URL = "KEY_CITY_URL"
        private const val RANGE_BAR_CONNECTING_LINE_WEIGHT = 4.5f

        private const val RANGE_BAR_TICK_HEIGHT = 0
    }

    private val btnSeeAllActivities: Button? by lazy {
        of<Button>(R.id.btnSeeAllActivities, view)
    }
    private val tvResetFilters: TextView? by lazy {
        of<TextView>(R.id.tvResetFilters, view)
    }
    private val linearCategories: LinearLayout? by lazy {
        of<LinearLayout>(R.id.linearCategories, view)
    }
    private val tvMinPrice: TextView? by lazy {
        of<TextView>(R.id.tvMinPrice, view)
    }
    private val tvMaxPrice: TextView? by lazy {
        of<TextView>(R.id.tvMaxPrice, view)
    }
    private val tvMinDuration: TextView? by lazy {
        of<TextView>(R.id.tvMinDuration, view)
    }
    private val tvMaxDuration: TextView? by lazy {
        of<TextView>(R.id.tvMaxDuration, view)
    }

    private val rangePrice: RangeBar? by lazy {
        of<RangeBar>(R.id.rangePrice, view)
    }
    private val rangeDuration: RangeBar? by lazy {
        of<RangeBar>(R.id.rangeDuration, view)
    }

    /**
     * Maps a duration tick index to minutes and is rebuilt by showMinMaxDuration. The duration
     * bar's pin values are these indexes, not minutes.
     */
    private val mDurationValuesMap = ArrayMap<Int, Int>()
    private var categories: List<CoreCategoryModel>? = null
    /**
     * Stays at INVALID_VALUE until the price bar first reports a change. showMinMaxPrice tests
     * only this field before restoring both pins.
     */
    private var minPriceSelected: Double = INVALID_VALUE.toDouble()
    private var maxPriceSelected: Double = minPriceSelected
    private var minDurationSelected = INVALID_VALUE
    private var maxDurationSelected = INVALID_VALUE
    /**
     * Kept up to date by the checkbox listeners and reset to 0 whenever the checkboxes are
     * rebuilt.
     */
    private var totalCategoriesChecked = 0

    private var lifecycle: Fragment? = null

    override fun contentView() = R.layout.dialog_filter_activities

    override fun setup() {
        showRanges()
        initOnClicks()
    }

    private fun initOnClicks() {
        // The filters are recounted before hiding, so the callback gets the count for the final
        // pin positions.
        btnSeeAllActivities!!.setOnClickListener { view ->
            if (view is Button) {
                calculateNumberOfFilters()
                hide()
            }
        }

        // Only notifies the callback; the dialog clears none of its own selections or checkboxes
        // here.
        tvResetFilters!!.setOnClickListener { view ->
            if (view is TextView) {
                callback.onResetFilters()
            }
        }
    }

    private fun showRanges() {
        showRangePrices()
        showRangeDuration()
    }

    private fun showRangePrices() {
        setStyleRange(rangePrice)

        rangePrice!!.setOnRangeBarChangeListener(object : RangeBar.OnRangeBarChangeListener {
            override fun onTouchEnded(rangeBar: RangeBar) {

            }

            override fun onTouchStarted(rangeBar: RangeBar) {

            }

            // Price pin values arrive as strings and are parsed as floats. If the bar is GONE,
            // both prices become -9.0, and that is what the labels, the saved fields and the
            // callback receive.
            override fun onRangeChangeListener(rangeBar: RangeBar, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String, rightPinValue: String) {
                var minPrice = leftPinValue.toFloat()
                var maxPrice = rightPinValue.toFloat()
                if (rangeBar.visibility == View.GONE) {
                    minPrice = INVALID_VALUE.toFloat()
                    maxPrice = minPrice
                }

                TextBindingAdapters.setPrice(tvMinPrice!!, minPrice.toDouble(), CoreManager.currencyUtils.getCurrentCurrencySymbol())
                TextBindingAdapters.setPrice(tvMaxPrice!!, maxPrice.toDouble(), CoreManager.currencyUtils.getCurrentCurrencySymbol())
                minPriceSelected = minPrice.toDouble()
                maxPriceSelected = maxPrice.toDouble()

                callback.onPriceRangeChange(minPrice.toDouble(), maxPrice.toDouble())
            }
        })
    }

    private fun showRangeDuration() {
        setStyleRange(rangeDuration)

        rangeDuration!!.setOnRangeBarChangeListener(object : RangeBar.OnRangeBarChangeListener {
            override fun onTouchEnded(rangeBar: RangeBar) {

            }

            override fun onTouchStarted(rangeBar: RangeBar) {

            }

            override fun onRangeChangeListener(rangeBar: RangeBar, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String, rightPinValue: String) {
                // Pin values are tick indexes, looked up in mDurationValuesMap to get minutes. An
                // index with no entry keeps the previous selection. For example, with a minimum of
                // 60 minutes, index 3 gives 240.
                val minDuration = if (mDurationValuesMap.containsKey(leftPinValue.toInt())) mDurationValuesMap[leftPinValue.toInt()]!! else minDurationSelected
                val maxDuration = if (mDurationValuesMap.containsKey(rightPinValue.toInt())) mDurationValuesMap[rightPinValue.toInt()]!! else maxDurationSelected
                TextBindingAdapters.setDuration(tvMinDuration, minDuration)
                TextBindingAdapters.setDuration(tvMaxDuration, maxDuration)
                minDurationSelected = minDuration
                maxDurationSelected = maxDuration

                callback.onDurationRangeChange(minDuration, maxDuration)
            }
        })
    }

    /**
     * Throws if the bar was not found, because of the !!.
     */
    private fun setStyleRange(rangeBar: RangeBar?) {
        rangeBar!!.apply {
            setConnectingLineColor(ContextCompat.getColor(this@FilterActivitiesDialog.context, R.color.colorBraririo))
            setConnectingLineWeight(RANGE_BAR_CONNECTING_LINE_WEIGHT)
            setTickHeight(RANGE_BAR_TICK_HEIGHT.toFloat())
        }
    }

    /**
     * Runs price, then duration, then categories. Each step recounts the filters, though
     * categories recount only when the checkboxes are rebuilt.
     */
    fun setData(request: CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest) {
        showMinMaxPrice(request.minPrice, request.maxPrice)
        showMinMaxDuration(request.minDuration, request.maxDuration)
        showCategories(request.categories)
    }

    private fun showMinMaxPrice(minPrice: Double, maxPrice: Double) {
        TextBindingAdapters.setPrice(tvMinPrice!!, minPrice, CoreManager.currencyUtils.getCurrentCurrencySymbol())
        TextBindingAdapters.setPrice(tvMaxPrice!!, maxPrice, CoreManager.currencyUtils.getCurrentCurrencySymbol())

        // Prices are used directly as tick values, so the price pins carry prices, not indexes.
        rangePrice!!.tickEnd = maxPrice.toFloat()
        rangePrice!!.tickStart = minPrice.toFloat()
        // The pins go back to the prices chosen before.
        if (minPriceSelected != INVALID_VALUE.toDouble()) {
            rangePrice!!.setRangePinsByValue(minPriceSelected.toFloat(), maxPriceSelected.toFloat())
            TextBindingAdapters.setPrice(tvMinPrice!!, minPriceSelected, CoreManager.currencyUtils.getCurrentCurrencySymbol())
            TextBindingAdapters.setPrice(tvMaxPrice!!, maxPriceSelected, CoreManager.currencyUtils.getCurrentCurrencySymbol())
        }

        calculateNumberOfFilters()
    }

    /**
     * Builds the duration ticks from minDuration to maxDuration, working in whole hours with any
     * leftover minutes truncated. It then places the pins on the ticks that match the saved
     * selection.
     */
    private fun showMinMaxDuration(minDuration: Int, maxDuration: Int) {
        TextBindingAdapters.setDuration(tvMinDuration, minDuration)
        TextBindingAdapters.setDuration(tvMaxDuration, maxDuration)

        var minIndexSelected = INVALID_VALUE.toFloat()
        var maxIndexSelected = minIndexSelected
        var index = 0

        // For example, min 90 and max 2880 minutes give ticks at 1 to 24 hours (indexes 0 to 23)
        // and then 48 hours (index 24). That makes tickEnd 24.
        var timeCurrent = TimeUnit.MINUTES.toHours(minDuration.toLong())
        val timeMax = TimeUnit.MINUTES.toHours(maxDuration.toLong())
        val time1Day = TimeUnit.DAYS.toHours(1)

        mDurationValuesMap[index] = TimeUnit.HOURS.toMinutes(timeCurrent).toInt()
        // Only the minimum is checked at index 0. Matching is done in hours, so a saved 90 minutes
        // matches the 1-hour tick.
        if (timeCurrent == TimeUnit.MINUTES.toHours(minDurationSelected.toLong())) {
            minIndexSelected = index.toFloat()
        }

        // One-hour steps below a day, one-day steps from then on
        while (timeCurrent < timeMax) {
            // When timeMax is not on a step, the last tick passes it. For example, a 30-hour max
            // gives a final tick of 48 hours.
            timeCurrent += if (timeCurrent >= time1Day) time1Day else 1
            index++

            mDurationValuesMap[index] = TimeUnit.HOURS.toMinutes(timeCurrent).toInt()

            if (timeCurrent == TimeUnit.MINUTES.toHours(minDurationSelected.toLong())) {
                minIndexSelected = index.toFloat()
            }
            if (timeCurrent == TimeUnit.MINUTES.toHours(maxDurationSelected.toLong())) {
                maxIndexSelected = index.toFloat()
            }
        }

        // When nothing was chosen or no tick matched, the pins go to the two ends.
        if (minIndexSelected == INVALID_VALUE.toFloat()) {
            minIndexSelected = 0f
        }
        if (maxIndexSelected == INVALID_VALUE.toFloat()) {
            maxIndexSelected = index.toFloat()
        }

        // The ticks run from 0 to the last index, so the pin values are keys of
        // mDurationValuesMap.
        rangeDuration!!.tickEnd = index.toFloat()
        rangeDuration!!.tickStart = 0f
        rangeDuration!!.setRangePinsByValue(minIndexSelected, maxIndexSelected)
        // The labels show the saved minutes, not the hour-rounded value of the tick the pin sits
        // on.
        if (minDurationSelected != INVALID_VALUE) {
            TextBindingAdapters.setDuration(tvMinDuration, minDurationSelected)
            TextBindingAdapters.setDuration(tvMaxDuration, maxDurationSelected)
        }

        calculateNumberOfFilters()
    }

    private fun showCategories(categories: List<CoreCategoryModel>?) {
        // Checkboxes are built only when the list differs, in place of the earlier list's ones,
        // with none checked. A null list throws at categories!!.
        if (this.categories == null || this.categories != categories) {
            this.categories = categories
            linearCategories!!.removeAllViews()
            totalCategoriesChecked = 0

            // Without a change of list nothing is rebuilt, so the existing checked states and the
            // counter stay as they are.
            for (category in categories!!) {
                val check = AppCompatCheckBox(context)
                check.apply {
                    layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The tag holds the categoryId, and the name is the visible label.
                    tag = category.categoryId
                    text = category.name
                    typeface = ResourcesCompat.getFont(context, R.font.montserrat_light)
                    // Each toggle updates the counter and reports the category to the callback. It
                    // does not recount the filters.
                    setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            totalCategoriesChecked++
                        } else {
                            totalCategoriesChecked--
                        }
                        callback.onCategoryCheckedChanged(category, isChecked)
                    }
                }
                linearCategories!!.addView(check)
            }
            calculateNumberOfFilters()
        }
    }

    /**
     * Counts up to three groups: price, duration and categories. A range bar counts as a filter
     * when its left pin is off index 0 or its right index differs from tickEnd - tickStart, which
     * is the last index when ticks are one apart.
     */
    private fun calculateNumberOfFilters() {
        var totalFilters = 0

        if (rangePrice!!.leftIndex != 0 || rangePrice!!.rightIndex.toFloat() != rangePrice!!.tickEnd - rangePrice!!.tickStart) {
            totalFilters++
        }

        if (rangeDuration!!.leftIndex != 0 || rangeDuration!!.rightIndex.toFloat() != rangeDuration!!.tickEnd - rangeDuration!!.tickStart) {
            totalFilters++
        }

        if (totalCategoriesChecked > 0) {
            totalFilters++
        }

        // INVISIBLE keeps the link's layout space, so the layout does not shift when the reset
        // link appears.
        tvResetFilters!!.visibility = if (totalFilters > 0) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        callback.setNumberOfFilters(totalFilters)
    }

    fun setTotalActivities(totalActivities: Int) {
        // The plural form is chosen by totalActivities, and the same number is formatted into the
        // text.
        btnSeeAllActivities!!.text = context.resources.getQuantityString(R.plurals.activities_see, totalActivities, totalActivities)
    }

    interface FilterActivitiesCallback {
        fun onCategoryCheckedChanged(category: CoreCategoryModel, isChecked: Boolean)
        /**
         * Durations are in minutes; with no tick matching, the last ones chosen (INVALID_VALUE
         * at first).
         */
        fun onDurationRangeChange(minDuration: Int, maxDuration: Int)
        /**
         * The values come from the price bar's pins, or are -9.0 for both when that bar is GONE.
         */
        fun onPriceRangeChange(minPrice: Double, maxPrice: Double)
        fun onResetFilters()
        /**
         * Receives a count from 0 to 3, one for each active group.
         */
        fun setNumberOfFilters(filters: Int)
    }
}
