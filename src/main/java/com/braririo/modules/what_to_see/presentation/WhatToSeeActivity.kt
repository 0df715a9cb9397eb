/*
 * Screen that hosts one fragment, built from a menu page and a slug index carried in the launch
 * intent. getCallingIntent writes both extras, and setup reads them back.
 */
package com.braririo.modules.what_to_see.presentation

import android.content.Context
import android.content.Intent
import com.braririo.R
import com.braririo.core.app.presentation.BaseActivity
import com.braririo.modules.guide_pages.domain.models.MenuGuidePageModel

class WhatToSeeActivity : BaseActivity() {

    companion object {

        private const val KEY_MENU = "KEY_MENU"
        private const val KEY_SLUG_INDEX = "KEY_SLUG_INDEX"

        fun getCallingIntent(context: Context, menuPage: MenuGuidePageModel, slugIndex: String): Intent {

            val intent = Intent(context, WhatToSeeActivity::class.java)
            intent.putExtra(KEY_MENU, menuPage)
            intent.putExtra(KEY_SLUG_INDEX, slugIndex)

            return intent
        }
    }

    override fun setup() = initWhatToSeeFragment()

    private fun initWhatToSeeFragment() = setFragment(
        R.id.containerWhatToSeeFragment,
        WhatToSeeFragment.newInstance(
            obtainMenu(),
            obtainSlugIndex()
        )
    )

    /**
     * The cast throws if KEY_MENU is missing or holds another type, so launch only through
     * getCallingIntent.
     */
    private fun obtainMenu() = getExtra(KEY_MENU) as MenuGuidePageModel

    /**
     * Falls back to an empty string when the extra is absent.
     */
    private fun obtainSlugIndex() = getExtraString(KEY_SLUG_INDEX, "")

    override fun getActivityLayout() = R.layout.activity_what_to_see

}
