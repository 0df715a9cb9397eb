/*
 * Four inputs feed this screen's fields: the search results, the whole price and duration ranges,
 * the category list, and the links between activities and categories. Every change calls show,
 * which recomputes the visible list from found and filters. The dialog's callbacks only change
 * filters and then call show, so the list and the dialog's count always reflect the latest
 * choices. onCreateFragment must reset state before setupLayout registers the observers.
 */
package com.braririo.modules.braririo_activities.presentation

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braririo.R
import com.braririo.app.commons.navigator
import com.braririo.core.CoreManager
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.fragments.CoreBaseFragment
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.braririo_activities.domain.view_models.ActivityCategoriesViewModel
import com.braririo.core.modules.braririo_activities_filters.domain.CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest
import com.braririo.core.modules.categories.data.CoreCategoryModel
import com.braririo.core.modules.favourites.data.LocalActivityModel
import com.braririo.kosmo.lazyViewModel
import com.braririo.kosmo.of
import com.braririo.kosmo.string
import com.braririo.modules.braririo_activities.domain.BraririoActivitiesOfflineWorker
import com.braririo.modules.braririo_activities.domain.BraririoActivitiesRepository
import com.braririo.modules.braririo_activities.domain.view_models.MinMaxPricesActivitiesViewModel
import com.braririo.modules.braririo_activities.presentation.FilterActivitiesDialog.Companion.INVALID_VALUE

/**
 * The activities tab: the city's activities in the app's language from the database, searched by
 * the text typed and narrowed by FilterActivitiesDialog's price, duration and categories; a tap
 * opens an activity's details. While the database holds no activities in that language it has
 * them downloaded (BraririoActivitiesOfflineWorker), and the list fills when they arrive.
 */
class BraririoActivitiesFragment : CoreBaseFragment(), FilterActivitiesDialog.FilterActivitiesCallback {

    /**
     * The lateinit fields are all set in onCreateFragment, except adapter, which setupLayout sets.
     */
    private lateinit var repository: BraririoActivitiesRepository
    private lateinit var minMaxPricesViewModel: MinMaxPricesActivitiesViewModel
    private lateinit var categoriesViewModel: ActivityCategoriesViewModel
    /**
     * show uses adapter, so setupLayout creates it before registering any observer that calls
     * show.
     */
    private lateinit var adapter: BraririoActivitiesAdapter

    /**
     * These getters look the view up on each access, so they always return the current view's
     * widgets.
     */
    private val etSearch: EditText get() = R.id.etSearchActivities.of(this)
    private val btnFilter: Button get() = R.id.btnFilterActivities.of(this)
    private val rvActivities: RecyclerView get() = R.id.rvActivities.of(this)
    private val tvEmpty: TextView get() = R.id.tvEmptyActivities.of(this)

    /**
     * Language and currency are read on each use, so a change in the app's settings applies the
     * next time they are needed.
     */
    private val language: String get() = CoreManager.languageUtils.getCurrentLanguage()
    private val currency: String get() = CoreManager.currencyUtils.currentCurrencyCode
    /**
     * The filters and the ranges query cover a single city, named by a string resource.
     */
    private val cities: List<String> get() = listOf(string(R.string.city_name))

    /**
     * The LiveData of the current query. It is kept so the next search can stop observing it.
     */
    private var search: LiveData<CoreResource<List<CoreBraririoActivityModel>>>? = null
    /**
     * The current query's results before the filters are applied.
     */
    private var found: List<CoreBraririoActivityModel> = emptyList()
    /** The ids of each activity's categories, by the activity's urlAbsolute. */
    private var categoriesOf: Map<String, Set<String>> = emptyMap()
    /** The whole price and duration ranges; null until the database gave them. */
    private var ranges: CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest? = null
    /**
     * The last category list received. It is used to notice a changed list and is passed to the
     * dialog.
     */
    private var categories: List<CoreCategoryModel> = emptyList()
    /** What the filters keep: INVALID_VALUE where a range is whole, no category for all. */
    private lateinit var filters: CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest
    /**
     * Created by the first openFilters and reused after that. onResetFilters drops it.
     */
    private var filterDialog: FilterActivitiesDialog? = null

    /**
     * GuidesFragmentManager hands the same tab to each new MainActivity, so what belongs to one
     * showing of the tab starts here.
     */
    override fun onCreateFragment() {
        withViews(R.layout.fragment_braririo_activities)
        repository = BraririoActivitiesRepository()
        // Calling value resolves the view models at once rather than on first use.
        minMaxPricesViewModel = lazyViewModel<MinMaxPricesActivitiesViewModel>().value
        categoriesViewModel = lazyViewModel<ActivityCategoriesViewModel>().value
        filters = noFilters()
        filterDialog = null
        found = emptyList()
        ranges = null
        categories = emptyList()
    }

    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {
        adapter = BraririoActivitiesAdapter(requireContext(), ::openDetails)
        rvActivities.layoutManager = LinearLayoutManager(requireContext())
        rvActivities.adapter = adapter
        // Every edit of the text starts a new search.
        etSearch.doAfterTextChanged { search(it?.toString().orEmpty()) }
        btnFilter.setOnClickListener { openFilters() }
        // The first search uses whatever text the field already holds.
        search(etSearch.text.toString())

        // This starts the ranges query. Until it succeeds, ranges stays null and the filter button
        // does nothing.
        minMaxPricesViewModel.setData(cities, currency, language)
        minMaxPricesViewModel.minMaxPriceAndDuration.observe(viewLifecycleOwner) {
            if (it.status == Status.SUCCESS) {
                ranges = it.data
                updateFilterDialog()
            }
        }
        categoriesViewModel.setData(cities)
        categoriesViewModel.categories.observe(viewLifecycleOwner) {
            val list = it.data
            // A list with other categories drops the categories chosen, as the dialog rebuilds them.
            if (it.status == Status.SUCCESS && list != null && list.map { c -> c.id } != categories.map { c -> c.id }) {
                categories = list
                filters.categories = emptyList()
                updateFilterDialog()
                // show runs after the reset, so chosen categories that no longer exist stop
                // filtering the list.
                show()
            }
        }
        // The links become a map. For example, the pairs (a,c1), (a,c2) and (b,c1) give
        // {a:{c1,c2}, b:{c1}}, and duplicate pairs collapse in the set.
        repository.getActivitiesCategories().observe(viewLifecycleOwner) { links ->
            categoriesOf = links.groupBy({ it.activityUrl }, { it.categoryIdLanguage }).mapValues { it.value.toSet() }
            show()
        }
    }

    private fun search(text: String) {
        // Dropping the old query's observer stops a slower, earlier query from overwriting the
        // results of a newer one.
        search?.removeObservers(viewLifecycleOwner)
        search = repository.filterBy(text).also { results ->
            results.observe(viewLifecycleOwner) {
                // Loading and error emissions are ignored, so found keeps the previous results.
                if (it.status != Status.SUCCESS) return@observe
                found = it.data.orEmpty()
                // Only an empty result for an empty search means the language has no activities.
                // An empty result for typed text starts no download. Repeated emissions are
                // harmless because enqueue keeps an unfinished download.
                if (found.isEmpty() && text.isEmpty()) {
                    BraririoActivitiesOfflineWorker.enqueue(requireContext(), language)
                }
                show()
            }
        }
    }

    private fun show() {
        val shown = found.filter(::matches)
        adapter.setData(shown)
        // The dialog's count stays equal to the number of rows the list shows.
        filterDialog?.setTotalActivities(shown.size)
        tvEmpty.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        // No activities with no search text shows the loading message. Any other empty list shows
        // the none message.
        tvEmpty.setText(if (found.isEmpty() && etSearch.text.isEmpty()) R.string.activities_loading else R.string.activities_none)
    }

    private fun matches(activity: CoreBraririoActivityModel): Boolean {
        // An activity without minPrice counts as 0.0, so it fails any minimum price above 0.
        val price = activity.minPrice?.inCurrency(currency) ?: 0.0
        // While ranges is null, the price and duration tests are skipped.
        val whole = ranges
        // An activity with no category links has an empty set, so any chosen category excludes it.
        val links = categoriesOf[activity.urlAbsolute].orEmpty()
        // Each range counts only when its minimum is not INVALID_VALUE. A category test passes
        // when any chosen id is linked. For example, with a price range of 20 to 50 and a highest
        // price of 50.4, a price of 50.3 is kept because 50 > 50.4 − 1.
        return (filters.minPrice == INVALID_VALUE.toDouble() || whole == null ||
                price >= filters.minPrice && upTo(price, filters.maxPrice, whole.maxPrice, 1.0)) &&
            (filters.minDuration == INVALID_VALUE || whole == null ||
                activity.duration >= filters.minDuration &&
                upTo(activity.duration.toDouble(), filters.maxDuration.toDouble(), whole.maxDuration.toDouble(), 60.0)) &&
            (filters.categories.isEmpty() || filters.categories.any { it.id in links })
    }

    /**
     * The bars move a tick (step) at a time, so a top pin within a tick of the highest value keeps
     * it.
     */
    private fun upTo(value: Double, top: Double, highest: Double, step: Double) = value <= top || top > highest - step

    private fun openFilters() {
        // Without the whole ranges the dialog has nothing to show.
        if (ranges == null) return
        // The price range is read again in the user's currency, which may have changed since.
        minMaxPricesViewModel.setData(cities, currency, language)
        // The dialog is built once and kept, so choices made in it survive closing it.
        val dialog = filterDialog ?: FilterActivitiesDialog(requireContext(), this).also { filterDialog = it }
        // The dialog receives the current ranges and count before it shows. The new ranges
        // requested above update it again when they arrive.
        updateFilterDialog()
        dialog.show()
    }

    private fun updateFilterDialog() {
        // Without a dialog there is nothing to update. The data is passed when the dialog opens.
        val dialog = filterDialog ?: return
        // The category list travels inside the ranges object, which is set on that object just
        // before it is handed over.
        ranges?.let { dialog.setData(it.apply { categories = this@BraririoActivitiesFragment.categories }) }
        dialog.setTotalActivities(found.count(::matches))
    }

    private fun openDetails(activity: CoreBraririoActivityModel) {
        // The details screen takes a LocalActivityModel, so the activity is wrapped in a new one.
        navigator.navigateToBraririoActivityDetails(requireContext(), LocalActivityModel().apply { this.activity = activity })
    }

    /**
     * All four bounds are INVALID_VALUE. matches reads this as no price limit and no duration
     * limit.
     */
    private fun noFilters() = CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest(
        cities, INVALID_VALUE.toDouble(), INVALID_VALUE.toDouble(), INVALID_VALUE, INVALID_VALUE
    )

    override fun onCategoryCheckedChanged(category: CoreCategoryModel, isChecked: Boolean) {
        // Unchecking removes every entry with that category's id.
        filters.categories = if (isChecked) filters.categories + category else filters.categories.filter { it.id != category.id }
        show()
    }

    /**
     * Both bounds are stored as given and take effect immediately through show.
     */
    override fun onDurationRangeChange(minDuration: Int, maxDuration: Int) {
        filters.minDuration = minDuration
        filters.maxDuration = maxDuration
        show()
    }

    override fun onPriceRangeChange(minPrice: Double, maxPrice: Double) {
        filters.minPrice = minPrice
        filters.maxPrice = maxPrice
        show()
    }

    /**
     * The list shows every activity again, in a new dialog with the whole ranges and no category
     * checked.
     */
    override fun onResetFilters() {
        // The filters are rebuilt with every bound unset.
        filters = noFilters()
        show()
        // The old dialog is hidden and dropped, so openFilters builds a fresh one.
        filterDialog?.hide()
        filterDialog = null
        openFilters()
    }

    /**
     * The parameter filters is the count of active filters and hides the field of the same name. A
     * count of 0 restores the plain label.
     */
    override fun setNumberOfFilters(filters: Int) {
        btnFilter.text = if (filters > 0) getString(R.string.activities_filters_count, filters) else getString(R.string.activities_filters)
    }
}
