/*
 * A full-size overlay built from view_info_favourite that removes itself from its parent when its
 * OK button is tapped.
 */
package com.braririo.app.presentation.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.braririo.R
import com.braririo.core.app.commons.extensions.showFastAnimated

/**
 * Shown over the screen after the user's first favourite: where favourites are kept. It goes away
 * with its button.
 */
class InfoFavouriteView(context: Context) : FrameLayout(context) {

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        LayoutInflater.from(context).inflate(R.layout.view_info_favourite, this, true)
        // Without a ViewGroup parent the tap does nothing.
        findViewById<android.view.View>(R.id.btnInfoFavouriteOk).setOnClickListener {
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach to a window, not only the first.
        showFastAnimated()
    }
}
