/*
 * Gives each subclassed activity a base context that has been passed through the application's
 * updateBaseContextLocale before the activity uses it.
 */
package com.braririo.core.app.presentation

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.braririo.core.app.CoreApplication

abstract class AbsActivity : AppCompatActivity() {

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(CoreApplication.coreApplication.updateBaseContextLocale(context))
    }

}
