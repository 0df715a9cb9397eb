package com.braririo.app.presentation.fragments

import com.braririo.core.app.presentation.fragments.CoreBaseFragment

/**
 * Base of the fragments whose own toolbar shows the cart (set up with prepareCart).
 */
abstract class BaseToolbarCartFragment : CoreBaseFragment()
