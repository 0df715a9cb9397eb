package com.braririo.core.app.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

/**
 * An entry of BottomNavigation: its icon over its label. iconPadding (dp) shrinks an icon whose
 * art fills its whole box; crossFade fades the item in when it becomes selected or unselected;
 * fragmentClass is the class of the page it stands for, which withInitialFragment looks for.
 */
class ItemBottomNavigation(
    val tag: String,
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    val iconPadding: Int = 0,
    val crossFade: Boolean = false,
    val fragmentClass: KClass<out Fragment>? = null
)
