/*
 * Shows a two-button confirmation dialog: the constructor fills the title and description views
 * from the given strings and wires OK and Cancel to run their callbacks, which default to no-ops,
 * and then hide the dialog.
 */
package com.braririo.core.app.presentation.dialogs

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.braririo.core.R
import com.braririo.core.app.presentation.CoreBaseDialog

open class DefaultDialog(context: Context,
                         private val title: String,
                         private val description: String,
                         private val clickOk: () -> Unit = {},
                         private val clickCancel: () -> Unit = {}
) : CoreBaseDialog(context) {

	init {

		dialog.findViewById<TextView>(R.id.tvTitleDialog).text = title
		dialog.findViewById<TextView>(R.id.tvDescriptionDialog).text = description

		dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
			clickOk()
			hide()
		}

		dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
			clickCancel()
			hide()
		}

	}

	override fun style(): Int {
		return R.style.CoreAppTheme_CustomDialog
	}

	override fun contentView(): Int {
		return R.layout.dialog_default
	}

	// Left empty because all view wiring is done in the init block above.
	override fun setup() {}

}
