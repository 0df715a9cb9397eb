package com.braririo.app.presentation.navigators

import com.braririo.core.app.presentation.CoreNavigator

/**
 * The app's navigator: the core navigator's screens.
 */
class Navigator : CoreNavigator()
