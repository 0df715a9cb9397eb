/*
 * A zero-argument function that always returns the activity it was built with.
 * CoreBookingActivityDetailActivityLazyViewModel2 passes it to setActivity.
 */
package com.braririo.core.modules.booking_activity_detail.presentation

import androidx.appcompat.app.AppCompatActivity
import kotlin.jvm.internal.Lambda

class CoreBookingActivityDetailActivityLazyViewModel2Activity(activity: AppCompatActivity) :
    Lambda<AppCompatActivity>(0), () -> AppCompatActivity {
    override fun invoke(): AppCompatActivity {
        return this.activity
    }

    private val activity: AppCompatActivity

    init {
        this.activity = activity
    }
}
