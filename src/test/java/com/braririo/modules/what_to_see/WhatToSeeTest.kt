/*
 * Robolectric tests drive the guide screens end to end against an in-memory Room database. They
 * cover the guide menu, the WhatToSee activity's tabs, the location permission answer, rows with
 * distances, opening a page in the web view, favourites, a rebuilt page view and a refreshed page.
 * setUp swaps Room's executor for one that runs on the calling thread, so LiveData observers fire
 * inside the call that registers them. It then installs the new database, a navigator and a
 * do-nothing image loader on CoreManager, and tearDown undoes the database and executor. The
 * helpers host the screens and replay the user's permission answer, and views are read only after
 * the main looper is idled.
 */
package com.braririo.modules.what_to_see

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.braririo.R
import com.braririo.app.data.db.AppDatabase
import com.braririo.app.data.db.Migrations
import com.braririo.app.data.db.RebaseTablesDatabase
import com.braririo.app.presentation.navigators.Navigator
import com.braririo.app.presentation.views.InfoFavouriteView
import com.braririo.core.CoreManager
import com.braririo.core.app.CoreApplication
import com.braririo.core.app.data.db.migrate_local_db.AbsInitDatabase
import com.braririo.core.app.presentation.activities.DefaultWebViewActivity
import com.braririo.core.app.presentation.image.ImageTools
import com.braririo.core.modules.user.data.models.CoreUserModel
import com.braririo.modules.favourites.domain.IsFirstTimeFavouriteViewModel
import com.braririo.modules.guide_pages.data.WhatToSeePageRepository
import com.braririo.modules.guide_pages.domain.models.WhatToSeeMenuPageModel
import com.braririo.modules.main.presentation.GuideFragment
import com.braririo.modules.what_to_see.presentation.WhatToSeeActivity
import com.braririo.modules.what_to_see.presentation.WhatToSeePageFragment
import com.braririo.setUpCore
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

/**
 * Every test runs under this application, built with the es-ES locale that CoreApplication takes;
 * the texts the tests expect are the Spanish ones.
 */
class GuideTestApplication : CoreApplication(Locale("es", "ES"))

@RunWith(RobolectricTestRunner::class)
@Config(application = GuideTestApplication::class)
class WhatToSeeTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Slugs and URLs in the assertions are this base plus a path, for example "${site}plaza-mayor"
     * for the Plaza Mayor page.
     */
    private val site = "https://www.guide-site.example/"
    /**
     * A fresh database is built in setUp and closed in tearDown, so no test sees another's
     * favourites or users.
     */
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        setUpCore()
        // Room's queries and LiveData run on the calling thread.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            // LiveData checks isMainThread before setValue and observeForever, so the test thread
            // has to pass as the main thread.
            override fun isMainThread() = true
        })
        // The third callback rethrows whatever it is handed, so a failure while building the
        // database fails the test.
        db = AbsInitDatabase.instance(AppDatabase::class.java, "guide.db", "guide_temp.db", RebaseTablesDatabase(), Migrations(),
            {}, {}, { throw it }, true, AbsInitDatabase.RoomDbType.IN_MEMORY) as AppDatabase
        CoreManager.database = db
        CoreManager.navigator = Navigator()
        // into does nothing, so no image is ever loaded and each ImageView keeps the drawable the
        // app code gave it.
        CoreManager.imageUtils = object : ImageTools {
            override fun with(context: Context) = object : ImageTools.Request {
                override fun load(url: String) = object : ImageTools.Target {
                    override fun into(imageView: ImageView) {}
                }
            }
        }
    }

    @After
    fun tearDown() {
        db.close()
        // Passing null puts back ArchTaskExecutor's default executor, so the synchronous one does
        // not leak into other test classes.
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    private fun guide(): Pair<FragmentActivity, ViewGroup> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val guide = GuideFragment()
        // commitNow creates the fragment's view at once, so requireView below does not throw.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, guide).commitNow()
        guide.guidesSwitcher(false)
        // The activity is returned too, because the tests read the intents it started from its
        // shadow.
        return activity to guide.requireView().findViewById(R.id.containerGuideMenu)
    }

    /**
     * Each child gives its own text if it is a TextView, otherwise the text of its descendant with
     * the given id; the default id suits only containers whose children are TextViews, as in the
     * options call below.
     */
    private fun View.texts(id: Int = 0) = (this as ViewGroup).children.map { (it as? TextView ?: it.findViewById(id)).text.toString() }.toList()

    private fun whatToSee(slug: String = "${site}que-ver"): WhatToSeeActivity {
        var menu: com.braririo.modules.guide_pages.domain.models.MenuGuidePageModel? = null
        // With the synchronous executor the observer has fired before this line ends; menu!!
        // throws if no menu page has the slug.
        db.getMenuGuidePageDao().getMenuPageBySlug(slug).observeForever { menu = it }
        return Robolectric.buildActivity(WhatToSeeActivity::class.java, WhatToSeeActivity.getCallingIntent(context, menu!!, "")).setup().get()
    }

    /** The rows of the first page (Monumentos) once laid out. */
    private fun rows(activity: WhatToSeeActivity): List<View> {
        // Fragment commits and adapter updates are posted to the main looper, so they are run
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<WhatToSeePageFragment>().first()
        // A RecyclerView's children are only the rows laid out on screen, not every item in the
        // list.
        return page.requireView().findViewById<RecyclerView>(R.id.recyclerWhatToSee).children.toList()
    }

    /** Answers the screen's request for the location permissions as the user would. */
    private fun answerLocation(screen: WhatToSeeActivity, allow: Boolean) {
        // The screen must already have asked for permissions; otherwise request is null and the
        // next line throws.
        val request = shadowOf(screen).lastRequestedPermission
        // The grant is made only when allowing, so later permission checks agree with the answer
        // delivered.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every requested permission gets the same answer, for example two PERMISSION_DENIED
        // values for two permissions.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The drawable is matched by the resource id it was created from, so this works only for
     * hearts set from a resource.
     */
    private fun View.isHeartOn() =
        shadowOf(findViewById<ImageView>(R.id.imgFavouriteWhatToSee).drawable).createdFromResId == R.drawable.ic_favourite_on

    @Test
    fun guideTabListsTheShippedMenuWithItsOptions() {
        val (_, menu) = guide()

        // One title per menu child, in the order the children appear.
        assertEquals(listOf("Qué ver", "Información práctica"), menu.texts(R.id.tvGuideMenuTitle))
        assertEquals(listOf("Monumentos", "Museos"), menu.getChildAt(0).findViewById<View>(R.id.containerGuideMenuOptions).texts())
    }

    @Test
    fun menuEntryOpensWhatToSeeWithOneTabPerOptionAndAnOptionOnItsTab() {
        val (activity, menu) = guide()
        val entry = menu.getChildAt(0)

        entry.findViewById<View>(R.id.tvGuideMenuTitle).performClick()
        // Robolectric only records the started intent, so the test launches WhatToSeeActivity
        // itself from nextStartedActivity.
        val screen = Robolectric.buildActivity(WhatToSeeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        // The screen is set up once the user answered for the location, even with a no.
        assertEquals(0, tabs.tabCount)
        answerLocation(screen, allow = false)
        // The tabs follow the order of the menu's options.
        assertEquals(listOf("Monumentos", "Museos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Each tab has its own page fragment.
        assertEquals(2, screen.supportFragmentManager.fragments.filterIsInstance<WhatToSeePageFragment>().size)

        (entry.findViewById<ViewGroup>(R.id.containerGuideMenuOptions)).getChildAt(1).performClick()
        // Tapping the second option starts the screen again, this time for Museos.
        val museums = Robolectric.buildActivity(WhatToSeeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        answerLocation(museums, allow = false)
        shadowOf(Looper.getMainLooper()).idle()
        // The pager opens on index 1, the tab of the tapped option.
        assertEquals(1, museums.findViewById<ViewPager>(R.id.viewPagerWhatToSee).currentItem)
    }

    @Test
    fun pageListsItsGuidePagesWithTheirDistanceOnceLocationIsAllowedAndARowOpensThePage() {
        val locationManager = shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The shadow manager gives the last known location only for an enabled provider.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A fix at Plaza de Zorrilla.
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            // The fix is stamped with the current clock time.
            latitude = 41.64965; longitude = -4.72888; time = System.currentTimeMillis()
        })
        val screen = whatToSee()
        answerLocation(screen, allow = true)
        val rows = rows(screen)

        // The expected order puts the nearer page first: Plaza Mayor at 272 m, then the Catedral
        // at 598 m.
        assertEquals(listOf("Plaza Mayor", "Catedral de Valladolid"), rows.take(2).map { it.findViewById<TextView>(R.id.tvActivityName).text.toString() })
        assertEquals(listOf("272 m", "598 m"), rows.take(2).map { it.findViewById<TextView>(R.id.tvDistance).text.toString() })

        rows[0].performClick()
        val web = shadowOf(screen).nextStartedActivity
        assertEquals(DefaultWebViewActivity::class.java.name, web.component?.className)
        // The web screen is handed the page's full URL, the base plus the page slug.
        assertEquals("${site}plaza-mayor", web.getStringExtra(DefaultWebViewActivity.KEY_URL))
    }

    @Test
    fun heartStoresTheFavouriteUnderTheUsersEmailAndASecondTapRemovesIt() {
        // The permissions are granted before launch, so this test never answers a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The favourite is expected to be stored under this user's email.
        db.userDao.insert(CoreUserModel().apply { id = 1; email = "ana@example.com" })
        val screen = whatToSee()
        // Reads the stored state again on each call; !! fails if the page row is missing.
        fun favourite() = db.getGuidePageDao().getGuidePageWithFavouriteState("${site}plaza-mayor")!!.isFavourite

        // rows is called again before each read because it idles the looper first, so the row
        // shows the state after the tap.
        rows(screen)[0].findViewById<View>(R.id.imgFavouriteWhatToSee).performClick()
        assertTrue(favourite())
        assertTrue(rows(screen)[0].isHeartOn())
        db.query("SELECT email FROM favourite_pages", null).use { it.moveToFirst(); assertEquals("ana@example.com", it.getString(0)) }
        // The first favourite is explained once, for good.
        val page = screen.findViewById<ViewGroup>(R.id.rootWhatToSeePage)
        assertTrue(page.children.any { it is InfoFavouriteView })
        // A new view model reads the stored flag, showing that the first-time state was saved and
        // not just held in memory.
        assertEquals(false, IsFirstTimeFavouriteViewModel().result.value!!.data)

        rows(screen)[0].findViewById<View>(R.id.imgFavouriteWhatToSee).performClick()
        assertFalse(favourite())
        assertFalse(rows(screen)[0].isHeartOn())
    }

    @Test
    fun aPageWhoseViewIsMadeAgainListsItsPagesAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val screen = whatToSee()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<WhatToSeePageFragment>().first()

        // Detaching destroys the page's view but keeps the fragment, and attaching builds a new
        // view, so the list must be filled again.
        screen.supportFragmentManager.beginTransaction().detach(page).commitNow()
        screen.supportFragmentManager.beginTransaction().attach(page).commitNow()

        shadowOf(Looper.getMainLooper()).idle()
        val rows = page.requireView().findViewById<RecyclerView>(R.id.recyclerWhatToSee).children
        assertEquals("Plaza Mayor", rows.first().findViewById<TextView>(R.id.tvActivityName).text.toString())
    }

    @Test
    fun aHeartOfAPageThatARefreshBroughtStoresThatPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val screen = whatToSee()
        var museums: WhatToSeeMenuPageModel? = null
        // With the synchronous executor the repository's result arrives at once; option 1 is
        // Museos.
        WhatToSeePageRepository().getWhatToSeeMenuPage("${site}que-ver").observeForever { museums = it.data?.options?.get(1) }

        // The first page, Monumentos, is refilled with the Museos option's pages.
        screen.supportFragmentManager.fragments.filterIsInstance<WhatToSeePageFragment>().first().refreshWhatToSeePage(museums!!)
        rows(screen)[0].findViewById<View>(R.id.imgFavouriteWhatToSee).performClick()

        // A slug starting with the museum path shows that the heart stored a page from the
        // refreshed list, not a Monumentos page.
        db.query("SELECT slug FROM favourite_pages", null).use { assertTrue(it.moveToFirst()); assertTrue(it.getString(0).startsWith("${site}museo")) }
    }
}
