/*
 * Builds the ordered lists of SQL statements that move a SQLite database up one schema version at
 * a time. buildCustomMigration takes the current version and looks at the version one above it.
 * For that target it returns a step defined in the companion object, a step from the subclass's
 * buildLegacyMigration, or an empty step. Each step's prepareQueries builds a list whose
 * statements must run in the given order, and most lists sit between a statement that turns
 * foreign key checks off and one that turns them back on. Private helpers emit the shared drop,
 * rename and index statements, and the public URL helpers append UPDATE statements to a list the
 * caller passes in.
 */
package com.braririo.app.data.db

import com.braririo.app.commons.cityTextsImpl
import com.braririo.app.commons.languageUtils
import com.braririo.kosmo.removeFirstAndLastBar

/**
 * Subclasses supply only the early steps, through buildLegacyMigration. Every other step lives in
 * the companion object, so it can be read without an instance.
 */
abstract class QueriesForMigrations {

    /**
     * Picks the step that leaves version dbVersion. The switch keys on the target, not the source:
     * dbVersion 12 gives nextVersion 13 and so MIGRATION_12_13, and dbVersion 5 gives 6, which
     * goes to buildLegacyMigration(5). dbVersion 17 gives 18, which has no branch and yields an
     * empty step from 17 to 18.
     */
    fun buildCustomMigration(dbVersion: Int): CustomMigrationModel {
        // inc() wraps on overflow, so Int.MAX_VALUE becomes Int.MIN_VALUE, which only the else
        // branch matches, giving an empty step.
        val nextVersion = dbVersion.inc()

        // Branches are tested top to bottom. The range sends every target from 1 to 9 to the
        // subclass, passing dbVersion rather than nextVersion as the argument.
        return when (nextVersion) {
            in 1..9 -> buildLegacyMigration(dbVersion)
            // From here each branch maps a single target to a fixed companion step, so adding a
            // version means adding both a step object and a branch for its target.
            10 -> MIGRATION_9_10
            11 -> MIGRATION_10_11
            12 -> MIGRATION_11_12
            13 -> MIGRATION_12_13
            14 -> MIGRATION_13_14
            // Target 15 is also left to the subclass, so the step from 14 to 15 comes from
            // buildLegacyMigration(14).
            15 -> buildLegacyMigration(dbVersion)
            16 -> MIGRATION_15_16
            // There is no branch for targets 17 to 21, so every step between 16 and 21 comes from
            // the else branch with an empty statement list.
            22 -> MIGRATION_21_22
            23 -> MIGRATION_22_23
            // Target 100 follows 23 in the when, so targets 24 to 99 also fall to the empty step.
            100 -> MIGRATION_23_100
            101 -> MIGRATION_100_101
            102 -> MIGRATION_101_102
            103 -> MIGRATION_102_103
            104 -> MIGRATION_103_104
            else -> object : CustomMigrationModel(dbVersion, nextVersion) {
                override fun prepareQueries(): List<String> {
                    return emptyList()
                }
            }
        }
    }

    /**
     * Builds a step for targets 1 to 9 and for 15. The argument is the current version, one below
     * the target; for example, it receives 14 when moving to 15.
     */
    abstract fun buildLegacyMigration(dbVersion: Int): CustomMigrationModel

    /**
     * Each non-empty step builds a new ArrayList on every call, so repeated calls rebuild the
     * statements from scratch. The 101 to 102 step reads the language and city texts at the moment
     * it is called.
     */
    companion object {
        /**
         * Turns SQLite foreign key enforcement off so that references from other tables do not get
         * in the way when a table is dropped and its copy is renamed into place. Steps add it as
         * their first statement.
         */
        private const val PUT_OFF_FOREIGN_KEYS = "PRAGMA foreign_keys = 0"
        /**
         * Turns enforcement back on. Steps add it last, after every rebuild, so checks resume only
         * once all renames are done.
         */
        private const val PUT_ON_FOREIGN_KEYS = "PRAGMA foreign_keys = 1"

        /**
         * Records version 105 with no statements, so the schema stays as it is.
         */
        val MIGRATION_104_105 = object : CustomMigrationModel(104, 105) {
            override fun prepareQueries(): List<String> = emptyList()
        }


        /**
         * Rebuilds guide_pages with the column list it already has and copies every column in
         * place. It then restores the keywords index that the drop removed.
         */
        val MIGRATION_103_104 = object : CustomMigrationModel(103, 104) {
            override fun prepareQueries(): List<String> {
                // An ArrayList lets the step append statements. It is returned as is, typed as a
                // read-only List.
                val queries: ArrayList<String> = arrayListOf()

                // This must be first, so that the drop inside dropAndRename runs with enforcement
                // off.
                queries.add(PUT_OFF_FOREIGN_KEYS)

                // The table is created under a temporary name so the old table stays readable for
                // the copy below. Its column order must match the select list position by
                // position.
                queries.add(
                    "CREATE TABLE `guide_pages_new` (`hasPicture` INTEGER NOT NULL, `title` TEXT, `shortTitle` TEXT, `description` TEXT, `introduction` TEXT, `slug` TEXT NOT NULL, `keywords` TEXT, `locationDescription` TEXT, `transportDescription` TEXT, `scheduleDescription` TEXT, `priceDescription` TEXT, `nearbyPlaces` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `latitudeSinRad` REAL NOT NULL, `latitudeCosRad` REAL NOT NULL, `longitudeSinRad` REAL NOT NULL, `longitudeCosRad` REAL NOT NULL, `zoom` INTEGER NOT NULL, `imageUrl` TEXT, `language` TEXT, `activitiesRelated` TEXT, `positionInRoute` INTEGER NOT NULL, `updatedAt` INTEGER, `urlRelative` TEXT NOT NULL, `id` INTEGER NOT NULL, `collection_comfortList` TEXT, `collection_textPageList` TEXT, `collection_galleryList` TEXT, `collection_cosyList` TEXT, `collection_cosyImageList` TEXT, `collection_compactList` TEXT, `collection_photosList` TEXT, `collection_highlightList` TEXT, `categoryNumber` INTEGER, PRIMARY KEY(`slug`))"
                )
                // An INSERT without a column list maps the selected values to columns by position.
                // Adding, removing or reordering a column therefore means changing this statement
                // and the CREATE above together.
                queries.add(
                    "INSERT INTO `guide_pages_new` SELECT `hasPicture`, `title`, `shortTitle`, `description`, `introduction`, `slug`, `keywords`, `locationDescription`, `transportDescription`, `scheduleDescription`, `priceDescription`, `nearbyPlaces`, `latitude`, `longitude`, `latitudeSinRad`, `latitudeCosRad`, `longitudeSinRad`, `longitudeCosRad`, `zoom`, `imageUrl`, `language`, `activitiesRelated`, `positionInRoute`, `updatedAt`, `urlRelative`, `id`, `collection_comfortList`, `collection_textPageList`, `collection_galleryList`, `collection_cosyList`, `collection_cosyImageList`, `collection_compactList`, `collection_photosList`, `collection_highlightList`, `categoryNumber` FROM `guide_pages`"
                )
                // The drop comes before the rename because the new table cannot take the old name
                // while the old table still exists.
                queries.addAll(dropAndRename("guide_pages", "guide_pages_new"))

                // Dropping guide_pages also drops its indexes, so the keywords index is created
                // again on the renamed table, under the name index_guide_pages_keywords.
                queries.add(createIndex("guide_pages", "keywords"))

                // Re-enabled after the rename, so later checks see the final tables.
                queries.add(PUT_ON_FOREIGN_KEYS)

                return queries
            }
        }


        /**
         * Adds an email column to both favourite tables and rebuilds guide_pages with its columns
         * unchanged. Every existing favourite gets the email 'anonymous'.
         */
        val MIGRATION_102_103 = object : CustomMigrationModel(102, 103) {
            override fun prepareQueries(): List<String> {
                val queries: ArrayList<String> = arrayListOf()

                // Stays off across all three rebuilds in this step. Turning it on again happens
                // only once, at the end.
                queries.add(PUT_OFF_FOREIGN_KEYS)


                // Añadimos el email a favorites

                queries.add(
                    "CREATE TABLE `favourite_activities_new` (`slug` TEXT NOT NULL, `updatedAt` INTEGER, `language` TEXT NOT NULL, `activityId` INTEGER NOT NULL DEFAULT 0, `email` TEXT NOT NULL DEFAULT 'anonymous', PRIMARY KEY(`slug`))"
                )
                // The literal 'anonymous' fills the new fifth column for existing rows. A
                // positional INSERT must supply a value for every column, and the column DEFAULT
                // only applies when a column is left out.
                queries.add(
                    "INSERT INTO `favourite_activities_new` SELECT `slug`, `updatedAt`, `language`, `activityId`, 'anonymous' FROM `favourite_activities`"
                )
                // Replaces favourite_activities with the copy that carries email.
                queries.addAll(dropAndRename("favourite_activities", "favourite_activities_new"))


                queries.add(
                    "CREATE TABLE `favourite_pages_new` (`slug` TEXT NOT NULL, `updatedAt` INTEGER, `language` TEXT NOT NULL, `pageId` INTEGER NOT NULL DEFAULT 0, `email` TEXT NOT NULL DEFAULT 'anonymous', PRIMARY KEY(`slug`))"
                )
                // The same pattern for pages: slug, updatedAt, language and pageId are copied, and
                // every row gets 'anonymous' as its email.
                queries.add(
                    "INSERT INTO `favourite_pages_new` SELECT `slug`, `updatedAt`, `language`, `pageId`, 'anonymous' FROM `favourite_pages`"
                )
                // After this, both favourite tables share the same five-column shape apart from
                // the id column name.
                queries.addAll(dropAndRename("favourite_pages", "favourite_pages_new"))


                // Modificamos guide pages

                queries.add(
                    "CREATE TABLE `guide_pages_new` (`hasPicture` INTEGER NOT NULL, `title` TEXT, `shortTitle` TEXT, `description` TEXT, `introduction` TEXT, `slug` TEXT NOT NULL, `keywords` TEXT, `locationDescription` TEXT, `transportDescription` TEXT, `scheduleDescription` TEXT, `priceDescription` TEXT, `nearbyPlaces` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `latitudeSinRad` REAL NOT NULL, `latitudeCosRad` REAL NOT NULL, `longitudeSinRad` REAL NOT NULL, `longitudeCosRad` REAL NOT NULL, `zoom` INTEGER NOT NULL, `imageUrl` TEXT, `language` TEXT, `activitiesRelated` TEXT, `positionInRoute` INTEGER NOT NULL, `updatedAt` INTEGER, `urlRelative` TEXT NOT NULL, `id` INTEGER NOT NULL, `collection_comfortList` TEXT, `collection_textPageList` TEXT, `collection_galleryList` TEXT, `collection_cosyList` TEXT, `collection_cosyImageList` TEXT, `collection_compactList` TEXT, `collection_photosList` TEXT, `collection_highlightList` TEXT, `categoryNumber` INTEGER, PRIMARY KEY(`slug`))"
                )
                // A straight copy of every guide_pages column, in the same order as the table just
                // created.
                queries.add(
                    "INSERT INTO `guide_pages_new` SELECT `hasPicture`, `title`, `shortTitle`, `description`, `introduction`, `slug`, `keywords`, `locationDescription`, `transportDescription`, `scheduleDescription`, `priceDescription`, `nearbyPlaces`, `latitude`, `longitude`, `latitudeSinRad`, `latitudeCosRad`, `longitudeSinRad`, `longitudeCosRad`, `zoom`, `imageUrl`, `language`, `activitiesRelated`, `positionInRoute`, `updatedAt`, `urlRelative`, `id`, `collection_comfortList`, `collection_textPageList`, `collection_galleryList`, `collection_cosyList`, `collection_cosyImageList`, `collection_compactList`, `collection_photosList`, `collection_highlightList`, `categoryNumber` FROM `guide_pages`"
                )
                // The old guide_pages and its indexes go away here; the renamed copy has no index
                // until the next statement.
                queries.addAll(dropAndRename("guide_pages", "guide_pages_new"))

                // Recreated after the rename because the drop removed the old index.
                queries.add(createIndex("guide_pages", "keywords"))


                queries.add(PUT_ON_FOREIGN_KEYS)

                return queries
            }
        }

        val MIGRATION_101_102 = object : CustomMigrationModel(101, 102) {
            override fun prepareQueries(): List<String> {
                val queries: ArrayList<String> = arrayListOf()

                // Three statements are added per language, so the list grows by three for each
                // entry in supportedLanguages. An empty set yields an empty list.
                languageUtils.supportedLanguages.forEach { language ->
                    val cityName = cityTextsImpl.getCityName(language)
                    val cityUrl = cityTextsImpl.getUrlCity(language)
                    // Removes every occurrence of cityUrl, and of the city name preceded by a
                    // slash, from the activities URL. The remaining path text is then passed
                    // through removeFirstAndLastBar.
                    val activitiesUrlWithoutCityName =
                        cityTextsImpl.getUrlActivities(language)
                            .replace(cityUrl, "")
                            .replace("/${cityName}", "")
                            .removeFirstAndLastBar()
                    // For example, with cityUrl U, city name C and a remainder of acts, oldDomain
                    // is U/acts, and newDomain on the next line is U/acts/C.
                    val oldDomain = "${cityUrl}/$activitiesUrlWithoutCityName"
                    // Calls getCityName again to build the suffix appended after a slash.
                    val newDomain = "${oldDomain}/${cityTextsImpl.getCityName(language)}"

                    // Appends this language's statements to queries. The guard inside
                    // addCityNameInUrl skips rows that already start with newDomain.
                    addCityNameInUrl(queries, oldDomain, newDomain, language)
                }

                // Returned without toList, so the caller receives the ArrayList itself, typed as
                // List.
                return queries
            }
        }

        /**
         * Records version 101 with no statements.
         */
        val MIGRATION_100_101 = object : CustomMigrationModel(100, 101) {
            override fun prepareQueries(): List<String> = emptyList()
        }

        /**
         * Adds cities.guideUrl in place. ALTER TABLE ADD COLUMN keeps existing rows and gives them
         * the column default, so no rebuild is needed.
         */
        val MIGRATION_23_100 = object : CustomMigrationModel(23, 100) {
            override fun prepareQueries(): List<String> {
                val queries: ArrayList<String> = arrayListOf()

                queries.add(PUT_OFF_FOREIGN_KEYS)

                queries.add("ALTER TABLE `cities` ADD COLUMN `guideUrl` TEXT DEFAULT ''")

                queries.add(PUT_ON_FOREIGN_KEYS)

                // toList returns a new list, so the ArrayList built here is not the object handed
                // to the caller.
                return queries.toList()
            }
        }

        /**
         * Adds activities.htmlProviderInfo in place, with the same default-valued ADD COLUMN
         * pattern as the 23 to 100 step.
         */
        val MIGRATION_22_23 = object : CustomMigrationModel(22, 23) {
            override fun prepareQueries(): List<String> {
                val queries: ArrayList<String> = arrayListOf()

                queries.add(PUT_OFF_FOREIGN_KEYS)

                queries.add("ALTER TABLE `activities` ADD COLUMN `htmlProviderInfo` TEXT DEFAULT ''")

                queries.add(PUT_ON_FOREIGN_KEYS)

                return queries.toList()
            }
        }

        val MIGRATION_21_22 = object : CustomMigrationModel(21, 22) {
            override fun prepareQueries(): List<String> {
                val queries: ArrayList<String> = arrayListOf()

                queries.add(PUT_OFF_FOREIGN_KEYS)

                // Categories

                queries.add(
                    "CREATE TABLE `categories_new` (`id` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `slug` TEXT NOT NULL, `name` TEXT NOT NULL, `priority` TEXT, `language` TEXT NOT NULL, PRIMARY KEY(`id`, `categoryId`, `language`))"
                )
                // Copies categories column for column. The new key spans id, categoryId and
                // language, so two old rows equal in all three would make this INSERT fail.
                queries.add(
                    "INSERT INTO `categories_new` SELECT `id`, `categoryId`, `slug`, `name`, `priority`, `language` FROM `categories`"
                )
                queries.addAll(dropAndRename("categories", "categories_new"))


                // Cities

                queries.add(
                    "CREATE TABLE `cities_new` (`url` TEXT NOT NULL, `urlPartial` TEXT NOT NULL, `urlTranslated` TEXT NOT NULL, `imageSlugCity` TEXT, `imageSlugCountry` TEXT, `name` TEXT, `priority` INTEGER NOT NULL, `synonyms` TEXT, `guideId` TEXT, `transfers` INTEGER NOT NULL, `numActivities` INTEGER NOT NULL, `numPeople` INTEGER NOT NULL, `numReviews` INTEGER NOT NULL, `rating` REAL NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `latitudeSinRad` REAL NOT NULL, `latitudeCosRad` REAL NOT NULL, `longitudeSinRad` REAL NOT NULL, `longitudeCosRad` REAL NOT NULL, `countryName` TEXT, `countryUrl` TEXT, `countryUrlTranslated` TEXT, `zoneName` TEXT, `zoneUrl` TEXT, `zoneUrlTranslated` TEXT, `language` TEXT, PRIMARY KEY(`url`))"
                )
                // Copies cities in column order. The new table keys on url, so the copy needs url
                // values that are unique and not null.
                queries.add(
                    "INSERT INTO `cities_new` SELECT `url`, `urlPartial`, `urlTranslated`, `imageSlugCity`, `imageSlugCountry`, `name`, `priority`, `synonyms`, `guideId`, `transfers`, `numActivities`, `numPeople`, `numReviews`, `rating`, `latitude`, `longitude`, `latitudeSinRad`, `latitudeCosRad`, `longitudeSinRad`, `longitudeCosRad`, `countryName`, `countryUrl`, `countryUrlTranslated`, `zoneName`, `zoneUrl`, `zoneUrlTranslated`, `language` FROM `cities`"
                )
                // cities is replaced before activities, and the order among these rebuilds is free
                // only because enforcement is off for the whole step.
                queries.addAll(dropAndRename("cities", "cities_new"))


                // Activities

                queries.add(
                    "CREATE TABLE `activities_new` (`id` INTEGER NOT NULL, `urlAbsolute` TEXT NOT NULL, `urlRelative` TEXT NOT NULL, `name` TEXT, `searchKeywords` TEXT, `urlTranslated` TEXT, `cityUrlTranslated` TEXT NOT NULL, `countryUrlTranslated` TEXT NOT NULL, `imageSlugCity` TEXT, `imageSlugCountry` TEXT, `description` TEXT, `popularity` INTEGER NOT NULL, `longitude` REAL, `latitude` REAL, `numReviews` INTEGER NOT NULL, `rating` REAL NOT NULL, `numPeople` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `langId` INTEGER NOT NULL, `promoText` TEXT, `meetingPoint` TEXT, `secondaryImages` TEXT, `firstDescription` TEXT, `htmlFullDescription` TEXT, `htmlDetails` TEXT, `htmlCancellations` TEXT, `htmlPrices` TEXT, `htmlComments` TEXT, `language` TEXT, `latitudeSinRad` REAL NOT NULL, `latitudeCosRad` REAL NOT NULL, `longitudeSinRad` REAL NOT NULL, `longitudeCosRad` REAL NOT NULL, `updatedAt` INTEGER, `freeCancelHours` INTEGER NOT NULL, `currency` TEXT NOT NULL, `minPrice_eur` REAL, `minPrice_usd` REAL, `minPrice_gbp` REAL, `minPrice_brl` REAL, `minPrice_mxn` REAL, `minPrice_ars` REAL, `minPrice_cop` REAL, `minPrice_clp` REAL, `minPrice_pen` REAL, `officialPrice_eur` REAL, `officialPrice_usd` REAL, `officialPrice_gbp` REAL, `officialPrice_brl` REAL, `officialPrice_mxn` REAL, `officialPrice_ars` REAL, `officialPrice_cop` REAL, `officialPrice_clp` REAL, `officialPrice_pen` REAL, PRIMARY KEY(`urlAbsolute`))"
                )
                // GROUP BY activities.id keeps one row per id, and for rows sharing an id SQLite
                // takes the other columns from one row of the group. In the select list,
                // `latitude` REAL is read as latitude with the alias REAL, so the value is copied
                // unchanged into the fourteenth column.
                queries.add(
                    "INSERT INTO `activities_new` SELECT `id`, `urlAbsolute`, `urlRelative`, `name`, `searchKeywords`, `urlTranslated`, `cityUrlTranslated`, `countryUrlTranslated`, `imageSlugCity`, `imageSlugCountry`, `description`, `popularity`, `longitude`, `latitude` REAL, `numReviews`, `rating`, `numPeople`, `duration`, `langId`, `promoText`, `meetingPoint`, `secondaryImages`, `firstDescription`, `htmlFullDescription`, `htmlDetails`, `htmlCancellations`, `htmlPrices`, `htmlComments`, `language`, `latitudeSinRad`, `latitudeCosRad`, `longitudeSinRad`, `longitudeCosRad`, `updatedAt`, `freeCancelHours`, `currency`, `minPrice_eur`, `minPrice_usd`, `minPrice_gbp`, `minPrice_brl`, `minPrice_mxn`, `minPrice_ars`, `minPrice_cop`, `minPrice_clp`, `minPrice_pen`, `officialPrice_eur`, `officialPrice_usd`, `officialPrice_gbp`, `officialPrice_brl`, `officialPrice_mxn`, `officialPrice_ars`, `officialPrice_cop`, `officialPrice_clp`, `officialPrice_pen` FROM `activities` GROUP BY activities.id"
                )
                // After this, activities holds at most one row per id, while its primary key stays
                // urlAbsolute.
                queries.addAll(dropAndRename("activities", "activities_new"))


                // Countries

                queries.add(
                    "CREATE TABLE `countries_new` (`url` TEXT NOT NULL, `name` TEXT, `urlTranslated` TEXT NOT NULL, `imageSlugCity` TEXT, `imageSlugCountry` TEXT, `transfers` INTEGER NOT NULL, `numActivities` INTEGER NOT NULL, `numPeople` INTEGER NOT NULL, `numReviews` INTEGER NOT NULL, `rating` REAL NOT NULL, `guide` TEXT, `language` TEXT, PRIMARY KEY(`url`))"
                )
                // `name` TEXT is an alias in the select list, not a type, so the name value lands
                // in the second column as before.
                queries.add(
                    "INSERT INTO `countries_new` SELECT `url`, `name` TEXT, `urlTranslated`, `imageSlugCity`, `imageSlugCountry`, `transfers`, `numActivities`, `numPeople`, `numReviews`, `rating`, `guide`, `language` FROM `countries`"
                )
                queries.addAll(dropAndRename("countries", "countries_new"))


                // Zones

                queries.add(
                    "CREATE TABLE `zones_new` (`url` TEXT NOT NULL, `name` TEXT, `urlTranslated` TEXT, `imageSlugCity` TEXT, `imageSlugCountry` TEXT, `language` TEXT, PRIMARY KEY(`url`))"
                )
                // Copies zones with its six columns in the same order.
                queries.add(
                    "INSERT INTO `zones_new` SELECT `url`, `name`, `urlTranslated`, `imageSlugCity`, `imageSlugCountry`, `language` FROM `zones`"
                )
                queries.addAll(dropAndRename("zones", "zones_new"))


                // Enforcement resumes once all five tables are in place.
                queries.add(PUT_ON_FOREIGN_KEYS)

                return queries.toList()
            }
        }

        /**
         * Rebuilds activities_categories so that activityId carries NOT NULL with default 0 in the
         * table definition. Existing activityId values are copied over.
         */
        val MIGRATION_15_16 = object : CustomMigrationModel(15, 16) {
            override fun prepareQueries(): List<String> {
                val queries: ArrayList<String> = arrayListOf()

                queries.add(PUT_OFF_FOREIGN_KEYS)

                queries.add(
                    "CREATE TABLE `activities_categories_new` (`activityUrl` TEXT NOT NULL, `categoryIdLanguage` TEXT NOT NULL, `activityId` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`activityUrl`, `categoryIdLanguage`))"
                )
                // Copies the three columns by position, keeping the composite key of activityUrl
                // and categoryIdLanguage.
                queries.add(
                    "INSERT INTO `activities_categories_new` SELECT `activityUrl`, `categoryIdLanguage`, `activityId` FROM `activities_categories`"
                )
                // The old activities_categories is dropped and the copy takes its name.
                queries.addAll(dropAndRename("activities_categories", "activities_categories_new"))

                queries.add(PUT_ON_FOREIGN_KEYS)

                return queries.toList()
            }
        }

        /**
         * Adds activityId to activities_categories, and rebuilds the favourite tables,
         * guide_pages, menu_page and users. New columns are filled with '' or 0 for existing rows.
         * Afterwards it strips the city segment from the stored URLs.
         */
        val MIGRATION_13_14 = object : CustomMigrationModel(13, 14) {
            override fun prepareQueries(): List<String> {
                val queries: ArrayList<String> = arrayListOf()

                // Covers every rebuild and the URL updates below, which run before it is turned
                // back on.
                queries.add(PUT_OFF_FOREIGN_KEYS)

                // Inserta el identificador de la actividad a las categorías de actividades

                queries.add(
                    "ALTER TABLE `activities_categories` ADD COLUMN `activityId` INTEGER NOT NULL DEFAULT 0"
                )


                // Inserta el identificador de la actividad a favoritos.
                val newActivitiesFavoritesTable = "favourite_activities_new"
                // activityId has no DEFAULT in this table, so the copy below must give a value for
                // it.
                queries.add(
                    "CREATE TABLE `$newActivitiesFavoritesTable` (`slug` TEXT NOT NULL, `updatedAt` INTEGER, `language` TEXT NOT NULL, `activityId` INTEGER NOT NULL, PRIMARY KEY(`slug`))"
                )
                // Existing favourites get language '' and activityId 0. The select reads only slug
                // and updatedAt from the old table.
                queries.add(
                    "INSERT INTO `$newActivitiesFavoritesTable` SELECT `slug`, `updatedAt`, '', 0 FROM `favourite_activities`"
                )
                queries.addAll(dropAndRename("favourite_activities", newActivitiesFavoritesTable))


                // Inserta el identificador de la página a favoritos.
                val newPagesFavoritesTable = "favourite_pages_new"
                // pageId likewise has no DEFAULT, so it is filled by the copy.
                queries.add(
                    "CREATE TABLE `$newPagesFavoritesTable` (`slug` TEXT NOT NULL, `updatedAt` INTEGER, `language` TEXT NOT NULL, `pageId` INTEGER NOT NULL, PRIMARY KEY(`slug`))"
                )
                // Pages follow the same rule: language '' and pageId 0 for every existing row.
                queries.add(
                    "INSERT INTO `$newPagesFavoritesTable` SELECT `slug`, `updatedAt`, '', 0 FROM `favourite_pages`"
                )
                queries.addAll(dropAndRename("favourite_pages", newPagesFavoritesTable))


                // Inserta el identificador de la pagina de la guía.
                val newGuidePagesTable = "guide_pages_new"
                queries.add(
                    "CREATE TABLE `$newGuidePagesTable` (`hasPicture` INTEGER NOT NULL, `title` TEXT, `shortTitle` TEXT, `description` TEXT, `introduction` TEXT, `slug` TEXT NOT NULL, `keywords` TEXT, `locationDescription` TEXT, `transportDescription` TEXT, `scheduleDescription` TEXT, `priceDescription` TEXT, `nearbyPlaces` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `latitudeSinRad` REAL NOT NULL, `latitudeCosRad` REAL NOT NULL, `longitudeSinRad` REAL NOT NULL, `longitudeCosRad` REAL NOT NULL, `zoom` INTEGER NOT NULL, `imageUrl` TEXT, `language` TEXT, `activitiesRelated` TEXT, `positionInRoute` INTEGER NOT NULL, `updatedAt` INTEGER, `urlRelative` TEXT NOT NULL, `id` INTEGER NOT NULL, `collection_comfortList` TEXT, `collection_textPageList` TEXT, `collection_galleryList` TEXT, `collection_cosyList` TEXT, `collection_cosyImageList` TEXT, `collection_compactList` TEXT, `collection_photosList` TEXT, `collection_highlightList` TEXT, `categoryNumber` INTEGER, PRIMARY KEY(`slug`))"
                )
                // Copies guide_pages in place, except for the two new columns at positions 25 and
                // 26, urlRelative and id, which get '' and 0.
                queries.add(
                    "INSERT INTO `$newGuidePagesTable` SELECT `hasPicture`, `title`, `shortTitle`, `description`, `introduction`, `slug`, `keywords`, `locationDescription`, `transportDescription`, `scheduleDescription`, `priceDescription`, `nearbyPlaces`, `latitude`, `longitude`, `latitudeSinRad`, `latitudeCosRad`, `longitudeSinRad`, `longitudeCosRad`, `zoom`, `imageUrl`, `language`, `activitiesRelated`, `positionInRoute`, `updatedAt`, '', 0, `collection_comfortList`, `collection_textPageList`, `collection_galleryList`, `collection_cosyList`, `collection_cosyImageList`, `collection_compactList`, `collection_photosList`, `collection_highlightList`, `categoryNumber` FROM `guide_pages`"
                )
                // Drops the old guide_pages together with its indexes before renaming the copy.
                queries.addAll(dropAndRename("guide_pages", newGuidePagesTable))

                // Restores index_guide_pages_keywords on the renamed table.
                queries.add(createIndex("guide_pages", "keywords"))


                // menu_page gains urlRelative as its last column, keyed by id and parentId.
                val newMenuPagesTable = "menu_page_new"

                queries.add(
                    "CREATE TABLE `$newMenuPagesTable` (`id` TEXT NOT NULL, `parentId` TEXT NOT NULL, `itemOrder` INTEGER NOT NULL, `iconName` TEXT, `title` TEXT NOT NULL, `slug` TEXT NOT NULL, `imageUrl` TEXT, `shortTitle` TEXT, `options` TEXT, `language` TEXT, `updatedAt` INTEGER, `parentSlug` TEXT, `urlRelative` TEXT NOT NULL, PRIMARY KEY(`id`, `parentId`))"
                )
                // Existing menu rows get '' as urlRelative; all other values are copied by
                // position.
                queries.add(
                    "INSERT INTO `$newMenuPagesTable` SELECT `id`, `parentId`, `itemOrder`, `iconName`, `title`, `slug`, `imageUrl`, `shortTitle`, `options`, `language`, `updatedAt`, `parentSlug`, '' FROM `menu_page`"
                )
                queries.addAll(dropAndRename("menu_page", newMenuPagesTable))


                // The drop removed the old index, so index_menu_page_slug is created again.
                queries.add(createIndex("menu_page", "slug"))


                // users is rebuilt with the same nine columns it already has.
                val newUsersTable = "users_new"
                queries.add(
                    "CREATE TABLE `$newUsersTable` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `surname` TEXT NOT NULL, `email` TEXT NOT NULL, `prefix` TEXT NOT NULL, `phone` TEXT NOT NULL, `country` TEXT NOT NULL, `city` TEXT NOT NULL, `token` TEXT NOT NULL, PRIMARY KEY(`id`))"
                )
                // A straight copy of all nine user columns by position.
                queries.add(
                    "INSERT INTO `$newUsersTable` SELECT `id`, `name`, `surname`, `email`, `prefix`, `phone`, `country`, `city`, `token` FROM `users`"
                )
                queries.addAll(dropAndRename("users", newUsersTable))


                // Eliminamos la ciudad de urls de actividades, cats, menu y guides
                languageUtils.supportedLanguages.forEach { language ->
                    val cityName = cityTextsImpl.getCityName(language)
                    // Runs after the rebuilds, so the UPDATEs act on the renamed tables that
                    // already have their new columns. Each language adds nine statements.
                    removeCityFromUrl(queries, cityName)
                }


                // Re-enabled only after the URL rewrites, which change key columns such as slug.
                queries.add(PUT_ON_FOREIGN_KEYS)

                return queries.toList()
            }
        }

        /**
         * Adds six nullable REAL price columns. With no default, existing rows read NULL, so no
         * rebuild is needed.
         */
        val MIGRATION_12_13 = object : CustomMigrationModel(12, 13) {
            override fun prepareQueries(): List<String> {
                val queries: ArrayList<String> = arrayListOf()

                queries.add(PUT_OFF_FOREIGN_KEYS)

                // Modifica la tabl de activities
                queries.add("ALTER TABLE `activities` ADD COLUMN `minPrice_cop` REAL")
                // Each ALTER adds one column, so the six statements are independent of their
                // order.
                queries.add("ALTER TABLE `activities` ADD COLUMN `minPrice_clp` REAL")
                queries.add("ALTER TABLE `activities` ADD COLUMN `minPrice_pen` REAL")
                queries.add("ALTER TABLE `activities` ADD COLUMN `officialPrice_cop` REAL")
                queries.add("ALTER TABLE `activities` ADD COLUMN `officialPrice_clp` REAL")
                queries.add("ALTER TABLE `activities` ADD COLUMN `officialPrice_pen` REAL")

                queries.add(PUT_ON_FOREIGN_KEYS)

                return queries.toList()
            }
        }

        /**
         * No schema change from 11 to 12.
         */
        val MIGRATION_11_12 = object : CustomMigrationModel(11, 12) {
            override fun prepareQueries(): List<String> {
                return emptyList()
            }
        }

        /**
         * Creates bookings_transfer_details with a plain CREATE TABLE, so this step fails if that
         * table already exists.
         */
        val MIGRATION_10_11 = object : CustomMigrationModel(10, 11) {
            override fun prepareQueries(): List<String> {
                val queries: ArrayList<String> = arrayListOf()

                queries.add(PUT_OFF_FOREIGN_KEYS)

                // Crea la tabla de los detalles de las reservas de traslados
                val transferDetailsTableName = "bookings_transfer_details"
                // Only the four vehicle_ columns carry defaults. Every other NOT NULL column needs
                // a value on each insert.
                queries.add(
                    "CREATE TABLE `$transferDetailsTableName` (`pin` INTEGER NOT NULL, `randomPin` INTEGER NOT NULL, `id` INTEGER NOT NULL, `additionalInformation` TEXT, `cancellation` TEXT NOT NULL, `currency` TEXT NOT NULL, `date` TEXT NOT NULL, `deposit` REAL NOT NULL, `depositCurrency` TEXT, `dropOffDataA` TEXT NOT NULL, `dropOffDataB` TEXT NOT NULL, `dropOffZoneType` INTEGER NOT NULL, `email` TEXT NOT NULL, `checkedLuggage` INTEGER NOT NULL, `language` TEXT NOT NULL, `name` TEXT NOT NULL, `paidAmount` REAL NOT NULL, `paidCurrency` TEXT NOT NULL, `phone` TEXT NOT NULL, `phonePrefix` TEXT NOT NULL, `pickUpDataA` TEXT NOT NULL, `pickUpDataB` TEXT NOT NULL, `pickUpZoneType` INTEGER NOT NULL, `providerEmail` TEXT, `providerName` TEXT NOT NULL, `providerPhone` TEXT, `surname` TEXT NOT NULL, `time` TEXT NOT NULL, `people` INTEGER NOT NULL, `totalPrice` REAL NOT NULL, `totalPriceInDisplayCurrency` REAL NOT NULL, `textRoute` TEXT NOT NULL, `vehicle` TEXT NOT NULL, `from` TEXT NOT NULL, `to` TEXT NOT NULL, `paymentAccepted_acceptsEUR` INTEGER NOT NULL, `paymentAccepted_acceptsUSD` INTEGER NOT NULL, `paymentAccepted_acceptsLocal` INTEGER NOT NULL, `vehicle_imageUrl` TEXT DEFAULT '',`vehicle_description` TEXT DEFAULT '',`vehicle_bagsCapacity` INTEGER NOT NULL DEFAULT 0,`vehicle_handbagsCapacity` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))"
                )


                queries.add(PUT_ON_FOREIGN_KEYS)

                return queries.toList()
            }
        }

        /**
         * Drops nine named indexes and extends activities in place. It rebuilds
         * activities_categories, bookings, countries and users, and creates the booking detail,
         * grouped booking, zones and auth_tokens tables. Plain CREATE TABLE is used, so those
         * tables must not exist yet.
         */
        val MIGRATION_9_10 = object : CustomMigrationModel(9, 10) {
            override fun prepareQueries(): List<String> {
                val queries: ArrayList<String> = arrayListOf()

                // Must come before the index drops and rebuilds that follow.
                queries.add(PUT_OFF_FOREIGN_KEYS)


                // Elimina todos los indices

                queries.addAll(
                    dropIndex(
                        "index_activities_categories_activityUrl",
                        "index_activities_categories_categoryIdLanguage",
                        "index_categories_categoryId",
                        "index_categories_id",
                        "index_categories_language",
                        "index_cities_url",
                        "index_cities_urlTranslated",
                        "index_countries_url",
                        "index_countries_urlTranslated"
                    )
                )


                // Modificar la tabla de activities

                queries.add(
                    "ALTER TABLE `activities` ADD COLUMN `freeCancelHours` INTEGER NOT NULL DEFAULT 0"
                )
                // In SQLite, a NOT NULL column added by ALTER TABLE needs a non-null DEFAULT. So
                // currency starts as 'EUR' and id as 0 in every existing row, like freeCancelHours
                // above.
                queries.add("ALTER TABLE `activities` ADD COLUMN `currency` TEXT NOT NULL DEFAULT 'EUR'")
                queries.add("ALTER TABLE `activities` ADD COLUMN `id` INTEGER NOT NULL DEFAULT 0")
                // The price columns are nullable and start as NULL, so they need no default.
                queries.add("ALTER TABLE `activities` ADD COLUMN `minPrice_brl` REAL")
                queries.add("ALTER TABLE `activities` ADD COLUMN `minPrice_mxn` REAL")
                queries.add("ALTER TABLE `activities` ADD COLUMN `minPrice_ars` REAL")
                queries.add("ALTER TABLE `activities` ADD COLUMN `officialPrice_brl` REAL")
                queries.add("ALTER TABLE `activities` ADD COLUMN `officialPrice_mxn` REAL")
                queries.add("ALTER TABLE `activities` ADD COLUMN `officialPrice_ars` REAL")


                // Modificar la tabla de categorías de las actividades

                val newActivitiesCategoriesTable = "activities_categories_new"
                // activities_categories keeps only its two key columns here.
                queries.add(
                    "CREATE TABLE `${newActivitiesCategoriesTable}` (`activityUrl` TEXT NOT NULL, `categoryIdLanguage` TEXT NOT NULL, PRIMARY KEY(`activityUrl`, `categoryIdLanguage`))"
                )
                // Copies both key columns. Any other columns the old table had are not selected,
                // so they are dropped with it.
                queries.add(
                    "INSERT INTO `${newActivitiesCategoriesTable}` SELECT `activityUrl`, `categoryIdLanguage` FROM `activities_categories`"
                )
                // The replaced table comes without the indexes dropped above.
                queries.addAll(dropAndRename("activities_categories", newActivitiesCategoriesTable))


                // Actualiza la tabla de bookings
                val newBookingsTable = "bookings_new"
                // bookings is rebuilt with its 36 columns keyed by id.
                queries.add(
                    "CREATE TABLE `$newBookingsTable` (`id` INTEGER NOT NULL, `cityId` TEXT, `cityName` TEXT, `cityUrl` TEXT, `bookingType` TEXT, `activityType` TEXT, `target` TEXT, `date` TEXT, `time` TEXT, `status` INTEGER NOT NULL, `currencySymbol` TEXT, `totalPrice` REAL NOT NULL, `totalPaxes` INTEGER NOT NULL, `activityPin` INTEGER, `activityTitle` TEXT, `activityImageUrl` TEXT, `activityLanguage` TEXT, `activityDeposit` REAL NOT NULL, `activityUrl` TEXT, `transferDeposit` REAL NOT NULL, `transferRoute` TEXT, `transferPin` INTEGER, `transferFrom` TEXT, `transferTo` TEXT, `vehicle_imageUrl` TEXT, `vehicle_description` TEXT, `vehicle_bagsCapacity` INTEGER, `vehicle_handbagsCapacity` INTEGER, `rating_status` TEXT, `rating_comment` TEXT, `rating_answer` TEXT, `rating_activityRating` TEXT, `rating_transferPunctuality` TEXT, `rating_transferVehicle` TEXT, `rating_transferDriver` TEXT, `rating_transferRecommended` INTEGER, PRIMARY KEY(`id`))"
                )
                // Copies every bookings column by position, in the same order as the table just
                // created.
                queries.add(
                    "INSERT INTO `$newBookingsTable` SELECT `id`, `cityId`, `cityName`, `cityUrl`, `bookingType`, `activityType`, `target`, `date`, `time`, `status`, `currencySymbol`, `totalPrice`, `totalPaxes`, `activityPin`, `activityTitle`, `activityImageUrl`, `activityLanguage`, `activityDeposit`, `activityUrl`, `transferDeposit`, `transferRoute`, `transferPin`, `transferFrom`, `transferTo`, `vehicle_imageUrl`, `vehicle_description`, `vehicle_bagsCapacity`, `vehicle_handbagsCapacity`, `rating_status`, `rating_comment`, `rating_answer`, `rating_activityRating`, `rating_transferPunctuality`, `rating_transferVehicle`, `rating_transferDriver`, `rating_transferRecommended` FROM `bookings`"
                )
                // The old bookings is dropped before the copy takes its name.
                queries.addAll(dropAndRename("bookings", newBookingsTable))


                // Crea la tabla de los detalles de las actividades
                val activitiesDetailsTableName = "bookings_activities_details"
                // A new table for activity booking details, keyed by id, with many NOT NULL
                // columns that have no default.
                queries.add(
                    "CREATE TABLE `$activitiesDetailsTableName` (`pin` INTEGER NOT NULL, `accommodations` TEXT, `activityId` INTEGER NOT NULL, `additionalInformation` TEXT NOT NULL, `cancelPolicyText` TEXT, `cancelPrice` TEXT, `cityName` TEXT NOT NULL, `cityUrl` TEXT NOT NULL, `comments` TEXT, `currency` TEXT NOT NULL, `date` TEXT NOT NULL, `deposit` REAL NOT NULL, `depositCurrency` TEXT NOT NULL, `email` TEXT NOT NULL, `bookingDate` TEXT NOT NULL, `headerImageUrl` TEXT NOT NULL, `id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `notModifiableText` TEXT, `peopleAsText` TEXT NOT NULL, `peopleTypes` TEXT, `phone` TEXT NOT NULL, `phonePrefix` TEXT NOT NULL, `providerCode` TEXT, `providerEmail` TEXT, `providerName` TEXT NOT NULL, `providerPhone` TEXT, `surname` TEXT NOT NULL, `time` TEXT, `title` TEXT NOT NULL, `originalTitle` TEXT, `people` INTEGER NOT NULL, `totalPrice` REAL NOT NULL, `totalPriceInDisplayCurrency` REAL NOT NULL, `tourGrade` TEXT NOT NULL, `url` TEXT NOT NULL, `voucher` INTEGER NOT NULL, `voucherData` TEXT, `warnings` TEXT, `meetingPointBooking_address` TEXT, `meetingPointBooking_fullAddress` TEXT, `meetingPointBooking_longitude` REAL, `meetingPointBooking_latitude` REAL, PRIMARY KEY(`id`))"
                )


                // The past and pending grouping tables share one shape: one row per year with a
                // cities text column.
                val pastBookingsGroupTableName = "bookings_grouped_past"
                queries.add(
                    "CREATE TABLE `$pastBookingsGroupTableName` (`year` INTEGER NOT NULL, `cities` TEXT NOT NULL, PRIMARY KEY(`year`))"
                )


                val pendingBookingsGroupTableName = "bookings_grouped_pending"
                // Created the same way as the past table, so it likewise must not exist yet.
                queries.add(
                    "CREATE TABLE `$pendingBookingsGroupTableName` (`year` INTEGER NOT NULL, `cities` TEXT NOT NULL, PRIMARY KEY(`year`))"
                )


                // Modifica las ciudades
                queries.add(
                    "ALTER TABLE `cities` ADD COLUMN `urlPartial` TEXT NOT NULL DEFAULT ''"
                )

                // countries is rebuilt with url as its key, after the ALTER that gives cities its
                // urlPartial column.
                val newCountriesTable = "countries_new"
                queries.add(
                    "CREATE TABLE `$newCountriesTable` (`url` TEXT NOT NULL, `name` TEXT, `urlTranslated` TEXT NOT NULL, `imageSlugCity` TEXT, `imageSlugCountry` TEXT, `transfers` INTEGER NOT NULL, `numActivities` INTEGER NOT NULL, `numPeople` INTEGER NOT NULL, `numReviews` INTEGER NOT NULL, `rating` REAL NOT NULL, `guide` TEXT, `language` TEXT, PRIMARY KEY(`url`))"
                )
                // Copies all twelve country columns by position.
                queries.add(
                    "INSERT INTO `$newCountriesTable` SELECT `url`, `name`, `urlTranslated`, `imageSlugCity`, `imageSlugCountry`, `transfers`, `numActivities`, `numPeople`, `numReviews`, `rating`, `guide`, `language` FROM `countries`"
                )
                queries.addAll(dropAndRename("countries", newCountriesTable))


                // Modifica los usuarios

                val newUserTable = "users_new"
                // users is rebuilt keyed by id, with every other column NOT NULL.
                queries.add(
                    "CREATE TABLE `$newUserTable` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `surname` TEXT NOT NULL, `email` TEXT NOT NULL, `prefix` TEXT NOT NULL, `phone` TEXT NOT NULL, `country` TEXT NOT NULL, `city` TEXT NOT NULL, `token` TEXT NOT NULL, PRIMARY KEY(`id`))"
                )
                // Copies all nine user columns. Old rows with NULL in any of them would make this
                // INSERT fail.
                queries.add(
                    "INSERT INTO `$newUserTable` SELECT `id`, `name`, `surname`, `email`, `prefix`, `phone`, `country`, `city`, `token` FROM `users`"
                )
                queries.addAll(dropAndRename("users", newUserTable))


                // Crea las zonas
                queries.add(
                    "CREATE TABLE `zones` (`url` TEXT NOT NULL, `name` TEXT, `urlTranslated` TEXT, `imageSlugCity` TEXT, `imageSlugCountry` TEXT, `language` TEXT, PRIMARY KEY(`url`))"
                )


                // Crea el token del servidor
                queries.add(
                    "CREATE TABLE `auth_tokens` (`token` TEXT NOT NULL, `expiresIn` TEXT NOT NULL, PRIMARY KEY(`token`))"
                )


                // Enforcement comes back once every new and rebuilt table exists.
                queries.add(PUT_ON_FOREIGN_KEYS)

                return queries.toList()
            }
        }

        /**
         * Returns two statements in order: DROP TABLE IF EXISTS old, then a rename of temp to
         * future, which defaults to old. For example, dropAndRename("users", "users_new") drops
         * users and then renames users_new to users. IF EXISTS lets the drop pass when old is
         * already absent.
         */
        private fun dropAndRename(
            old: String, temp: String, future: String = old
        ): List<String> {
            val queries: ArrayList<String> = arrayListOf()
            queries.add(dropTable(old))
            queries.add(renameTable(temp, future))
            return queries.toList()
        }

        /**
         * The table name is inserted without backquotes, so it must be a plain identifier.
         */
        private fun dropTable(table: String): String {
            return "DROP TABLE IF EXISTS $table"
        }

        /**
         * Builds SQLite's in-place rename. futureTableName must be free when it runs, which
         * dropAndRename ensures by dropping first.
         */
        private fun renameTable(
            currentTableName: String, futureTableName: String
        ): String {
            return "ALTER TABLE $currentTableName RENAME TO $futureTableName"
        }

        /**
         * ifEmpty replaces an empty index argument with a name built from the table and column, so
         * createIndex("menu_page", "slug") gives index_menu_page_slug. IF NOT EXISTS makes the
         * statement a no-op when an index of that name already exists.
         */
        private fun createIndex(table: String, column: String, index: String = ""): String {
            val indexName = index.ifEmpty { "index_${table}_$column" }
            return "CREATE INDEX IF NOT EXISTS `$indexName` ON `$table` (`$column`)"
        }

        /**
         * Produces one DROP INDEX IF EXISTS per name, in argument order. Absent indexes cause no
         * error, and calling it with no arguments gives an empty list.
         */
        private fun dropIndex(vararg indexes: String): List<String> {
            return indexes.map { "DROP INDEX IF EXISTS $it" }
        }

        /**
         * Appends nine UPDATEs that replace every '/city/' segment with a single slash, so 'x/C/y'
         * becomes 'x/y'. Only a city name bounded by slashes on both sides matches, so a trailing
         * 'x/C' stays as it is.
         */
        fun removeCityFromUrl(queries: MutableList<String>, city: String) {
            // activities
            queries.add(
                "UPDATE `activities` SET `urlAbsolute` = REPLACE(`urlAbsolute`, '/${city}/', '/')"
            )

            // categories
            queries.add(
                "UPDATE `activities_categories` SET `activityUrl` = REPLACE(`activityUrl`, '/${city}/', '/')"
            )

            // guide
            queries.add(
                "UPDATE `guide_pages` SET `slug` = REPLACE(`slug`, '/${city}/', '/')"
            )

            // menu
            queries.add(
                "UPDATE `menu_page` SET `parentId` = REPLACE(`parentId`, '/${city}/', '/')"
            )
            // Each menu_page text column is rewritten by its own statement: parentId above, then
            // slug, parentSlug and options.
            queries.add(
                "UPDATE `menu_page` SET `slug` = REPLACE(`slug`, '/${city}/', '/')"
            )
            queries.add(
                "UPDATE `menu_page` SET `parentSlug` = REPLACE(`parentSlug`, '/${city}/', '/')"
            )
            queries.add(
                "UPDATE `menu_page` SET `options` = REPLACE(`options`, '/${city}/', '/')"
            )

            // Favorites
            queries.add(
                "UPDATE `favourite_activities` SET `slug` = REPLACE(`slug`, '/${city}/', '/')"
            )
            // slug is the primary key of both favourite tables, as it is of guide_pages. If two
            // slugs become equal after the replacement, the UPDATE fails on the key.
            queries.add(
                "UPDATE `favourite_pages` SET `slug` = REPLACE(`slug`, '/${city}/', '/')"
            )
        }

        /**
         * Appends three UPDATEs that replace oldDomain with newDomain only in rows not already
         * starting with newDomain. 'U/acts/x' becomes 'U/acts/C/x', and a row already at
         * 'U/acts/C/x' is skipped, so running it again does not add C twice. LIKE treats % and _
         * in newDomain as wildcards and ignores ASCII case.
         */
        fun addCityNameInUrl(
            queries: MutableList<String>,
            oldDomain: String,
            newDomain: String,
            language: String
        ) {
            // Activities
            queries.add(
                "UPDATE `activities` SET `urlAbsolute` = REPLACE(`urlAbsolute`, '${oldDomain}', '${newDomain}') WHERE urlAbsolute NOT LIKE '${newDomain}%'"
            )

            // categories
            queries.add(
                "UPDATE `activities_categories` SET `activityUrl` = REPLACE(`activityUrl`, '${oldDomain}', '${newDomain}') WHERE activityUrl NOT LIKE '${newDomain}%'"
            )

            // Favorites
            queries.add(
                "UPDATE `favourite_activities` SET `slug` = REPLACE(`slug`, '${oldDomain}', '${newDomain}') WHERE slug NOT LIKE '${newDomain}%'"
            )
        }

        fun updateDomain(oldDomain: String, newDomain: String): List<String> {
            val queries: ArrayList<String> = arrayListOf()

            queries.add(PUT_OFF_FOREIGN_KEYS)

            // Activities
            queries.add(
                "UPDATE `activities` SET `urlAbsolute` = REPLACE(`urlAbsolute`, '${oldDomain}', '${newDomain}')"
            )

            // categories
            queries.add(
                "UPDATE `activities_categories` SET `activityUrl` = REPLACE(`activityUrl`, '${oldDomain}', '${newDomain}')"
            )

            // guide
            queries.add(
                "UPDATE `guide_pages` SET `slug` = REPLACE(`slug`, '${oldDomain}', '${newDomain}')"
            )

            // menu
            queries.add(
                "UPDATE `menu_page` SET `parentId` = REPLACE(`parentId`, '${oldDomain}', '${newDomain}')"
            )
            // Like removeCityFromUrl, every path-bearing column of menu_page gets its own REPLACE.
            queries.add(
                "UPDATE `menu_page` SET `slug` = REPLACE(`slug`, '${oldDomain}', '${newDomain}')"
            )
            queries.add(
                "UPDATE `menu_page` SET `parentSlug` = REPLACE(`parentSlug`, '${oldDomain}', '${newDomain}')"
            )
            queries.add(
                "UPDATE `menu_page` SET `options` = REPLACE(`options`, '${oldDomain}', '${newDomain}')"
            )

            // Favorites
            queries.add(
                "UPDATE `favourite_activities` SET `slug` = REPLACE(`slug`, '${oldDomain}', '${newDomain}')"
            )
            // This rewrite changes a key column, so two slugs that end up equal make this UPDATE
            // fail.
            queries.add(
                "UPDATE `favourite_pages` SET `slug` = REPLACE(`slug`, '${oldDomain}', '${newDomain}')"
            )
            // Closes the list so enforcement resumes after every rewrite.
            queries.add(PUT_ON_FOREIGN_KEYS)

            return queries.toList()
        }
    }
}
