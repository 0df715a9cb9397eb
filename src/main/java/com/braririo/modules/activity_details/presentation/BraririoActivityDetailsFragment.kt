/*
 * Detail screen that shows a one-off info view the first time a user marks an activity as
 * favourite, and a snackbar on every other click. A view model reports whether that first time is
 * still pending. Its result is observed once the layout is set up and kept in a flag that the
 * click handler reads and clears.
 */
package com.braririo.modules.activity_details.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.braririo.app.presentation.views.InfoFavouriteView
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.widget.CustomSnackBarFavourite
import com.braririo.core.modules.braririo_activity_details.presentation.CoreAbsBraririoActivityDetailsFragment
import com.braririo.core.modules.favourites.data.LocalActivityModel
import com.braririo.modules.favourites.domain.IsFirstTimeFavouriteViewModel

import kotlin.LazyThreadSafetyMode

class BraririoActivityDetailsFragment : CoreAbsBraririoActivityDetailsFragment() {

    /**
     * Stays false until the view model reports success, so clicks before then always show the
     * snackbar.
     */
    private var isFirstTimeFavourite: Boolean = false

    private val firstTimeFavouriteViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(IsFirstTimeFavouriteViewModel::class.java).apply {
            setFragment { this@BraririoActivityDetailsFragment }
        }
    }

    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {
        super.setupLayout(view, layoutInflater, permissionsReady)

        initFirstTimeFavouriteViewModel()
    }

    private fun initFirstTimeFavouriteViewModel() {
        this.firstTimeFavouriteViewModel.result.observe(viewLifecycleOwner, Observer {
            // A successful result with null data is treated as still being the first time.
            if (it.status == Status.SUCCESS) isFirstTimeFavourite = it.data ?: true
        })
    }

    override fun onFavouriteClicked(isFavourite: Boolean) {
        // Only the branch where isFavourite is false can show the info view. The flag is cleared
        // locally before the view model persists it, so a second quick click goes to the snackbar.
        if (!isFavourite) {
            if (isFirstTimeFavourite) {
                isFirstTimeFavourite = false
                firstTimeFavouriteViewModel.setOffFirstFavourite()
                showInfoFavourite()
            } else {
                showSnackFavourite(isFavourite)
            }
        } else {
            showSnackFavourite(isFavourite)
        }
    }

    private fun showInfoFavourite() {
        rootView.addView(InfoFavouriteView(requireContext()))
    }

    private fun showSnackFavourite(isFavourite: Boolean) {
        CustomSnackBarFavourite.show(rootView, isFavourite)
    }

    companion object {
        fun newInstance(activity: LocalActivityModel) =
            BraririoActivityDetailsFragment().apply {
                arguments = Bundle().apply { putSerializable(KEY_ACTIVITY, activity) }
            }
    }
}
