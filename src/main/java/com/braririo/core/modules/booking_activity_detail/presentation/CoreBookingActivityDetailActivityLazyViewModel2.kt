/*
 * Supplies the DownloadFileViewModel scoped to the stored activity, as a zero-argument function.
 * ViewModelProvider returns the existing instance for that activity if there is one, and a
 * KosmoViewModel is given an activity supplier before it is returned.
 */
package com.braririo.core.modules.booking_activity_detail.presentation

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.braririo.core.modules.download_pdfs.domain.DownloadFileViewModel
import com.braririo.kosmo.KosmoViewModel
import kotlin.jvm.internal.Lambda

class CoreBookingActivityDetailActivityLazyViewModel2(activity: AppCompatActivity) :
    Lambda<ViewModel>(0), () -> ViewModel {
    override fun invoke(): ViewModel {
        val viewModel: ViewModel =
            ViewModelProvider(activity).get(DownloadFileViewModel::class.java)
        // A view model that is not a KosmoViewModel is returned without an activity supplier.
        if (viewModel is KosmoViewModel) {
            viewModel.setActivity(
                CoreBookingActivityDetailActivityLazyViewModel2Activity(
                    activity
                )
            )
        }
        return viewModel
    }

    private val activity: AppCompatActivity

    init {
        this.activity = activity
    }
}
