/*
 * Runs the app's main screen: a pager of top-level fragments driven by a bottom navigation bar, or
 * a swipeable tutorial on first launch. After the splash finishes, setup moves to the UI thread
 * and observes app data from the view model. Each successful result decides through initFragments
 * which fragment set and starting tab to build, then runs the rate-the-app check and device
 * analytics. The pager and the bottom bar are linked through withViewPager, so a tab change moves
 * the pager. The guide tab's expand/active state lives in two flags shared by the tab listener,
 * onActivityResult and inactiveItemGuideBottom.
 */
package com.braririo.modules.main.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.braririo.R
import com.braririo.app.commons.GuidesFragmentManager
import com.braririo.app.commons.navigator
import com.braririo.app.commons.crashlytics
import com.braririo.app.commons.preferences.SharedPreferencesManagerImpl
import com.braririo.app.presentation.fragments.showTooltipEmptyCart
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.analytics.Params.CustomType
import com.braririo.core.app.commons.cart.prepareCart
import com.braririo.core.app.commons.extensions.goneFastAnimated
import com.braririo.core.app.commons.extensions.showFastAnimated
import com.braririo.core.app.commons.extensions.visible
import com.braririo.core.app.components.BottomNavigation
import com.braririo.core.app.components.ItemBottomNavigation
import com.braririo.core.app.components.SimpleViewPager
import com.braririo.core.app.presentation.activities.DefaultActivity
import com.braririo.core.app.presentation.dialogs.SmileyRatingAppDialog
import com.braririo.core.app.presentation.fragments.CoreBaseFragment
import com.braririo.kosmo.of
import com.braririo.kosmo.on
import com.braririo.kosmo.string
import com.braririo.modules.account.presentation.AccountFragment
import com.braririo.modules.app_data.domain.AppDataViewModel
import com.braririo.modules.braririo_activities.presentation.BraririoActivitiesFragment
import com.braririo.modules.map_activities.presentation.MapPagesAndActivitiesFragment
import com.braririo.modules.splash.splash
import com.braririo.modules.transfers.presentation.TransfersFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlin.LazyThreadSafetyMode
import kotlin.reflect.KClass

class MainActivity : DefaultActivity() {

    /**
     * Tab indexes used by the pager, the bottom bar and the KEY_POSITION extra; they match the
     * order of the five bottom navigation items, and index 0 must hold a GuideFragment because it
     * is cast to one.
     */
    companion object {
        const val VIEW_PAGER_GUIDE_POSITION = 0
        const val VIEW_PAGER_ACTIVITIES_POSITION = 1
        const val VIEW_PAGER_TRANSFERS_POSITION = 2
        const val VIEW_PAGER_MAP_POSITION = 3
        const val VIEW_PAGER_MY_PROFILE_POSITION = 4

        /**
         * Extra read by initFragments to choose the starting tab; it is read only when the launch
         * is neither a deep link nor a first run.
         */
        const val KEY_POSITION = "KEY_POSITION"

        fun getCallingIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }

        /**
         * Copies every entry of the given bundle into the intent's extras, so a KEY_POSITION int
         * inside it also selects the starting tab.
         */
        fun getCallingIntent(context: Context, extras: Bundle): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtras(extras)
            return intent
        }

        /**
         * Any int is accepted; values outside 0..4 fall back to the guide tab in initFragments.
         */
        fun getCallingIntent(context: Context, positionTab: Int): Intent {
            val intent = Intent(context, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(KEY_POSITION, positionTab)
            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * The view model is built lazily with no synchronisation, so it must be first touched on the
     * main thread, as initAppDataViewModel does via runOnUiThread.
     */
    private val appDataViewModel: AppDataViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(AppDataViewModel::class.java).apply {
            setActivity { this@MainActivity }
        }
    }
    private val mainView: ViewGroup by lazy { of<ViewGroup>(R.id.mainView, this) }
    private val tooltipRootView: ViewGroup by lazy { of<ViewGroup>(R.id.tooltipRootView, this) }
    private val containerCartToolbar by lazy { of<ViewGroup>(R.id.containerCartToolbar, this) }
    private val bottomNavigation: BottomNavigation by lazy { of<BottomNavigation>(R.id.bottomNavigation, this) }
    private val tvToolbarLogo by lazy { of<TextView>(R.id.tvToolbarLogo, this) }
    private val tvToolbarCityName by lazy { of<TextView>(R.id.tvToolbarCityName, this) }
    /**
     * Public so other code can drive the pager; it is configured by both setupViewPagerMain and
     * initTutorialFragments.
     */
    val viewPagerMain: SimpleViewPager by lazy { of<SimpleViewPager>(R.id.viewPagerMain, this) }
    /**
     * Launch thresholds for the rating prompt; rateMe replaces them with remote config values only
     * when those are positive.
     */
    private var rateMinSessions: Int = 9
    private var rateTryAgainSessions: Int = 25
    /**
     * Launch counter loaded from preferences and incremented in rateMe; it is also sent with every
     * rating analytics event.
     */
    private var numLaunches = 0
    /**
     * Set from the app data before initFragments runs; it picks the tutorial branch there.
     */
    private var isFirstRun: Boolean = false
    /**
     * Tracks whether the guide tab icon is in its active state; indexChangeGuide flips it and
     * leaving the guide tab resets it.
     */
    private var isActiveIconGuideBottomNavigation = false
    /**
     * Mirrors the guide fragment's expanded menu state as reported by its listener.
     */
    private var isExpandedGuideItems = false
    override val activityLayout = R.layout.activity_main
    private val cityName: String get() = R.string.city_name_load_guide_offline.string()

    /**
     * Nothing is built until the splash callback fires; the work is posted to the UI thread
     * because the view model and views need the main thread.
     */
    override fun setup() {
        splash {
            runOnUiThread {
                initAppDataViewModel()
            }
        }
    }

    /**
     * Shows the toolbar cart and wires its click: with one or more products it opens the cart,
     * with zero it shows the empty-cart tooltip anchored to the cart container.
     */
    private fun setupCart() {
        containerCartToolbar.visible()
        containerCartToolbar.prepareCart(
            this,
            R.id.containerCartToolbar,
            R.id.imgCart,
            R.id.tvTotalProductsCart,
            R.color.transparent,
            R.color.transparent,
            R.color.transparent,
            R.color.transparent,
            R.color.white_100,
            R.color.white_100,
            R.drawable.bg_menu_badge_default,
            R.drawable.bg_menu_badge_default,
            R.color.grey_06,
            R.color.colorBraririo,
            R.color.colorBraririo,
            false
        ) { totalProducts ->
            if (totalProducts > 0) {
                navigator.navigateToCart(this)
            } else {
                this.showTooltipEmptyCart(tooltipRootView, containerCartToolbar)
            }
        }
    }

    private fun isTablet(): Boolean {
        // The size bits are masked out of screenLayout first; infix 'and' binds tighter than '>=',
        // so LARGE and XLARGE screens count as tablets.
        return resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Chooses the fragment set and first tab in this priority: deep link, then first run, then the
     * KEY_POSITION extra.
     */
    private fun initFragments() {
        if (isDeepLink()) {
            setupCart()
            val domainUrl: String? = getDeepLinkUri()
            if (domainUrl != null) {
                // Matching is a substring test on the whole URI string, checked in this order, so
                // a URI containing both words opens the activities tab.
                if (domainUrl.contains(resources.getString(R.string.activities_default_lower))) {
                    initGuidesFragments(BraririoActivitiesFragment::class)
                } else if (domainUrl.contains(resources.getString(R.string.transfers_default_lower))) {
                    initGuidesFragments(TransfersFragment::class)
                } else {
                    initGuidesFragments(GuideFragment::class)
                }
            } else {
                initGuidesFragments(GuideFragment::class)
            }
        } else if (isFirstRun) {
            // The tutorial branch sets up no cart; it appears only once the user skips or finishes
            // the tutorial.
            initTutorialFragments(GuideFragment::class)
        } else {
            setupCart()
            // Defaults to the guide tab when the extra is absent; position 0 and unknown values
            // both take the full first-time setup path.
            when (getExtraInt(KEY_POSITION, VIEW_PAGER_GUIDE_POSITION)) {
                VIEW_PAGER_GUIDE_POSITION -> initFirstTimeGuidesFragment()
                VIEW_PAGER_ACTIVITIES_POSITION -> initGuidesFragments(BraririoActivitiesFragment::class)
                VIEW_PAGER_TRANSFERS_POSITION -> initGuidesFragments(TransfersFragment::class)
                VIEW_PAGER_MAP_POSITION -> initGuidesFragments(MapPagesAndActivitiesFragment::class)
                VIEW_PAGER_MY_PROFILE_POSITION -> initGuidesFragments(AccountFragment::class)
                else -> initFirstTimeGuidesFragment()
            }
        }
    }

    /**
     * Rebuilds the main pager from a clean configuration, so it also replaces the tutorial pages
     * when called from the tutorial buttons; the pager starts wherever it defaults.
     */
    private fun initFirstTimeGuidesFragment() {
        setupCart()
        setupViewPagerMain()
        setupBottomNavigation()
        initIndexListeners()
        setLoading(false)
    }

    /**
     * The pager and the bottom bar get the same start class so the visible page and the
     * highlighted tab agree.
     */
    private fun <T : CoreBaseFragment> initGuidesFragments(startIn: KClass<T>) {
        setupViewPagerMain().withInitialFragment(startIn)
        setupBottomNavigation().withInitialFragment(startIn)
        initIndexListeners()
        setLoading(false)
    }

    /**
     * Clears any earlier configuration (for example the tutorial's dots and scroll) and leaves a
     * pager that only changes page programmatically.
     */
    private fun setupViewPagerMain(): SimpleViewPager {
        return viewPagerMain
            .cleanConfig()
            .withFragments(GuidesFragmentManager.mainFragments)
            .withNoDrag()
            .withNoScroll()
            .withNoDots()
    }

    /**
     * Item order must match the VIEW_PAGER_*_POSITION constants, since indexes from this bar are
     * compared with them.
     */
    private fun setupBottomNavigation(): BottomNavigation {
        return bottomNavigation
            .withItems(
                false,
                ItemBottomNavigation(
                    "guides",
                    R.drawable.ic_guides,
                    R.string.guide,
                    fragmentClass = GuideFragment::class
                ),
                ItemBottomNavigation(
                    "activities",
                    R.drawable.ic_activities,
                    R.string.activities,
                    fragmentClass = BraririoActivitiesFragment::class
                ),
                ItemBottomNavigation(
                    "transfers",
                    R.drawable.ic_traslados,
                    R.string.transfers,
                    2,
                    fragmentClass = TransfersFragment::class
                ),
                ItemBottomNavigation(
                    "map",
                    R.drawable.ic_map_ic_noun_467790,
                    R.string.map,
                    fragmentClass = MapPagesAndActivitiesFragment::class
                ),
                ItemBottomNavigation(
                    "profile",
                    R.drawable.ic_my_account,
                    R.string.tutorial_title_page_5,
                    fragmentClass = AccountFragment::class
                )
            ).withViewPager(viewPagerMain)
    }

    /**
     * Tapping the guide tab toggles its state through indexChangeGuide; any other tab clears both
     * guide flags.
     */
    private fun initIndexListeners() {
        bottomNavigation.onIndexChangeListener(object : BottomNavigation.OnIndexChangeListener {
            override fun indexChange(index: Int) {
                if (index == VIEW_PAGER_GUIDE_POSITION) {
                    this@MainActivity.indexChangeGuide()
                } else {
                    isActiveIconGuideBottomNavigation = false
                    isExpandedGuideItems = false
                }
            }
        })
    }

    /**
     * Shows the tutorial pages with swiping and page dots, and a bottom bar whose items carry no
     * fragment class.
     */
    fun <T : CoreBaseFragment> initTutorialFragments(startIn: KClass<T>) {
        viewPagerMain
            .withFragments(GuidesFragmentManager.tutorialFragments)
            .withScroll()
            .withDrag()
            .withDots(R.layout.tutorial_view) { dotsView ->
                val btnSkipTutorial = on<Button>(R.id.btnSkipTutorial, dotsView)
                val btnFinishTutorial = on<Button>(R.id.btnFinishTutorial, dotsView)
                // Initial state for the first page: skip is visible and finish hidden until the
                // last page is reached.
                btnSkipTutorial.showFastAnimated()
                btnFinishTutorial.goneFastAnimated()
                // Skip and finish lead to the same place: the normal main screen setup.
                listOf(btnSkipTutorial, btnFinishTutorial).forEach { button ->
                    button.setOnClickListener { initFirstTimeGuidesFragment() }
                }
            }.withViewPageChange { view, _, _, isLast ->
                // Only the last tutorial page offers the finish button
                if (!isLast) {
                    of<View>(R.id.btnSkipTutorial, view).showFastAnimated()
                    of<View>(R.id.btnFinishTutorial, view).goneFastAnimated()
                } else {
                    of<View>(R.id.btnSkipTutorial, view).goneFastAnimated()
                    of<View>(R.id.btnFinishTutorial, view).showFastAnimated()
                }
            }
        bottomNavigation
            .withItemsTypedFragment(
                true,
                ItemBottomNavigation(
                    "guides",
                    R.drawable.ic_guides,
                    R.string.guide,
                    crossFade = true
                ),
                ItemBottomNavigation(
                    "activities",
                    R.drawable.ic_activities,
                    R.string.activities,
                    crossFade = true
                ),
                ItemBottomNavigation(
                    "transfers",
                    R.drawable.ic_traslados,
                    R.string.transfers,
                    2,
                    crossFade = true
                ),
                ItemBottomNavigation(
                    "map",
                    R.drawable.ic_map_ic_noun_467790,
                    R.string.map,
                    crossFade = true
                ),
                ItemBottomNavigation(
                    "profile",
                    R.drawable.ic_my_account,
                    R.string.tutorial_title_page_5,
                    crossFade = true
                )
            ).withViewPager(viewPagerMain)
    }

    /**
     * Counts launches and decides whether to ask for a rating. With the defaults 9 and 25 and
     * neverRate false, the dialog appears on launch 9 and then on launches 34, 68, 102 and so on,
     * because the cycle length is 9 + 25 = 34. Failures while setting up the fetch are recorded
     * instead of being thrown.
     */
    private fun rateMe() {
        try {
            val preferences = getSharedPreferences(SharedPreferencesManagerImpl.PREF_NAME, Context.MODE_PRIVATE)
            val neverRate = preferences.getBoolean("neverRate", false)
            // Only incremented in memory here; the new count is written back only inside the
            // successful fetch callback below.
            numLaunches = preferences.getInt("numLaunches", 0) + 1
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val remoteConfigSettings =
                FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build()
            remoteConfig.setConfigSettings(remoteConfigSettings)
            remoteConfig.setDefaults(R.xml.remote_config)
            // Developer mode is switched on just above, so this always evaluates to 0 and every
            // fetch asks for fresh values.
            val cacheExpiration: Long = if (remoteConfig.info.configSettings.isDeveloperModeEnabled) 0 else 3600
            remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // The fetched values must be activated before the getLong reads; without
                        // it they would still return the defaults or older values.
                        remoteConfig.activateFetched()
                        val minSessions = remoteConfig.getLong("times_sessions_to_rate_app").toInt()
                        val tryAgainSessions = remoteConfig.getLong("times_sessions_to_rate_app_try_again").toInt()
                        // A zero or negative remote value keeps the current threshold, which also
                        // rules out a division by zero in the modulo below.
                        if (minSessions > 0) {
                            rateMinSessions = minSessions
                        }
                        if (tryAgainSessions > 0) {
                            rateTryAgainSessions = tryAgainSessions
                        }
                        // Ask once the minimum is reached and then again every full cycle
                        if (!neverRate && (numLaunches == rateMinSessions || numLaunches % (rateMinSessions + rateTryAgainSessions) == 0)) {
                            showRateMe()
                        }
                        // The count is stored after the decision, so the next launch continues
                        // from this value.
                        val editor = preferences.edit()
                        editor.putInt("numLaunches", numLaunches)
                        editor.apply()
                    }
                }
        } catch (e: Exception) {
            crashlytics.recordException(e)
        }
    }

    /**
     * Logs three separate SELECT_CONTENT events, each carrying one value in ITEM_NAME:
     * manufacturer, model, then "tablet" or "phone" from isTablet.
     */
    private fun logDeviceInfo() {
        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, Build.MANUFACTURER)
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            val bundle2 = Bundle()
            bundle2.putString(FirebaseAnalytics.Param.ITEM_NAME, Build.MODEL)
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle2)
            val bundle3 = Bundle()
            bundle3.putString(FirebaseAnalytics.Param.ITEM_NAME, if (isTablet()) "tablet" else "phone")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle3)
        } catch (e: Exception) {
            crashlytics.recordException(e)
        }
    }

    /**
     * The cancel handler is assigned after show(); cancels and every display are logged together
     * with the current launch count.
     */
    private fun showRateMe() {
        try {
            SmileyRatingAppDialog(this, getSmileyRatingDialogListener())
                .apply {
                    show()
                    cancelListener = {
                        CoreManager.analytics.send(CustomType.LOG, "dialog_cancel", numLaunches)
                    }
                    CoreManager.analytics.send(CustomType.LOG, "show_dialog", numLaunches)
                }
        } catch (e: Exception) {
            crashlytics.recordException(e)
        }
    }

    /**
     * The four lower ratings thank the user with a toast, the top rating opens the store page
     * instead, and all five stop future prompts; close only logs, so the prompt can return on a
     * later qualifying launch.
     */
    private fun getSmileyRatingDialogListener() = object : SmileyRatingAppDialog.SmileyListener {
        override fun onClickVeryDissatisfied() {
            showThankYouMessage()
            saveRatingAppDoNotAskAgain()
            CoreManager.analytics.send(CustomType.LOG, "very_dissatisfied", numLaunches)
        }

        override fun onClickDissatisfied() {
            showThankYouMessage()
            saveRatingAppDoNotAskAgain()
            CoreManager.analytics.send(CustomType.LOG, "dissatisfied", numLaunches)
        }

        override fun onClickNeutral() {
            showThankYouMessage()
            saveRatingAppDoNotAskAgain()
            CoreManager.analytics.send(CustomType.LOG, "neutral", numLaunches)
        }

        override fun onClickSatisfied() {
            showThankYouMessage()
            saveRatingAppDoNotAskAgain()
            CoreManager.analytics.send(CustomType.LOG, "satisfied", numLaunches)
        }

        override fun onClickVerySatisfied() {
            navigateToPlayStore()
            saveRatingAppDoNotAskAgain()
            CoreManager.analytics.send(CustomType.LOG, "very_satisfied", numLaunches)
        }

        override fun onClickClose() {
            CoreManager.analytics.send(CustomType.LOG, "close", numLaunches)
        }
    }

    private fun showThankYouMessage() {
        Toast.makeText(this@MainActivity, getString(R.string.thank_you), Toast.LENGTH_LONG)
            .show()
    }

    /**
     * Writes the flag that rateMe reads as neverRate; apply() saves asynchronously.
     */
    private fun saveRatingAppDoNotAskAgain() {
        val editor = getSharedPreferences(SharedPreferencesManagerImpl.PREF_NAME, Context.MODE_PRIVATE).edit()
        editor.putBoolean("neverRate", true)
        editor.apply()
    }

    /**
     * Opens the store page for this app's package, or does nothing when no installed app can
     * handle the intent.
     */
    private fun navigateToPlayStore() {
        var packageName = applicationContext.packageName
        // Every ".debug" occurrence is removed, so "a.b.debug" becomes "a.b" and a debug build
        // links to the matching package without that suffix.
        if (packageName.contains(".debug")) {
            packageName = packageName.replace(".debug", "")
        }
        val url = "market://details?id=$packageName"
        val myAppGooglePlay = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (myAppGooglePlay.resolveActivity(packageManager) != null) {
            startActivityForResult(myAppGooglePlay, 0)
        }
    }

    /**
     * Lets outside code reset the guide tab icon and keep the flag consistent, so the next guide
     * tap activates it again.
     */
    fun inactiveItemGuideBottom() {
        bottomNavigation.itemInactive(VIEW_PAGER_GUIDE_POSITION)
        isActiveIconGuideBottomNavigation = false
    }

    private fun initToolbar() {}

    /**
     * Runs on every emission; each successful one rebuilds the fragments, re-runs the rating check
     * and device logging, and re-registers the guide menu listener. Failed results are ignored.
     */
    private fun initAppDataViewModel() {
        appDataViewModel.getAppData().observe(this@MainActivity, Observer {
            if (it.isSuccess()) {
                val appDataModel = it.data
                // A null data payload is treated as a first launch, so the tutorial is shown.
                isFirstRun = appDataModel?.isFirstTimeLaunch ?: true
                initFragments()
                rateMe()
                logDeviceInfo()
                // The cast fails if index 0 of mainFragments is not a GuideFragment.
                val guideFragment = GuidesFragmentManager.mainFragments[VIEW_PAGER_GUIDE_POSITION] as GuideFragment
                guideFragment.onMenuItemsExpandListener(object : GuideFragment.OnMenuItemsListener {
                    override fun onMenuItemsExpand(isExpanded: Boolean) {
                        isExpandedGuideItems = isExpanded
                    }
                })
            }
        })
    }

    /**
     * Back closes the activity only from the first page; from any other page it scrolls back to
     * page 0.
     */
    override fun onBackPressed() {
        if (viewPagerMain.isInFirst()) {
            finish()
        } else {
            viewPagerMain.goSmoothlyTo(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 50 with RESULT_OK is handled; the nested REQUEST_CODE extra picks the
        // tab, and other values or missing extras do nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 50) {
            when (data?.extras?.getInt("REQUEST_CODE")) {
                5010 -> viewPagerMain.goTo(VIEW_PAGER_ACTIVITIES_POSITION)
                5020 -> {
                    viewPagerMain.goTo(VIEW_PAGER_GUIDE_POSITION)
                    // The guide tab is also toggled, as if the user had tapped it.
                    this.indexChangeGuide()
                }
            }
        }
    }

    /**
     * Toggles the guide tab: when it is active, the fragment's switcher gets true and the bar item
     * is made inactive; otherwise the switcher gets false and the item is made active. The flag is
     * flipped to match in both cases.
     */
    private fun indexChangeGuide() {
        if (isActiveIconGuideBottomNavigation) {
            val guideFragment = GuidesFragmentManager.mainFragments[VIEW_PAGER_GUIDE_POSITION] as GuideFragment
            guideFragment.guidesSwitcher(true)
            bottomNavigation.itemInactive(VIEW_PAGER_GUIDE_POSITION)
            isActiveIconGuideBottomNavigation = false
        } else {
            val guideFragment = GuidesFragmentManager.mainFragments[VIEW_PAGER_GUIDE_POSITION] as GuideFragment
            guideFragment.guidesSwitcher(false)
            bottomNavigation.itemActive(VIEW_PAGER_GUIDE_POSITION)
            isActiveIconGuideBottomNavigation = true
        }
    }
}
