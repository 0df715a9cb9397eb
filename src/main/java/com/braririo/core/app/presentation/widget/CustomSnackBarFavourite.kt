/*
 * Shows a short Snackbar anchored to the given view, picking the removed or added message from the
 * flag; Snackbar.make searches up from that view for a parent to attach to.
 */
package com.braririo.core.app.presentation.widget

import android.view.View
import com.braririo.core.R
import com.google.android.material.snackbar.Snackbar

/**
 * The short notice after a tap on a heart.
 */
object CustomSnackBarFavourite {

    /**
     * isSelectedFavourite is the state before the tap: true when the item has just been taken out
     * of the favourites.
     */
    fun show(view: View, isSelectedFavourite: Boolean) {
        Snackbar.make(
            view,
            if (isSelectedFavourite) R.string.favourite_removed else R.string.favourite_added,
            Snackbar.LENGTH_SHORT
        ).show()
    }
}
