/*
 * Adapts a Kotlin function to SwipeRefreshLayout's refresh callback, calling it once for each
 * onRefresh.
 */
package com.braririo.core.modules.booking_activity_detail.presentation

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class CoreBookingActivityDetailActivitySwipeRefreshListener(private val function: () -> Unit) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        this.function()
    }
}
