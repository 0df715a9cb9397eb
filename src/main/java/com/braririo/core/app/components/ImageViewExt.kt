/*
 * Sets an ImageView's background to a random drawable from home1 to home10, looked up by name at
 * runtime.
 */
package com.braririo.core.app.components

import android.content.res.Resources
import android.widget.ImageView

fun <T : ImageView> T.loadRandomBackground() {
    val random = (1..10).random()
    setBackgroundResource(this.resources.getDrawableByName("home$random", this.context.packageName))
}

fun Resources.getDrawableByName(name: String, packageName: String): Int {
    return getIdentifier(name, "drawable", packageName)
}
