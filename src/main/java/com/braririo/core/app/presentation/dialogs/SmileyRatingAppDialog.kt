/*
 * Presents a rating dialog with a close icon and five smiley faces from very satisfied to very
 * dissatisfied. Each tap calls the matching SmileyListener method and then hides the dialog. All
 * the wiring is done in setup() on views from the dialog_smiley_rating_app layout.
 */
package com.braririo.core.app.presentation.dialogs

import android.content.Context
import android.widget.ImageView
import com.braririo.core.R
import com.braririo.core.app.presentation.CoreBaseDialog

class SmileyRatingAppDialog(context: Context,
                            private val smileyListener: SmileyListener
) : CoreBaseDialog(context) {

	override fun style(): Int {
		return R.style.CoreAppTheme_CustomDialog
	}

	override fun contentView(): Int {
		return R.layout.dialog_smiley_rating_app
	}

	override fun setup() {

		// Closing counts as a choice of its own: the listener is told through onClickClose instead
		// of the dialog closing silently.
		dialog.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
			smileyListener.onClickClose()
			hide()
		}

		dialog.findViewById<ImageView>(R.id.imgVerySatisfied).setOnClickListener {
			smileyListener.onClickVerySatisfied()
			hide()
		}

		dialog.findViewById<ImageView>(R.id.imgSatisfied).setOnClickListener {
			smileyListener.onClickSatisfied()
			hide()
		}

		dialog.findViewById<ImageView>(R.id.imgNeutral).setOnClickListener {
			smileyListener.onClickNeutral()
			hide()
		}

		dialog.findViewById<ImageView>(R.id.imgDissatisfied).setOnClickListener {
			smileyListener.onClickDissatisfied()
			hide()
		}

		dialog.findViewById<ImageView>(R.id.imgVeryDissatisfied).setOnClickListener {
			smileyListener.onClickVeryDissatisfied()
			hide()
		}

	}

	/**
	 * Implementers must handle all six callbacks, and each tap fires exactly one of them before
	 * hide().
	 */
	interface SmileyListener {

		fun onClickClose()
		fun onClickVerySatisfied()
		fun onClickSatisfied()
		fun onClickNeutral()
		fun onClickDissatisfied()
		fun onClickVeryDissatisfied()

	}

}
