package com.braririo.core.modules.favourites.domain

import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel

/**
 * Sets an item as favourite, or takes it out of the favourites when it already is one.
 */
abstract class CoreAbsToggleFavouriteViewModel<T> : CoreBaseKtViewModel() {

    /**
     * Accepts null so screens can pass what they hold; each subclass decides what null does.
     */
    abstract fun toggle(favourite: T?)
}
