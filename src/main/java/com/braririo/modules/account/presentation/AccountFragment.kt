package com.braririo.modules.account.presentation

import com.braririo.R
import com.braririo.core.app.presentation.fragments.CoreBaseFragment

/**
 * The profile tab.
 */
class AccountFragment : CoreBaseFragment() {

    override fun onCreateFragment() {
        withViews(R.layout.fragment_account)
    }
}
