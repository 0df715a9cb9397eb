/*
 * Shows the details screen of one activity that arrives as a LocalActivityModel argument. Each
 * resume reads that argument, asks the details view model for the full model, and asks the
 * calendar view model for a calendar running from today to one year later. The details observer
 * replaces braririoActivity and redraws the whole screen from it: header, gallery, prices, rating,
 * type, free cancellation, the six expandable HTML sections and the favourite icon. Tapping a
 * section header collapses the app bar, scrolls to that section and makes it current, which the
 * scroll listener uses to show or hide a sticky header. Book and schedules taps check whether the
 * new booking process is available, then open either the native calendar or the web calendar URL;
 * a tap made before the calendar arrives is held in hasPendingNavigateCalendar.
 */
package com.braririo.core.modules.braririo_activity_details.presentation

import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.braririo.BuildConfig
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.analytics.Params
import com.braririo.core.app.commons.cart.CartManager
import com.braririo.core.app.commons.coreUrlUtils
import com.braririo.core.app.commons.currency.CoreCurrenciesSymbols
import com.braririo.core.app.commons.date.CoreDateUtilsImpl
import com.braririo.core.app.commons.extensions.buildImageType
import com.braririo.core.app.commons.extensions.gone
import com.braririo.core.app.commons.extensions.visible
import com.braririo.core.app.commons.extensions.formattedDurationText
import com.braririo.core.app.commons.extensions.getTextActivityType
import com.braririo.core.app.commons.price.PriceUtilsImpl
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.adapters.GalleryImagesAdapter
import com.braririo.core.app.presentation.expandable_views.ExpandableView
import com.braririo.core.app.presentation.toolbar_cart.BaseCollapseToolbarCartFragment
import com.braririo.core.modules.booking_process_calendar.domain.BookingCalendarViewModel
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel
import com.braririo.core.modules.braririo_activity_details.domain.BraririoActivityDetailsViewModel
import com.braririo.core.modules.braririo_activity_details.domain.IsAvailableBookingCalendarViewModel
import com.braririo.core.modules.braririo_activity_details.presentation.web_view.BraririoActivityDetailsHtmlTemplate
import com.braririo.core.modules.braririo_activity_details.presentation.web_view.BraririoActivityDetailsHtmlWebView
import com.braririo.core.modules.currency_selector.presentation.CurrencyDialog
import com.braririo.core.modules.favourites.data.LocalActivityModel
import com.braririo.core.modules.favourites.domain.CoreToggleFavouriteActivityViewModel
import com.braririo.kosmo.decodeHtmlText
import com.braririo.kosmo.lazyViewModel
import com.braririo.kosmo.of
import com.braririo.kosmo.string
import com.braririo.kosmo.upperCase
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout

/**
 * Every view field below is a lazy lookup through view!!, so it may only be first read while the
 * fragment has a view, and each lazy keeps the first view it found. Subclasses provide only
 * onFavouriteClicked.
 */
abstract class CoreAbsBraririoActivityDetailsFragment : BaseCollapseToolbarCartFragment() {

    /**
     * Gives the base fragment this layout's root. Like every lazy view here, the first read throws
     * if the fragment has no view at that moment.
     */
    override val rootView by lazy { R.id.rootViewBraririoActivityDetails.of<ViewGroup>(view!!) }
    private val appBarLayout by lazy { R.id.appBarLayout.of<AppBarLayout>(view!!) }
    private val collapsingToolbar by lazy { R.id.collapsingToolbar.of<CollapsingToolbarLayout>(view!!) }
    private val tvActivityName by lazy { R.id.tvActivityName.of<TextView>(view!!) }
    private val tvNovelty by lazy { R.id.tvNovelty.of<TextView>(view!!) }
    private val containerReviews by lazy { R.id.containerReviews.of<ViewGroup>(view!!) }
    private val tvRating by lazy { R.id.tvRating.of<TextView>(view!!) }
    private val tvNumReviews by lazy { R.id.tvNumReviews.of<TextView>(view!!) }
    private val viewPagerImgs by lazy { R.id.viewPager.of<ViewPager>(view!!) }
    private val tabLayout by lazy { R.id.tabLayout.of<TabLayout>(view!!) }
    private val toolbar by lazy { R.id.toolbar.of<Toolbar>(view!!) }
    private val tvBookActivity by lazy { R.id.tvBookActivity.of<AppCompatTextView>(view!!) }
    private val containerShortCurrency by lazy { R.id.containerShortCurrency.of<ViewGroup>(view!!) }
    private val containerLongCurrency by lazy { R.id.containerLongCurrency.of<ViewGroup>(view!!) }
    private val containerOldPrice by lazy { R.id.containerOldPrice.of<ViewGroup>(view!!) }
    private val tvOldPrice by lazy { R.id.tvOldPrice.of<TextView>(view!!) }
    private val tvOldPriceCurrency by lazy { R.id.tvOldPriceCurrency.of<TextView>(view!!) }
    private val tvOldPriceShortCurrency by lazy { R.id.tvOldPriceShortCurrency.of<TextView>(view!!) }
    private val containerNewPrice by lazy { R.id.containerNewPrice.of<ViewGroup>(view!!) }
    private val tvNewPrice by lazy { R.id.tvNewPrice.of<TextView>(view!!) }
    private val tvNewPriceCurrency by lazy { R.id.tvNewPriceCurrency.of<TextView>(view!!) }
    private val tvNewPriceShortCurrency by lazy { R.id.tvNewPriceShortCurrency.of<TextView>(view!!) }
    private val tvDuration by lazy { R.id.tvDuration.of<TextView>(view!!) }
    private val containerLoading by lazy { R.id.containerLoading.of<FrameLayout>(view!!) }
    private val expandableDescription by lazy {
        R.id.expandableDescription.of<ExpandableView>(view!!)
    }
    private val separatorDescription by lazy { R.id.separatorDescription.of<View>(view!!) }
    private val webViewDescription by lazy {
        R.id.webViewDescription.of<BraririoActivityDetailsHtmlWebView>(view!!)
    }
    private val expandablePrices by lazy { R.id.expandablePrices.of<ExpandableView>(view!!) }
    private val separatorPrices by lazy { R.id.separatorPrices.of<View>(view!!) }
    private val webViewPrices by lazy {
        R.id.webViewPrices.of<BraririoActivityDetailsHtmlWebView>(view!!)
    }
    private val expandableDetails by lazy { R.id.expandableDetails.of<ExpandableView>(view!!) }
    private val separatorDetails by lazy { R.id.separatorDetails.of<View>(view!!) }
    private val webViewDetails by lazy {
        R.id.webViewDetails.of<BraririoActivityDetailsHtmlWebView>(view!!)
    }
    private val expandableCancellations by lazy {
        R.id.expandableCancellations.of<ExpandableView>(view!!)
    }
    private val webViewCancellations by lazy {
        R.id.webViewCancellations.of<BraririoActivityDetailsHtmlWebView>(view!!)
    }
    private val separatorCancellations by lazy {
        R.id.separatorCancellations.of<View>(view!!)
    }
    private val expandableComments by lazy { R.id.expandableComments.of<ExpandableView>(view!!) }
    private val separatorComments by lazy { R.id.separatorComments.of<View>(view!!) }
    private val webViewComments by lazy {
        R.id.webViewComments.of<BraririoActivityDetailsHtmlWebView>(view!!)
    }
    private val expandableProviderInfo by lazy {
        R.id.expandableProviderInfo.of<ExpandableView>(view!!)
    }
    private val separatorProviderInfo by lazy {
        R.id.separatorProviderInfo.of<View>(view!!)
    }
    private val webViewProviderInfo by lazy {
        R.id.webViewProviderInfo.of<BraririoActivityDetailsHtmlWebView>(view!!)
    }
    private val containerActivityType by lazy { R.id.containerActivityType.of<LinearLayout>(view!!) }
    private val imgActivityType by lazy { R.id.imgActivityType.of<ImageView>(view!!) }
    private val imgLargeActivityType by lazy { R.id.imgLargeActivityType.of<ImageView>(view!!) }
    private val tvActivityType by lazy { R.id.tvActivityType.of<TextView>(view!!) }
    private val separatorMeetingPoint by lazy { R.id.separatorMeetingPoint.of<View>(view!!) }
    private val containerMeetingPoint by lazy { R.id.containerMeetingPoint.of<ViewGroup>(view!!) }
    private val containerSchedules by lazy { R.id.containerSchedules.of<ViewGroup>(view!!) }
    private val separatorSchedules by lazy { R.id.separatorSchedules.of<View>(view!!) }
    private val nestedScrollActivityDetails by lazy { R.id.scrollActivityDetails.of<NestedScrollView>(view!!) }
    private val containerSticky by lazy { R.id.containerSticky.of<ViewGroup>(view!!) }
    private val tvSticky by lazy { R.id.tvSticky.of<TextView>(view!!) }
    private val imgWhiteShare by lazy { R.id.imgWhiteShare.of<ImageView>(view!!) }
    private val imgFavouriteActivity by lazy { R.id.imgFavourite.of<ImageView>(view!!) }
    private val bottomLayout by lazy { R.id.bottomLayout.of<ViewGroup>(view!!) }
    private val tvFreeCancellation by lazy { R.id.tvFreeCancellation.of<TextView>(view!!) }
    private val containerDuration by lazy { R.id.containerDuration.of<LinearLayout>(view!!) }
    private val containerQuickInfo by lazy { R.id.containerQuickInfo.of<LinearLayout>(view!!) }
    private val containerFreeCancellation by lazy { R.id.containerFreeCancellation.of<ViewGroup>(view!!) }
    private val tvShortDescription by lazy { R.id.tvShortDescription.of<TextView>(view!!) }
    private val tvCityName by lazy { R.id.tvCityName.of<TextView>(view!!) }

    /**
     * Null until a section header is first tapped, so the sticky header cannot appear before that.
     * Each onClickExpandable* handler replaces it. The scroll listener compares the scroll
     * position with its top, and a tap on the sticky header toggles it.
     */
    private var currentExpandableView: ExpandableView? = null

    /**
     * Turns true after the first gallery build. Later details loads, from a resume or a currency
     * change, keep the first set of images.
     */
    private var imgsLoaded = false
    private lateinit var braririoActivity: LocalActivityModel
    private var countryName: String? = null
    private lateinit var remoteImagesAdapter: GalleryImagesAdapter
    private var totalProductsCart: Int = 0

    private val braririoActivityDetailsViewModel: BraririoActivityDetailsViewModel by lazyViewModel()
    private val bookingCalendarViewModel: BookingCalendarViewModel by lazyViewModel()
    private val toggleFavouriteActivityViewModel: CoreToggleFavouriteActivityViewModel by lazyViewModel()
    private val isAvailableBookingCalendarViewModel: IsAvailableBookingCalendarViewModel by lazyViewModel()

    /**
     * Assigned only by a successful calendar response with non-null data. navigateBookingCalendar
     * reads it only once assigned; before that it asks for the calendar and waits for it.
     */
    private lateinit var bookingCalendar: CoreBookingCalendarModel

    /**
     * Each section's top, read in its init*Html method right after collapse(). nestedScrollUpToTop
     * scrolls to these stored values, not to the live top. A section that was never shown keeps 0.
     */
    private var expandableDescriptionTop: Int = 0
    private var expandablePricesTop: Int = 0
    private var expandableDetailsTop: Int = 0
    private var expandableCancellationsTop: Int = 0
    private var expandableCommentsTop: Int = 0
    private var expandableProviderInfoTop: Int = 0

    /**
     * Records whether containerSticky is shown, so the scroll listener changes its visibility only
     * when the scroll crosses the current section's top.
     */
    private var isSticked: Boolean = false
    /**
     * Written by the app bar offset listener and read by showFavourite, which picks the white icon
     * when true and the pink icon when false.
     */
    private var isCollapsed: Boolean = false
    private var firstTimeHasHtml = true
    /**
     * initHtmls assigns it before any section init runs, which is what the htmlTemplate!! reads in
     * those methods rely on.
     */
    private var htmlTemplate: BraririoActivityDetailsHtmlTemplate? = null
    /**
     * Created on the first currency menu tap and reused afterwards. Its callback reloads the
     * details so the prices are drawn again.
     */
    private var currencyDialog: CurrencyDialog? = null

    /**
     * Set by a Book tap that found no calendar yet; the calendar arriving in
     * onBookingCalendarSuccess then continues straight into navigateBookingCalendar, once.
     */
    private var hasPendingNavigateCalendar = false

    private var idAffiliate: String? = null

    override fun onCreateFragment() {
        withViews(R.layout.fragment_braririo_activity_details)
    }

    /**
     * Wires the listeners once per view. Each listener reads braririoActivity when it fires, so it
     * sees the model most recently loaded, not the argument.
     */
    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {
        super.setupLayout(view, layoutInflater, permissionsReady)
        // Example with the current section's top at 800. Scrolling down from 790 to 810 while not
        // stuck shows the sticky header. Scrolling up from 805 to 790 while stuck hides it. A move
        // that crosses the top against these directions leaves the state unchanged.
        nestedScrollActivityDetails.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                currentExpandableView?.let { expandableView ->
                    if (!isSticked && scrollY >= expandableView.top && scrollY >= oldScrollY) {
                        isSticked = true
                        containerSticky.visibility = View.VISIBLE
                    } else if (isSticked && scrollY < expandableView.top && scrollY < oldScrollY) {
                        isSticked = false
                        containerSticky.visibility = View.INVISIBLE
                    }
                }
            })
        // showLoading and hideLoading run one after the other inside this click, with the
        // navigation call between them.
        containerMeetingPoint.setOnClickListener {
            showLoading()
            CoreManager.navigator.navigateToMeetingPoint(context!!, braririoActivity.activity)
            hideLoading()
        }
        // onFavouriteClicked gets the state from before the toggle. showFavourite then reads
        // braririoActivity.isFavourite after toggle() has run.
        imgFavouriteActivity.setOnClickListener {
            onFavouriteClicked(braririoActivity.isFavourite)
            toggleFavouriteActivityViewModel.toggle(braririoActivity)
            showFavourite()
        }
        R.id.imgMoreMenu.of<View>(view).setOnClickListener { showMenuPopup(it) }
        // Logs the share event, then shares the absolute URL with the activity name as its title.
        imgWhiteShare.setOnClickListener {
            CoreManager.analytics.logShare(braririoActivity.urlAbsolute, Params.Share.ContentType.ACTIVITY)
            CoreManager.navigator.shareUrl(context!!, braririoActivity.urlAbsolute, braririoActivity.name)
        }
        // Toggles whichever section was tapped last. It does nothing before any header tap.
        containerSticky.setOnClickListener { currentExpandableView?.toggleState() }
        initAppBarLayout()
        // The Book button and the schedules container both take the same path through the
        // availability check.
        listOf(tvBookActivity, containerSchedules).forEach {
            it.setOnClickListener {
                navigateBookingCalendar()
            }
        }
    }

    /**
     * obtainArgs must run first: the next two calls read braririoActivity, and reading a
     * lateinit field before assignment throws. Each resume also resets braririoActivity to the
     * argument until the details observer replaces it again. The observers are added on the
     * first resume only; every resume reloads the details and the calendar.
     */
    override fun onResume() {
        super.onResume()
        obtainArgs()
        initBraririoDetailsViewModel()
        initBookingCalendarViewModel()
    }

    /**
     * Clears the loading overlay whenever the fragment stops, so an overlay shown before leaving
     * the screen is not still visible after coming back.
     */
    override fun onStop() {
        super.onStop()
        hideLoading()
    }

    private fun initAppBarLayout() {
        // This runs on every app bar offset change. Above 340 px of bottom the header counts as
        // expanded: the cart badge gets true and a favourite shows the pink icon. Otherwise it
        // counts as collapsed, with the white icon. A non-favourite icon is left as showFavourite
        // set it. Added once with the views; offsets come from layouts, which follow onResume.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, _ ->
            when {
                // App bar still expanded enough to show the header over the images
                appBar != null && appBar.bottom > 340 -> {
                    isCollapsed = false
                    // The cart badge container is looked up by id on every offset change. When the
                    // fragment has no view, the badge is left as it is.
                    view?.let {
                        CartManager.badgeWithData(R.id.containerItemCartBadge.of<ViewGroup>(it), true)
                    }
                    if (braririoActivity.isFavourite) {
                        fillPinkFavourite()
                    }
                }
                else -> {
                    isCollapsed = true
                    view?.let {
                        CartManager.badgeWithData(R.id.containerItemCartBadge.of<ViewGroup>(it), false)
                    }
                    if (braririoActivity.isFavourite) {
                        fillWhiteFavourite()
                    }
                }
            }
        })
    }

    private fun fillWhiteFavourite() {
        imgFavouriteActivity.setImageResource(R.drawable.ic_favourite_on_white_filled)
    }

    private fun fillPinkFavourite() {
        imgFavouriteActivity.setImageResource(R.drawable.ic_favourite_on_pink_filled)
    }

    /**
     * The cast throws if the arguments lack KEY_ACTIVITY or hold something other than a
     * LocalActivityModel, and arguments!! throws if there are no arguments at all. Callers must
     * put the model under KEY_ACTIVITY.
     */
    private fun obtainArgs() {
        braririoActivity = arguments!!.get(KEY_ACTIVITY) as LocalActivityModel
    }

    /**
     * The hasObservers guard keeps each resume from adding another observer. The
     * setBraririoActivity call at the end runs on every resume and starts a new details load.
     */
    private fun initBraririoDetailsViewModel() {
        if (!braririoActivityDetailsViewModel.activityDetails.hasObservers()) braririoActivityDetailsViewModel.activityDetails.observe(this,
            Observer { resource ->
                when (resource.status) {
                    Status.LOADING -> containerLoading.visibility = View.VISIBLE
                    Status.SUCCESS -> {
                        // Assumes every SUCCESS carries data; a SUCCESS with null data throws
                        // here.
                        val activityDetails = resource.data!!
                        // Requests the calendar again only when one has already been loaded and
                        // the id is positive. The first request comes from
                        // initBookingCalendarViewModel instead.
                        if (activityDetails.activity.id > 0 && ::bookingCalendar.isInitialized) {
                            obtainBookingCalendar(activityDetails.activity.id)
                        }
                        initDetails(activityDetails)
                        bottomLayout.visibility = View.VISIBLE
                        nestedScrollActivityDetails.visibility = View.VISIBLE
                        if (firstTimeHasHtml && activityDetails.activity.hasHtml()) {
                            firstTimeHasHtml = false
                        }
                        // The loading overlay is hidden on success, with or without HTML; HTML that
                        // arrives later fills the sections in.
                        containerLoading.visibility = View.GONE
                    }
                    else -> containerLoading.visibility = View.GONE
                }
            })
        braririoActivityDetailsViewModel.setBraririoActivity(braririoActivity)
    }

    /**
     * Every failure clears loading and a waiting Book tap; LOADING clears loading unless a Book tap
     * waits. A SUCCESS with null data also clears loading but leaves bookingCalendar untouched.
     */
    private fun initBookingCalendarViewModel() {
        // Guarded like the details observer, so repeated resumes register only one observer.
        if (!bookingCalendarViewModel.bookingCalendar.hasObservers()) bookingCalendarViewModel.bookingCalendar.observe(this, Observer { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    response.data?.let {
                        onBookingCalendarSuccess(it)
                    }
                    setLoading(false)
                }
                else -> {
                    // A failure drops a waiting Book tap; while one waits, loading stays shown.
                    if (response.status != Status.LOADING) hasPendingNavigateCalendar = false
                    setLoading(hasPendingNavigateCalendar)
                }
            }
        })

        // Activities with an id of 0 or less never request a calendar, so for them bookingCalendar
        // stays unassigned.
        if (braririoActivity.id > 0) {
            obtainBookingCalendar(braririoActivity.id)
        }
    }

    private fun onBookingCalendarSuccess(it: CoreBookingCalendarModel) {
        bookingCalendar = it
        if (hasPendingNavigateCalendar) {
            hasPendingNavigateCalendar = false
            // navigateBookingCalendar registers its availability observer again, and this time it
            // finds bookingCalendar assigned.
            navigateBookingCalendar()
        }
    }

    /**
     * Asks for availability from today through the same day one year later. A new date is computed
     * on every call.
     */
    private fun obtainBookingCalendar(activityId: Int) {
        val today = CoreDateUtilsImpl().nowLocalDate()
        val dateMax = today.plusYears(1)
        bookingCalendarViewModel.setRequest(activityId, today, dateMax)
    }

    /**
     * The field must be replaced before the init calls below, since all of them read
     * braririoActivity rather than the parameter.
     */
    private fun initDetails(activityDetails: LocalActivityModel) {
        braririoActivity = activityDetails
        initShortDescription()
        initSwipeImages()
        initTitleActivityName()
        initCityName()
        initPrice()
        initDuration()
        initRatingAndReviews()
        initImageType()
        checkFreeCancellation()
        initHtmls()
        showFavourite()
    }

    /**
     * Shows the short plain description. The HTML description goes to its own web view in
     * initDescriptionHtml.
     */
    private fun initShortDescription() {
        tvShortDescription.text = braririoActivity.description.decodeHtmlText()
    }

    /**
     * Builds the gallery only once per fragment instance. The main image URL comes first, with
     * every "-m." turned into ".", so ".../photo-m.jpg" becomes ".../photo.jpg". The paths of any
     * extra images follow in model order.
     */
    private fun initSwipeImages() {
        if (imgsLoaded) return
        val images = ArrayList<String>()
        val mainImage = coreUrlUtils.getUrlImageBraririoActivity(braririoActivity)
            .replace("-m.", ".", false)
        images.add(mainImage)
        if (braririoActivity.hasImages()) {
            for (image in braririoActivity.images) {
                images.add(image.path)
            }
        }

        remoteImagesAdapter = GalleryImagesAdapter(ImageView.ScaleType.CENTER_CROP)
        remoteImagesAdapter.setData(images)
        viewPagerImgs.adapter = remoteImagesAdapter
        // The tab layout follows the pager; with autoRefresh set to true, it rebuilds its tabs
        // when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPagerImgs, true)

        imgsLoaded = true
    }

    private fun initTitleActivityName() {
        tvActivityName.text = braririoActivity.name
    }

    /**
     * A null city name removes the view from the layout, not just its text.
     */
    private fun initCityName() {
        if (braririoActivity.cityName != null) {
            tvCityName.text = braririoActivity.cityName
            tvCityName.visible()
        } else {
            tvCityName.gone()
        }
    }

    /**
     * setOldPrice runs first because it chooses between the short and long currency containers,
     * and setNewPrice then writes only into the views of the chosen layout.
     */
    private fun initPrice() {
        setOldPrice(braririoActivity, true)
        setNewPrice(braririoActivity)
    }

    private fun initDuration() {
        tvDuration.text = formattedDurationText(braririoActivity.duration)
    }

    /**
     * Both conditions must hold to show the novelty label. Example: 3 reviews with rating 7 shows
     * novelty, while 3 reviews with rating 9 or 10 reviews with rating 5 show the rating block.
     */
    private fun initRatingAndReviews() {
        if (braririoActivity.numReviews < 4 && braririoActivity.rating < 8) {
            tvRating.visibility = View.GONE
            containerReviews.visibility = View.GONE
            tvNumReviews.visibility = View.GONE
            tvNovelty.visibility = View.VISIBLE
            return
        }

        // ratingFormat is shown as it is, followed by " / 10".
        tvRating.text = "${braririoActivity.ratingFormat} / 10"
        // numReviews both selects the plural form and fills the number into it.
        tvNumReviews.text = context!!.resources.getQuantityString(
            R.plurals.reviews,
            braririoActivity.numReviews,
            braririoActivity.numReviews
        )
        containerReviews.visibility = View.VISIBLE
        tvNumReviews.visibility = View.VISIBLE
        tvNovelty.visibility = View.GONE
    }

    /**
     * Type 0 hides the type cell. Any other type is drawn twice, as a small circle-masked icon and
     * as a large white icon, with its label beside them.
     */
    private fun initImageType() {
        if (braririoActivity.type != 0) {
            containerActivityType.visibility = View.VISIBLE
            imgActivityType.buildImageType(
                braririoActivity.type,
                circleMask = true
            )
            imgLargeActivityType.buildImageType(
                braririoActivity.type,
                isWhite = true
            )
            tvActivityType.text = getTextActivityType(braririoActivity.type)
        } else {
            containerActivityType.visibility = View.GONE
        }
    }

    /**
     * Free cancellation changes the quick-info row: the duration and type cells get weight 1 when
     * the free-cancellation cell is shown, and weight 2 when it is gone.
     */
    private fun checkFreeCancellation() {
        if (braririoActivity.isFreeCancellation) {
            modifyWeightSumParentContainerToShowFreeCancellation()
            showFreeCancellation()
        } else {
            modifyWeightSumParentContainerToHideFreeCancellation()
            hideFreeCancellation()
        }
    }

    /**
     * The weights are changed in place on the existing layout params. The visibility change that
     * follows requests a new layout.
     */
    private fun modifyWeightSumParentContainerToShowFreeCancellation() {
        (containerDuration.layoutParams as LinearLayout.LayoutParams).weight =
            1f
        (containerActivityType.layoutParams as LinearLayout.LayoutParams).weight =
            1f
        containerFreeCancellation.visibility = View.VISIBLE
    }

    private fun modifyWeightSumParentContainerToHideFreeCancellation() {
        (containerDuration.layoutParams as LinearLayout.LayoutParams).weight =
            2f
        (containerActivityType.layoutParams as LinearLayout.LayoutParams).weight =
            2f
        containerFreeCancellation.visibility = View.GONE
    }

    private fun showFreeCancellation() {
        tvFreeCancellation.visibility = View.VISIBLE
    }

    private fun hideFreeCancellation() {
        tvFreeCancellation.visibility = View.GONE
    }

    //region HTMLS

    private fun initHtmls() {
        htmlTemplate = BraririoActivityDetailsHtmlTemplate()
        initDescriptionHtml()
        initPricesHtml()
        initDetailsHtml()
        initCancellationsHtml()
        initCommentsHtml()
        initProviderInfoHtml()
        initMeetingPoint()
    }

    /**
     * The hasDescriptionHtml check decides between showing and hiding. The same steps repeat for
     * the other five sections, each with its own template method and sticky label.
     */
    private fun initDescriptionHtml() {
        if (braririoActivity.hasDescriptionHtml()) {
            showWebView(expandableDescription, webViewDescription)
            separatorDescription.visibility = View.VISIBLE
            val html = htmlTemplate!!.getHtmlTemplateDescription(braririoActivity.descriptionHtml)
            setWebViewCallback(webViewDescription)
            loadContentHtml(webViewDescription, html)
            expandableDescription.setOnClickListener(object : ExpandableView.HeaderListener {
                override fun onClick(view: ExpandableView) {
                    onClickExpandableDescription(view)
                }
            })
            // Collapsing on every load means a reload, such as after a currency change, leaves
            // every section closed.
            expandableDescription.collapse()
            // The top is read at this moment, whatever the layout holds then, and
            // nestedScrollUpToTop later scrolls to it.
            expandableDescriptionTop = expandableDescription.top
        } else {
            hideWebView(expandableDescription, webViewDescription)
            separatorDescription.visibility = View.GONE
        }
    }

    /**
     * Sets the sticky label, starts the scroll and records the current section. The scroll itself
     * is posted, so the order of these three steps does not change the result.
     */
    private fun onClickExpandableDescription(view: ExpandableView) {
        tvSticky.text = getString(R.string.description)
        nestedScrollUpToTop(expandableDescription)
        currentExpandableView = view
    }

    private fun initPricesHtml() {
        if (braririoActivity.hasPricesHtml()) {
            showWebView(expandablePrices, webViewPrices)
            separatorPrices.visibility = View.VISIBLE
            val html = htmlTemplate!!.getHtmlTemplatePrices(braririoActivity.pricesHtml)
            setWebViewCallback(webViewPrices)
            loadContentHtml(webViewPrices, html)
            expandablePrices.setOnClickListener(object : ExpandableView.HeaderListener {
                override fun onClick(view: ExpandableView) {
                    onClickExpandablePrices(view)
                }
            })
            expandablePrices.collapse()
            expandablePricesTop = expandablePrices.top
        } else {
            hideWebView(expandablePrices, webViewPrices)
            separatorPrices.visibility = View.GONE
        }
    }

    private fun onClickExpandablePrices(view: ExpandableView) {
        tvSticky.text = getString(R.string.prices)
        nestedScrollUpToTop(expandablePrices)
        currentExpandableView = view
    }

    private fun initDetailsHtml() {
        if (braririoActivity.hasDetailsHtml()) {
            showWebView(expandableDetails, webViewDetails)
            separatorDetails.visibility = View.VISIBLE
            val html = htmlTemplate!!.getHtmlTemplateDetails(braririoActivity.detailsHtml)
            setWebViewCallback(webViewDetails)
            loadContentHtml(webViewDetails, html)
            expandableDetails.setOnClickListener(object : ExpandableView.HeaderListener {
                override fun onClick(view: ExpandableView) {
                    onClickExpandableDetails(view)
                }
            })
            expandableDetails.collapse()
            expandableDetailsTop = expandableDetails.top
        } else {
            hideWebView(expandableDetails, webViewDetails)
            separatorDetails.visibility = View.GONE
        }
    }

    /**
     * Same steps as the other handlers in a different order. This is harmless because
     * nestedScrollUpToTop only posts the scroll.
     */
    private fun onClickExpandableDetails(view: ExpandableView) {
        currentExpandableView = view
        nestedScrollUpToTop(expandableDetails)
        tvSticky.text = getString(R.string.details)
    }

    private fun initCancellationsHtml() {
        if (braririoActivity.hasCancellationsHtml()) {
            showWebView(expandableCancellations, webViewCancellations)
            separatorCancellations.visibility = View.VISIBLE
            val html =
                htmlTemplate!!.getHtmlTemplateCancellations(braririoActivity.cancellationsHtml)
            setWebViewCallback(webViewCancellations)
            loadContentHtml(webViewCancellations, html)
            expandableCancellations.setOnClickListener(object : ExpandableView.HeaderListener {
                override fun onClick(view: ExpandableView) {
                    onClickExpandableCancellations(view)
                }
            })
            expandableCancellations.collapse()
            expandableCancellationsTop = expandableCancellations.top
        } else {
            hideWebView(expandableCancellations, webViewCancellations)
            separatorCancellations.visibility = View.GONE
        }
    }

    private fun onClickExpandableCancellations(view: ExpandableView) {
        tvSticky.text = getString(R.string.cancellations)
        nestedScrollUpToTop(expandableCancellations)
        currentExpandableView = view
    }

    private fun initCommentsHtml() {
        if (braririoActivity.hasCommentsHtml()) {
            showWebView(expandableComments, webViewComments)
            separatorComments.visibility = View.VISIBLE
            val html = htmlTemplate!!.getHtmlTemplateComments(braririoActivity.commentsHtml)
            setWebViewCallback(webViewComments)
            loadContentHtml(webViewComments, html)
            expandableComments.setOnClickListener(object : ExpandableView.HeaderListener {
                override fun onClick(view: ExpandableView) {
                    onClickExpandableComments(view)
                }
            })
            expandableComments.collapse()
            expandableCommentsTop = expandableComments.top
        } else {
            hideWebView(expandableComments, webViewComments)
            separatorComments.visibility = View.GONE
        }
    }

    private fun initProviderInfoHtml() {
        if (braririoActivity.hasProviderInfoHtml()) {
            showWebView(expandableProviderInfo, webViewProviderInfo)
            separatorProviderInfo.visibility = View.VISIBLE
            val html =
                htmlTemplate!!.getHtmlTemplateProviderInfo(braririoActivity.providerInfoHtml)
            setWebViewCallback(webViewProviderInfo)
            loadContentHtml(webViewProviderInfo, html)
            expandableProviderInfo.setOnClickListener(object : ExpandableView.HeaderListener {
                override fun onClick(view: ExpandableView) {
                    onClickExpandableProviderInfo(view)
                }
            })
            expandableProviderInfo.collapse()
            expandableProviderInfoTop = expandableProviderInfo.top
        } else {
            hideWebView(expandableProviderInfo, webViewProviderInfo)
            separatorProviderInfo.visibility = View.GONE
        }
    }

    private fun onClickExpandableProviderInfo(view: ExpandableView) {
        tvSticky.text = getString(R.string.provider_information)
        nestedScrollUpToTop(expandableProviderInfo)
        currentExpandableView = view
    }

    private fun onClickExpandableComments(view: ExpandableView) {
        tvSticky.text = getString(R.string.reviews)
        nestedScrollUpToTop(expandableComments)
        currentExpandableView = view
    }

    /**
     * Collapses the app bar with animation, then posts the scroll so it runs after the current
     * message. The target is the stored top matched by view identity; an unmatched view scrolls to
     * 0.
     */
    private fun nestedScrollUpToTop(expandableView: ExpandableView) {
        appBarLayout.setExpanded(false, true)

        nestedScrollActivityDetails.post {
            val scrollTo = when {
                expandableView == expandableDescription -> expandableDescriptionTop
                expandableView == expandableDetails -> expandableDetailsTop
                expandableView == expandablePrices -> expandablePricesTop
                expandableView == expandableCancellations -> expandableCancellationsTop
                expandableView == expandableComments -> expandableCommentsTop
                expandableView == expandableProviderInfo -> expandableProviderInfoTop
                else -> 0
            }

            nestedScrollActivityDetails.smoothScrollTo(0, scrollTo)
        }
    }

    /**
     * Only hides the meeting point. Nothing here shows it again if a later load has a location
     * after an earlier load hid it.
     */
    private fun initMeetingPoint() {
        if (!braririoActivity.hasLocation()) {
            separatorMeetingPoint.visibility = View.GONE
            containerMeetingPoint.visibility = View.GONE
        }
    }

    /**
     * Links are matched in order, so the exact reviews match must come before the contains check.
     * An exact match opens the web cart at urlAbsolute plus "/" plus the link. A link that only
     * contains the reviews part opens urlAbsolute plus "/" plus that part, dropping the rest of
     * the link. A contact link opens the contact page. Otherwise CDN files and
     * language/city/activity paths open as absolute web URLs.
     */
    private fun setWebViewCallback(webView: BraririoActivityDetailsHtmlWebView) {
        webView.setLinkWebViewCallback { urlRelative ->
            when {
                urlRelative.equals(getString(R.string.url_partial_reviews), ignoreCase = true) -> {
                    val url = "${braririoActivity.urlAbsolute}/$urlRelative"
                    CoreManager.navigator.navigateToDefaultWebCart(
                        context!!,
                        getString(R.string.reviews),
                        url
                    )
                }
                urlRelative.contains(getString(R.string.url_partial_reviews)) -> {
                    val url =
                        "${braririoActivity.urlAbsolute}/${getString(R.string.url_partial_reviews)}"
                    CoreManager.navigator.navigateToDefaultWeb(
                        context!!,
                        getString(R.string.reviews),
                        url
                    )
                }
                urlRelative.contains(getString(R.string.url_contact)) -> {
                    CoreManager.navigator.navigateToDefaultWeb(
                        this@CoreAbsBraririoActivityDetailsFragment,
                        getString(R.string.my_profile_item_contact),
                        getString(R.string.url_contact)
                    )
                }
                else -> {
                    if (CoreManager.urlUtils.containsCdnFileExtensions(urlRelative) ||
                        CoreManager.urlUtils.containsLanguageCityActivity(urlRelative)
                    ) {
                        CoreManager.navigator.navigateToDefaultWeb(
                            this@CoreAbsBraririoActivityDetailsFragment,
                            CoreManager.urlUtils.getUrlAbsoluteBaseOrCdn(urlRelative)
                        )
                    } else {
                        // Any other link becomes an activity path. Example: a remaining slug
                        // "boat-trip" with language "en" and cityUrlTranslated "paris" gives
                        // "/en/paris/boat-trip", which opens as a new activity details screen.
                        var slug = CoreManager.urlUtils.removeUrlBase(urlRelative)
                        slug = CoreManager.urlUtils.removeEndSlash(slug)
                        slug = "/${CoreManager.languageUtils.getCurrentLanguage()}/" +
                                "${braririoActivity.cityUrlTranslated}/$slug"
                        CoreManager.navigator.navigateToBraririoActivityDetailsFromSearch(
                            context!!,
                            slug
                        )
                    }
                }
            }
        }
    }

    private fun showWebView(expandableView: ExpandableView, webView: BraririoActivityDetailsHtmlWebView) {
        expandableView.visibility = View.VISIBLE
        webView.visibility = View.VISIBLE
    }

    private fun hideWebView(expandableView: ExpandableView, webView: BraririoActivityDetailsHtmlWebView) {
        expandableView.visibility = View.GONE
        webView.visibility = View.GONE
    }

    /**
     * The CDN URL is the base, so relative image and link paths inside the HTML resolve against
     * it. The history URL is null.
     */
    private fun loadContentHtml(webView: WebView, content: String) {
        webView.loadDataWithBaseURL(
            CoreManager.buildConfig.getUrlCdn(),
            content,
            "text/html",
            "UTF-8",
            null
        )
    }

    //endregion

    //region PRICE

    private fun setOldPrice(braririoActivity: LocalActivityModel?, visibleOldPrice: Boolean) {
        if (braririoActivity == null) return

        val currencyUser =
            CoreManager.currencyUtils.getSymbolForCurrencyCode(CoreManager.sharedPreferences.currencyCodeSelectedByUser)
        val oldPrice = when (currencyUser) {
            CoreCurrenciesSymbols.GBP_SYMBOL.value -> braririoActivity.officialPrice.gbp
            CoreCurrenciesSymbols.USD_SYMBOL.value -> braririoActivity.officialPrice.usd
            CoreCurrenciesSymbols.BRL_SYMBOL.value -> braririoActivity.officialPrice.brl
            CoreCurrenciesSymbols.MXN_SYMBOL.value -> braririoActivity.officialPrice.mxn
            CoreCurrenciesSymbols.COP_SYMBOL.value -> braririoActivity.officialPrice.cop
            CoreCurrenciesSymbols.ARS_SYMBOL.value -> braririoActivity.officialPrice.ars
            CoreCurrenciesSymbols.CLP_SYMBOL.value -> braririoActivity.officialPrice.clp
            CoreCurrenciesSymbols.PEN_SYMBOL.value -> braririoActivity.officialPrice.pen
            else -> braririoActivity.officialPrice.eur
        }

        if (oldPrice == 0.0) {
            containerOldPrice.visibility = View.GONE
            tvOldPrice.visibility = View.GONE
            tvOldPriceCurrency.visibility = View.GONE
            if (!currencyUser.equals(
                    CoreCurrenciesSymbols.EUR_SYMBOL.value,
                    ignoreCase = true
                ) &&
                !currencyUser.equals(CoreCurrenciesSymbols.GBP_SYMBOL.value, ignoreCase = true)
            ) {
                containerShortCurrency.visibility = View.GONE
                containerLongCurrency.visibility = View.VISIBLE
                // Replaces containerNewPrice's layout params with new ones that have only
                // wrap-content size, horizontal centring and no left margin. This centres the new
                // price once no old price stands beside it.
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.leftMargin = 0
                containerNewPrice.layoutParams = params
            } else {
                containerShortCurrency.visibility = View.VISIBLE
                containerLongCurrency.visibility = View.GONE
            }
        } else {
            if (!currencyUser.equals(
                    CoreCurrenciesSymbols.EUR_SYMBOL.value,
                    ignoreCase = true
                ) &&
                !currencyUser.equals(CoreCurrenciesSymbols.GBP_SYMBOL.value, ignoreCase = true)
            ) {
                containerShortCurrency.visibility = View.GONE
                containerLongCurrency.visibility = View.VISIBLE
                // The long layout's struck-through symbol is set to 12sp here on every call.
                tvOldPriceCurrency.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                containerOldPrice.visibility = View.VISIBLE
                val price = PriceUtilsImpl().formatPrice(oldPrice)
                tvOldPrice.visibility = View.VISIBLE
                tvOldPrice.text = price
                tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                tvOldPriceCurrency.visibility = View.VISIBLE
                tvOldPriceCurrency.text = currencyUser
                tvOldPriceCurrency.paintFlags =
                    tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                containerShortCurrency.visibility = View.VISIBLE
                containerLongCurrency.visibility = View.GONE
                // Short layout example: a formatted price followed directly by the symbol, such as
                // the price string with "£" on its end, all in one struck-through view.
                val price = "${PriceUtilsImpl().formatPrice(oldPrice)}$currencyUser"
                tvOldPriceShortCurrency.visibility = View.VISIBLE
                tvOldPriceShortCurrency.text = price
                tvOldPriceShortCurrency.paintFlags =
                    tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
    }

    /**
     * Uses the same symbol lookup and EUR fallback as setOldPrice, but reads minPrice. A price of
     * 0 or less shows the gratis text in whichever layout the currency uses. It never changes
     * container visibility, relying on setOldPrice having already chosen it.
     */
    private fun setNewPrice(braririoActivity: LocalActivityModel?) {
        if (braririoActivity == null) return

        val currencyUser =
            CoreManager.currencyUtils.getSymbolForCurrencyCode(CoreManager.sharedPreferences.currencyCodeSelectedByUser)

        val minPrice = when (currencyUser) {
            CoreCurrenciesSymbols.GBP_SYMBOL.value -> braririoActivity.minPrice.gbp
            CoreCurrenciesSymbols.USD_SYMBOL.value -> braririoActivity.minPrice.usd
            CoreCurrenciesSymbols.BRL_SYMBOL.value -> braririoActivity.minPrice.brl
            CoreCurrenciesSymbols.MXN_SYMBOL.value -> braririoActivity.minPrice.mxn
            CoreCurrenciesSymbols.COP_SYMBOL.value -> braririoActivity.minPrice.cop
            CoreCurrenciesSymbols.ARS_SYMBOL.value -> braririoActivity.minPrice.ars
            CoreCurrenciesSymbols.CLP_SYMBOL.value -> braririoActivity.minPrice.clp
            CoreCurrenciesSymbols.PEN_SYMBOL.value -> braririoActivity.minPrice.pen
            else -> braririoActivity.minPrice.eur
        }

        if (minPrice > 0) {
            if (!currencyUser.equals(
                    CoreCurrenciesSymbols.EUR_SYMBOL.value,
                    ignoreCase = true
                ) &&
                !currencyUser.equals(CoreCurrenciesSymbols.GBP_SYMBOL.value, ignoreCase = true)
            ) {
                // The long layout's symbol is set to 15sp here, larger than the 12sp old-price
                // symbol.
                tvNewPriceCurrency.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                val price = CoreManager.priceUtils.formatPrice(minPrice)
                tvNewPrice.text = price
                tvNewPriceCurrency.visibility = View.VISIBLE
                tvNewPriceCurrency.text = currencyUser
            } else {
                val price = "${PriceUtilsImpl().formatPrice(minPrice)}$currencyUser"
                tvNewPriceShortCurrency.visibility = View.VISIBLE
                tvNewPriceShortCurrency.text = price
            }
        } else {
            if (!currencyUser.equals(
                    CoreCurrenciesSymbols.EUR_SYMBOL.value,
                    ignoreCase = true
                ) &&
                !currencyUser.equals(CoreCurrenciesSymbols.GBP_SYMBOL.value, ignoreCase = true)
            ) {
                tvNewPrice.text = getString(R.string.gratis)
                tvNewPriceCurrency.visibility = View.GONE
            } else {
                tvNewPriceShortCurrency.text = getString(R.string.gratis)
            }
        }
    }

    //endregion

    private fun navigateBookingCalendar() {
        // Opens the native calendar only when the process is reported available from a
        // minVersionCode no higher than this app's version code. A null model, the other SUCCESS
        // cases and any failure status fall back to the web calendar. The flag keeps its last
        // value, so the observer of an earlier tap is dropped: each tap navigates once.
        isAvailableBookingCalendarViewModel.availableNewBookingProcess.removeObservers(this)
        isAvailableBookingCalendarViewModel.availableNewBookingProcess.observe(this, Observer {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    val availableNewBookingProcessModel = it.data
                    if (availableNewBookingProcessModel != null) {
                        if (availableNewBookingProcessModel.isAvailable && availableNewBookingProcessModel.minVersionCode <= BuildConfig.VERSION_CODE) {
                            if (::bookingCalendar.isInitialized) {
                                CoreManager.navigator.navigateBookingCalendar(
                                    requireContext(),
                                    braririoActivity.activity,
                                    bookingCalendar
                                )
                            } else {
                                // No calendar yet: it is asked for, and its arrival continues here.
                                hasPendingNavigateCalendar = true
                                obtainBookingCalendar(braririoActivity.id)
                            }
                        } else {
                            navigateOldBookingCalendar()
                        }
                    } else {
                        navigateOldBookingCalendar()
                    }
                    // While a Book tap waits for the calendar, the overlay stays shown, and the
                    // calendar observer decides when to clear it.
                    if (!hasPendingNavigateCalendar) hideLoading()
                }
                else -> {
                    hideLoading()
                    navigateOldBookingCalendar()
                }
            }
        })
    }

    /**
     * Builds the web calendar URL. Example: the calendar URL, then "?currency=" with the user's
     * currency code upper-cased, such as "?currency=USD", then "&aid=0", because idAffiliate is
     * set to "0" just before the check.
     */
    private fun navigateOldBookingCalendar() {
        var url = CoreManager.urlUtils.getCalendarActivityUrl(braririoActivity.activity)
        val currency = "?currency=${CoreManager.sharedPreferences.currencyCodeSelectedByUser.upperCase()}"
        url += currency
        idAffiliate = "0"
        idAffiliate?.let {
            if (it.isNotEmpty()) {
                url += "&aid=" + idAffiliate
            }
        }
        CoreManager.navigator.navigateToBookingBraririoActivity(this, url)
    }

    /**
     * Both overrides drive only this layout's loading overlay. The details observer and the Book
     * flow also set its visibility directly.
     */
    override fun showLoading() {
        containerLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        containerLoading.visibility = View.GONE
    }

    /**
     * A non-favourite always gets the outline icon. A favourite gets the white icon while the
     * header counts as collapsed and the pink icon otherwise, matching what the offset listener
     * sets.
     */
    private fun showFavourite() {
        val drawable =
            when {
                !braririoActivity.isFavourite -> R.drawable.ic_favourite_off_2
                isCollapsed -> R.drawable.ic_favourite_on_white_filled
                else -> R.drawable.ic_favourite_on_pink_filled
            }
        imgFavouriteActivity.setImageResource(drawable)
    }

    /**
     * Items are inflated into popupMenu's menu, and MenuPopupHelper shows that same menu with its
     * icons forced visible, so the listener set above still handles the clicks.
     */
    private fun showMenuPopup(view: View) {
        val popupMenu = PopupMenu(context!!, view)
        popupMenu.inflate(R.menu.menu_help_currency)

        popupMenu.setOnMenuItemClickListener {
            when {
                it.itemId == R.id.menuHelp -> {
                    openHelpDialog()
                    true
                }
                it.itemId == R.id.menuCurrency -> {
                    openCurrencyDialog()
                    true
                }
                else -> false
            }
        }

        val menuHelper =
            MenuPopupHelper(context!!, popupMenu.menu as MenuBuilder, view)
        menuHelper.setForceShowIcon(true)
        menuHelper.show()
        // Also makes optional icons visible in the toolbar's own menu, which is a separate menu
        // from the popup.
        val toolbarMenu = toolbar.menu
        (toolbarMenu as MenuBuilder).setOptionalIconsVisible(true)
    }

    /**
     * Opens the contact page in the default web screen after calling setLoading(true).
     */
    private fun openHelpDialog() {
        setLoading(true)
        CoreManager.navigator.navigateToDefaultWeb(this, R.string.url_contact.string())
    }

    /**
     * The elvis operator creates the dialog only once. After a currency change, refreshActivity
     * reloads the details so initPrice redraws the prices in the new currency.
     */
    private fun openCurrencyDialog() {
        currencyDialog =
            currencyDialog ?: CurrencyDialog(baseActivity) { refreshActivity() }
        currencyDialog!!.show()
    }

    /**
     * Passes the model currently held, which after the first load is the loaded details rather
     * than the argument.
     */
    private fun refreshActivity() {
        braririoActivityDetailsViewModel.setBraririoActivity(braririoActivity)
    }

    companion object {
        /**
         * The arguments key that obtainArgs reads; its value must be a LocalActivityModel.
         */
        const val KEY_ACTIVITY = "KEY_ACTIVITY"
    }

    /**
     * Called on each favourite tap before the toggle, with the state as it was before that tap.
     */
    abstract fun onFavouriteClicked(isFavourite: Boolean)
}
