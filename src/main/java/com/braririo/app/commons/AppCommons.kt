package com.braririo.app.commons

import com.braririo.app.commons.string_utils.CityTexts
import com.braririo.app.commons.string_utils.CityTextsImpl
import com.braririo.app.data.db.AppDatabase
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.crashlytics.Crashlytics
import com.braririo.core.app.commons.language.CoreLanguageUtils
import com.braririo.core.app.commons.logger.Logger
import com.braririo.core.app.commons.url.CoreUrlUtilsImpl
import com.braririo.core.app.data.executors.AppExecutors

/*
 * The app's shortcuts to the services CoreManager holds.
 */

val logger: Logger get() = CoreManager.logger

val crashlytics: Crashlytics get() = CoreManager.crashlytics

val executors: AppExecutors get() = CoreManager.executors

val languageUtils: CoreLanguageUtils get() = CoreManager.languageUtils

val urlUtils: CoreUrlUtilsImpl<*> get() = CoreManager.urlUtils

val cityTextsImpl: CityTexts = CityTextsImpl()

val database: AppDatabase get() = CoreManager.databaseAs(AppDatabase::class.java)
