/*
 * Uses the full-screen style and, once the dialog is shown, stretches its window to the screen's
 * full width and height.
 */
package com.braririo.core.app.presentation.dialogs

import android.content.Context
import android.view.ViewGroup
import com.braririo.core.R
import com.braririo.core.app.presentation.CoreBaseDialog

/**
 * A CoreBaseDialog that covers the whole screen.
 */
abstract class CoreBaseDialogFullScreen(context: Context) : CoreBaseDialog(context) {

    override fun style(): Int = R.style.CoreAppTheme_FullScreenDialog

    override fun show() {
        super.show()
        // The window is null-checked, so a dialog without a window is left as it is.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
