/*
 * Binds the account screen to AccountViewModel. The button calls logOut, and the user LiveData
 * decides which of the two views shows. Loading states are ignored, so the previous view stays
 * until a result arrives. A failed result is shown the same way as a signed-out user.
 */
package com.braririo.modules.account.presentation

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.braririo.R
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.fragments.CoreBaseFragment
import com.braririo.core.modules.user.data.models.CoreUserModel
import com.braririo.kosmo.lazyViewModel
import com.braririo.kosmo.of
import com.braririo.modules.account.domain.AccountViewModel

/**
 * The profile tab: the signed-in user, with log out; a notice while nobody is signed in.
 */
class AccountFragment : CoreBaseFragment() {

    private val accountViewModel: AccountViewModel by lazyViewModel()

    override fun onCreateFragment() {
        withViews(R.layout.fragment_account)
    }

    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {
        R.id.btnLogOut.of<View>(view).setOnClickListener { accountViewModel.logOut() }
        // Observing with viewLifecycleOwner ends the observation with the view, so a destroyed
        // view is never updated.
        accountViewModel.user.observe(viewLifecycleOwner) { resource ->
            if (resource.status != Status.LOADING) showUser(view, if (resource.isSuccess()) resource.data else null)
        }
    }

    private fun showUser(view: View, user: CoreUserModel?) {
        // Exactly one of the container and the notice is visible at any time.
        R.id.containerAccountUser.of<View>(view).visibility = if (user != null) View.VISIBLE else View.GONE
        R.id.tvAccountNoUser.of<View>(view).visibility = if (user != null) View.GONE else View.VISIBLE
        if (user != null) {
            // The trim drops the space when a part is empty: name "Ann" with surname "" shows
            // "Ann".
            R.id.tvAccountName.of<TextView>(view).text = "${user.name} ${user.surname}".trim()
            R.id.tvAccountEmail.of<TextView>(view).text = user.email
        }
    }
}
