/*
 * Contract for a dialog wrapper: show, hide, visibility check and cancelability.
 */
package com.braririo.core.app.presentation

import android.app.Dialog

interface CustomDialog {

    fun show()
    
    fun hide()
    
    fun isShowing(): Boolean
    
    fun setCancelable(isCancelable: Boolean): Dialog

}
