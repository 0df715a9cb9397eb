/*
 * Wraps an id and an activity as a zero-argument function that returns a View. Each invoke passes
 * both to of and returns its result unchanged.
 */
package com.braririo.core.modules.booking_activity_detail.presentation

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.braririo.kosmo.of
import kotlin.jvm.internal.Lambda

class CoreBookingActivityDetailActivityLazyOn1(id: Int, activity: AppCompatActivity) :
    Lambda<View>(0), () -> View {
    override fun invoke(): View {
        return of(id, activity)
    }

    private val id: Int
    private val activity: AppCompatActivity

    init {
        this.id = id
        this.activity = activity
    }
}
