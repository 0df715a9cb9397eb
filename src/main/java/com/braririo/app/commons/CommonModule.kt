/*
 * Supplies app-wide values to the Dagger graph, mostly under @Named qualifiers so several String
 * bindings can coexist; they come from the default locale, a string resource, BuildConfig or
 * literals.
 */
package com.braririo.app.commons

import android.content.Context
import com.braririo.BuildConfig
import com.braririo.R
import com.braririo.kosmo.string
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Named

@Module
object CommonModule {

  /**
   * Locale.toString joins language and country with an underscore, as in "es_ES".
   */
  @Named ("locale")
  @Provides
  fun providesLocale(): String = Locale.getDefault().toString()

  @Named ("sentryKey")
  @Provides
  fun providesSentryKey(@ApplicationContext context: Context) = context.string(R.string.key_sentry)

  @Named("environment")
  @Provides
  fun providesEnvironment() = "prod"

  @Named("mobileServices")
  @Provides
  fun providesMobileServices() = "google"

  /**
   * Unqualified, so any plain String injection gets this value.
   */
  @Provides
  fun providesPackageName() = "com.braririo.valladolid"

  @Named("versionCode")
  @Provides
  fun providesVersionCode() = BuildConfig.VERSION_CODE

  /**
   * The build's own version, as BuildConfig gives it to the user agent too.
   */
  @Named("versionName")
  @Provides
  fun providesVersionName() = BuildConfig.VERSION_NAME

}
