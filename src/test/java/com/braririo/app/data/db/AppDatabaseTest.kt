/*
 * Checks the app's Room database as it is opened at startup. A fresh install gets the shipped
 * guide at version 106, and an older file is migrated with its favourites and user kept. A newer
 * file is refused, and the DAOs and the rebase step are exercised on real rows. open records every
 * callback in events, so tests compare the exact order of create, open and error. A plain
 * Application keeps the app's own startup from running. A synchronous arch task executor makes
 * LiveData values available as soon as a test observes.
 */
package com.braririo.app.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.lifecycle.LiveData
import com.braririo.R
import com.braririo.app.commons.language_utils.LanguageUtilsImpl
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.logger.LoggerImpl
import com.braririo.core.app.data.db.migrate_local_db.AbsInitDatabase
import com.braririo.core.app.data.db.migrate_local_db.AbsInitDatabase.RoomDbType
import com.braririo.core.app.data.db.migrate_local_db.CurrentDbHandler
import com.braririo.core.app.data.executors.AppExecutors
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.braririo_activities.data.models.CoreImageModel
import com.braririo.core.modules.braririo_activities_categories.data.models.CoreActivityCategoryModel
import com.braririo.core.modules.categories.data.CoreCategoryModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDatabaseTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val city = context.getString(R.string.city_name_load_guide_offline)
    /**
     * Both file names are built from the city string, so these tests follow whichever city the
     * resources name.
     */
    private val name = context.getString(R.string.db_name, city)
    private val tempName = context.getString(R.string.db_temp_name, city)
    private val plazaMayor = "https://www.guide-site.example/plaza-mayor"
    /**
     * Filled by open's callbacks in the order they fire, one list per test instance.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        CoreManager.contextLambda = { context }
        CoreManager.logger = LoggerImpl()
        // Only the arch task executor below is made synchronous here; CoreManager.executors gets
        // AppExecutors' no-argument default.
        CoreManager.executors = AppExecutors()
        CoreManager.languageUtils = LanguageUtilsImpl()
        // Room's queries and LiveData run on the calling thread.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            // Returning true lets observeForever and setValue pass their main-thread checks on the
            // test thread.
            override fun isMainThread() = true
        })
    }

    @After
    fun tearDown() = ArchTaskExecutor.getInstance().setDelegate(null)

    /** The call CityGuidesApplication.initDbManager makes. */
    private fun open(type: RoomDbType = RoomDbType.DEFAULT) = AbsInitDatabase.instance(
        database = AppDatabase::class.java,
        name = name,
        tempName = tempName,
        listTablesRebase = RebaseTablesDatabase(),
        migrations = Migrations(),
        onCreate = { events.add("create") },
        onOpen = { events.add("open ${it.version}") },
        onError = { events.add("error ${it.message}") },
        isAndroidTest = true,
        roomDbType = type
    ) as AppDatabase?

    private fun <T> LiveData<T>.now(): T? {
        var value: T? = null
        // Returns the value only because the synchronous executor runs Room's query as the
        // observer becomes active. A LiveData with nothing yet gives null. The observer is never
        // removed.
        observeForever { value = it }
        return value
    }

    @Test
    fun freshInstallCreatesTheShippedGuideAt106() {
        // The default type writes a real file under name, which the next assertions look for.
        val db = open()!!

        // create comes before open, and open reports version 106 on a fresh file.
        assertEquals(listOf("create", "open 106"), events)
        assertTrue(context.getDatabasePath(name).exists())
        val page = db.getGuidePageDao().getGuidePageWithFavouriteState(plazaMayor)!!
        assertEquals("Plaza Mayor", page.guidePage!!.title)
        assertFalse(page.isFavourite)
        val menu = db.getMenuGuidePageDao().getMenuPageBySlug("https://www.guide-site.example/que-ver").now()!!
        // Options are themselves menu pages with options. Here there are two levels, and the first
        // option has three children.
        assertEquals(listOf("Monumentos", "Museos"), menu.options!!.map { it.title })
        assertEquals(3, menu.options!![0].options!!.size)
    }

    /** The tables that the migration makes, under their own names. */
    private fun creates(migration: CustomMigrationModel) =
        migration.prepareQueries().filter { it.startsWith("CREATE") }.map { it.replace("_new`", "`") }

    @Test
    fun olderDatabaseIsMigratedAndItsFavouritesAndUserReachTheNewOne() {
        // The tables as they were at version 101, from the migrations' own statements.
        val file = context.getDatabasePath(name).also { it.parentFile!!.mkdirs() }
        // use closes the file before open() runs, so the file is found at version 101.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            (creates(QueriesForMigrations.MIGRATION_13_14) + creates(QueriesForMigrations.MIGRATION_15_16) +
                creates(QueriesForMigrations.MIGRATION_21_22) + QueriesForMigrations.MIGRATION_22_23.prepareQueries() +
                QueriesForMigrations.MIGRATION_23_100.prepareQueries()).forEach { old.execSQL(it) }
            // The values follow the column order of favourite_pages as created by the statements
            // above: slug, a number, language and another number.
            old.execSQL("INSERT INTO favourite_pages VALUES (?, ?, ?, ?)", arrayOf(plazaMayor, 1000, "es", 102))
            old.execSQL("INSERT INTO users VALUES (1, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf("Ana", "García", "ana@example.com", "+34", "600111222", "España", "Valladolid", "t0k3n"))
            old.execSQL("INSERT INTO guide_pages (hasPicture, title, slug, latitude, longitude, latitudeSinRad, latitudeCosRad, longitudeSinRad, longitudeCosRad, zoom, positionInRoute, urlRelative, id) VALUES (0, ?, ?, 0, 0, 0, 0, 0, 0, 0, 0, '', 0)",
                arrayOf("Plaza Mayor (2019)", plazaMayor))
            // The version is stored as the file's user_version, which open() reads as the starting
            // version for the upgrade.
            old.version = 101
        }

        val db = open()!!

        // There is no create, because the file already existed. Only the open at 106 is reported.
        assertEquals(listOf("open 106"), events)
        assertEquals("ana@example.com", db.userDao.getUser().now()!!.email)
        val page = db.getGuidePageDao().getGuidePageWithFavouriteState(plazaMayor)!!
        // The favourite inserted at version 101 still matches the page by slug.
        assertTrue(page.isFavourite)
        // The content is the shipped one; the favourite got the email of migration 102 -> 103.
        assertEquals("Plaza Mayor", page.guidePage!!.title)
        // moveToFirst must succeed, so at least one favourite row survived the upgrade.
        db.query("SELECT email FROM favourite_pages", null).use { assertTrue(it.moveToFirst()); assertEquals("anonymous", it.getString(0)) }
        // The temporary database used during the upgrade has been removed.
        assertFalse(context.getDatabasePath(tempName).exists())
    }

    @Test
    fun migration21To22KeepsTheZones() {
        // create(null) gives an in-memory database, so this test touches no file.
        val old = SQLiteDatabase.create(null)
        // With _new removed from the names, these tables exist under the names the migration's own
        // statements create, including zones.
        creates(QueriesForMigrations.MIGRATION_21_22).forEach { old.execSQL(it) }
        old.execSQL("INSERT INTO zones (url, name) VALUES (?, ?)", arrayOf("castilla-y-leon", "Castilla y León"))

        // Running the whole migration over them must carry the inserted zone row through.
        QueriesForMigrations.MIGRATION_21_22.prepareQueries().forEach { old.execSQL(it) }

        old.rawQuery("SELECT name FROM zones", null).use { assertTrue(it.moveToFirst()); assertEquals("Castilla y León", it.getString(0)) }
    }

    @Test
    fun checkedInDaoImplementationsReadAndUpdateRows() {
        // An in-memory database writes no file, yet the callbacks still fire create and then open
        // 106.
        val db = open(RoomDbType.IN_MEMORY)!!
        val activity = CoreBraririoActivityModel().apply {
            id = 7
            urlAbsolute = "https://www.guide-site.example/actividades/valladolid/free-tour"
            urlRelative = "/es/valladolid/free-tour"
            name = "Free tour por Valladolid"
            cityUrlTranslated = "valladolid"
            language = "es"
            currency = "EUR"
            images = listOf(CoreImageModel("https://cdn.cityguides.example/free-tour-1.jpg"))
        }
        db.getBraririoActivityDao().insert(activity)
        // A raw insert marks activity 7 as a favourite for the anonymous email. The details query
        // reads this back as isFavourite.
        db.openHelper.writableDatabase.execSQL("INSERT INTO favourite_activities (slug, language, activityId, email) VALUES (?, 'es', 7, 'anonymous')", arrayOf(activity.urlAbsolute))

        // The details query looks the activity up by language and urlRelative, not by id.
        val details = db.braririoActivityDetailsDao.getActivityDetails("es", activity.urlRelative).now()!!
        assertEquals(listOf("create", "open 106"), events)
        assertTrue(details.isFavourite)
        // The capitalised city name is not a value set on the activity above, so the details query
        // supplies it.
        assertEquals("Valladolid", details.cityName)
        assertEquals("https://cdn.cityguides.example/free-tour-1.jpg", details.images.single().path)
        activity.name = "Free tour nocturno"
        db.braririoActivityDetailsDao.update(activity)
        // A fresh query after update shows the new name, so the update wrote to the same row.
        assertEquals("Free tour nocturno", db.braririoActivityDetailsDao.getActivityDetails("es", activity.urlRelative).now()!!.name)

        // The category's id joins categoryId and language, as in 12_es, and the link below refers
        // to it by that id.
        db.categoryDao.insertCategory(CoreCategoryModel().apply { id = "12_es"; categoryId = "12"; slug = "free-tours"; name = "Free tours"; language = "es" })
        db.activityCategoryDao.insert(listOf(CoreActivityCategoryModel(activity.urlAbsolute, "12_es", 7)))
        // Categories are filtered by the city's translated URL name, valladolid, and the language.
        assertEquals(listOf("Free tours"), db.activityCategoryDao.getCategoriesInCity(listOf("valladolid"), "es").now()!!.map { it.name })
    }

    @Test
    fun databaseNewerThanTheAppIsReportedAndGivesNull() {
        val file = context.getDatabasePath(name).also { it.parentFile!!.mkdirs() }
        // Version 107 is one above the 106 this app opens.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { it.version = 107 }

        // No exception reaches the test: open returns null and reports only through onError.
        assertNull(open())
        assertTrue(events.single().startsWith("error"))
    }

    @Test
    fun rebaseTakesTheShippedContentOnlyForVersions12To14() {
        // Two version 13 files come from createDataBase, one under name and one under tempName.
        // The title in the first is then changed, so a rebase shows up as the title going back.
        CurrentDbHandler(context, name, null, 13).createDataBase()
        val rename = "UPDATE guide_pages SET title = 'Antigua' WHERE slug = ?"
        CurrentDbHandler(context, name, null, 13).writableDatabase.use { it.execSQL(rename, arrayOf(plazaMayor)) }
        fun title() = CurrentDbHandler(context, name, null, 13).readableDatabase.use {
            it.rawQuery("SELECT title FROM guide_pages WHERE slug = ?", arrayOf(plazaMayor)).use { c -> c.moveToFirst(); c.getString(0) }
        }
        CurrentDbHandler(context, tempName, null, 13).createDataBase()

        // For versions 104 to 105 the main file keeps its edited title.
        RebaseTablesDatabase().startRebase(context, name, tempName, null, 104, 105)
        assertEquals("Antigua", title())
        // For versions 12 to 13 the title comes back from the temporary copy, which is deleted
        // afterwards.
        RebaseTablesDatabase().startRebase(context, name, tempName, null, 12, 13)
        assertEquals("Plaza Mayor", title())
        assertFalse(context.getDatabasePath(tempName).exists())
    }
}
