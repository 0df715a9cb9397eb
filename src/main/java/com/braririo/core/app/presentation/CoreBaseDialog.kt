/*
 * Wraps a platform Dialog that is built once, at construction, from a subclass's layout and style,
 * and exposes show, hide and cancel control through CustomDialog. Subclasses supply contentView,
 * style and setup, and setup runs on every show call before the dialog appears.
 */
package com.braririo.core.app.presentation

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

abstract class CoreBaseDialog(
    val context: Context
) : CustomDialog {

    lateinit var view: View
    open var dismissListener: () -> Unit = {}
    open var cancelListener: () -> Unit = {}
    protected val dialog: Dialog

    /**
     * This runs during construction, so contentView and style must not rely on subclass fields,
     * which are not yet set. The listener lambdas read the properties when the event fires, so
     * reassigning them later still takes effect.
     */
    init {
        dialog = Dialog(context, style()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(getViewInflated())
            setOnDismissListener { dismissListener() }
            setOnCancelListener { cancelListener() }
        }
    }

    private fun getViewInflated(): View {
        view = LayoutInflater.from(context).inflate(contentView(), null, false)
        return view
    }

    protected abstract fun setup()

    override fun isShowing(): Boolean {
        return dialog.isShowing
    }

    override fun show() {
        // Setup runs even when the dialog is already visible; in that case only the layout and
        // show steps are skipped.
        setup()
        if (!dialog.isShowing) {
            // The width fills the window and the height wraps the content, applied before each
            // show.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.show()
        }
    }

    override fun hide() {
        if (dialog.isShowing) dialog.dismiss()
    }

    final override fun setCancelable(isCancelable: Boolean): Dialog {
        dialog.setCancelable(isCancelable)
        return dialog
    }

    abstract fun contentView(): Int

    abstract fun style(): Int
}
