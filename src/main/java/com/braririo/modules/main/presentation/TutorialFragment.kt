/*
 * Shows one tutorial page. Its index comes from the arguments set by newInstance and selects a
 * title and a text from two parallel string tables.
 */
package com.braririo.modules.main.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.braririo.R
import com.braririo.core.app.presentation.fragments.CoreBaseFragment

/**
 * One page of the first-launch tutorial: a title and a text.
 */
class TutorialFragment : CoreBaseFragment() {

    override fun onCreateFragment() {
        withViews(R.layout.fragment_tutorial)
    }

    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {
        // requireArguments throws if the fragment has no arguments. A bundle without the key reads
        // as page 0.
        val page = requireArguments().getInt(KEY_PAGE)
        // The index must be in 0 until PAGES, which is 0 to 4. Index 5 throws
        // ArrayIndexOutOfBoundsException.
        view.findViewById<TextView>(R.id.tvTutorialTitle).setText(TITLES[page])
        view.findViewById<TextView>(R.id.tvTutorialText).setText(TEXTS[page])
    }

    companion object {
        private const val KEY_PAGE = "KEY_PAGE"
        private val TITLES = intArrayOf(
            R.string.tutorial_title_page_1, R.string.tutorial_title_page_2, R.string.tutorial_title_page_3,
            R.string.tutorial_title_page_4, R.string.tutorial_title_page_5
        )
        private val TEXTS = intArrayOf(
            R.string.tutorial_text_page_1, R.string.tutorial_text_page_2, R.string.tutorial_text_page_3,
            R.string.tutorial_text_page_4, R.string.tutorial_text_page_5
        )
        /**
         * PAGES counts TITLES only, so TEXTS must keep the same length, five in both.
         */
        val PAGES = TITLES.size

        /**
         * Page indices are 0-based, so newInstance(0) shows tutorial_title_page_1.
         */
        fun newInstance(page: Int) = TutorialFragment().apply { arguments = Bundle().apply { putInt(KEY_PAGE, page) } }
    }
}
