/*
 * Room database of the city guide, defined by the annotation's entity list and version. The
 * converters named in @TypeConverters apply to every entity and DAO of this database. That lets
 * the types handled by DateConverter, CoreImageConverter and GuideConverters be stored as columns.
 * Room generates the abstract DAO getters, while activityCategoryDao is built by hand on its first
 * read, once per database instance.
 */
package com.braririo.app.data.db

import androidx.room.Database
import androidx.room.TypeConverters
import com.braririo.app.data.db.converters.DateConverter
import com.braririo.app.data.db.converters.GuideConverters
import com.braririo.core.app.data.db.converters.image.CoreImageConverter
import com.braririo.core.app.data.db.migrate_local_db.AbsInitDatabase
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.braririo_activities_categories.data.models.CoreActivityCategoryModel
import com.braririo.core.modules.categories.data.CoreCategoryModel
import com.braririo.core.modules.cities.data.models.CoreCityModel
import com.braririo.core.modules.favourites.data.FavouriteActivityDbModel
import com.braririo.core.modules.user.data.models.CoreUserModel
import com.braririo.modules.braririo_activities.data.db.BraririoActivityCategoryDao
import com.braririo.modules.braririo_activities.data.db.BraririoActivityCategoryDao_Impl
import com.braririo.modules.braririo_activities.data.db.BraririoActivityDao
import com.braririo.modules.guide_pages.data.db.GuidePageDao
import com.braririo.modules.guide_pages.domain.models.GuidePageModel
import com.braririo.modules.guide_pages.domain.models.MenuGuidePageModel
import com.braririo.modules.main.data.db.MenuGuidePageDao
import com.braririo.modules.what_to_see.data.db.FavouritePageDbModel

/**
 * The city guide's database. Its tables are the ones the migrations (BaseMigrations,
 * QueriesForMigrations) leave at version 106; Room checks them against these entities.
 */
@Database(
    entities = [
        CoreBraririoActivityModel::class,
        CoreCategoryModel::class,
        CoreActivityCategoryModel::class,
        CoreCityModel::class,
        GuidePageModel::class,
        MenuGuidePageModel::class,
        FavouriteActivityDbModel::class,
        FavouritePageDbModel::class,
        CoreUserModel::class
    ],
    version = 106,
    exportSchema = false
)
/**
 * With exportSchema false Room writes no schema file. Changing an entity's columns calls for a
 * higher version and a matching migration, since Room validates the opened tables against these
 * entities.
 */
@TypeConverters(DateConverter::class, CoreImageConverter::class, GuideConverters::class)
abstract class AppDatabase : AbsInitDatabase() {

    /** The checked-in implementation, so Room's processor makes none. */
    val activityCategoryDao: BraririoActivityCategoryDao by lazy { BraririoActivityCategoryDao_Impl(this) }

    /**
     * Implemented by Room's generated subclass, like the two getters below.
     */
    abstract fun getBraririoActivityDao(): BraririoActivityDao

    abstract fun getMenuGuidePageDao(): MenuGuidePageDao

    abstract fun getGuidePageDao(): GuidePageDao
}
