package com.braririo.core.app.commons

import com.braririo.core.CoreManager
import com.braririo.core.app.commons.currency.CoreCurrencyUtilsImpl
import com.braririo.core.app.commons.date.CoreDateUtils
import com.braririo.core.app.commons.language.CoreLanguageUtils
import com.braririo.core.app.commons.preferences.CoreSharedPreferencesManager
import com.braririo.core.app.commons.url.CoreUrlUtilsImpl
import com.braririo.core.app.data.db.migrate_local_db.AbsInitDatabase
import com.braririo.core.app.data.remote_config.RemoteConfig
import com.google.gson.Gson

/*
 * Shortcuts to the services CoreManager holds.
 */

val coreCurrencyUtils: CoreCurrencyUtilsImpl get() = CoreManager.currencyUtils

val coreGson: Gson get() = CoreManager.gson

val coreLanguageUtils: CoreLanguageUtils get() = CoreManager.languageUtils

val coreUrlUtils: CoreUrlUtilsImpl<*> get() = CoreManager.urlUtils

val coreRemoteConfig: RemoteConfig get() = CoreManager.remoteConfig

val coreDateUtils: CoreDateUtils get() = CoreManager.dateUtils

val coreSharedPreferences: CoreSharedPreferencesManager get() = CoreManager.sharedPreferences

val coreDatabase: AbsInitDatabase get() = CoreManager.database
