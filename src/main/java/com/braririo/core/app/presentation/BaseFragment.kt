package com.braririo.core.app.presentation

/**
 * The older name of the fragment base.
 */
typealias BaseFragment = com.braririo.core.app.presentation.fragments.CoreBaseFragment
