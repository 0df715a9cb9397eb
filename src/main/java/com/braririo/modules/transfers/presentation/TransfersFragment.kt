/*
 * Configures the core transfers fragment for this app: the URL it loads and what its finish
 * callback does.
 */
package com.braririo.modules.transfers.presentation

import com.braririo.core.CoreManager
import com.braririo.core.modules.transfers.presentation.CoreTransfersFragment

/**
 * The transfers tab of MainActivity: the site's transfers page in the user's currency. After a
 * transfer is added to the cart, the dialog's cart button opens the cart.
 */
class TransfersFragment : CoreTransfersFragment() {

    /**
     * requireContext throws if the callback runs after the fragment is detached.
     */
    override var finishCallback: () -> Unit = { CoreManager.navigator.navigateToCart(requireContext()) }

    companion object {
        /**
         * The tab on the site's transfers page: urlInicio followed by the app's transfers path.
         */
        fun newInstance(): TransfersFragment {
            val url = CoreManager.urlUtils.removeDuplicateSlashes(
                CoreManager.buildConfig.urlInicio + CoreManager.stringTextUtils.getTransferPathRelative()
            )
            // Only the arguments of a core instance are reused, so this subclass receives the URL
            // exactly as CoreTransfersFragment stores it.
            return TransfersFragment().apply { arguments = CoreTransfersFragment.newInstance(url).arguments }
        }
    }
}
