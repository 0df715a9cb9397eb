package com.braririo.core.app.commons.extensions

import android.view.animation.Animation

/**
 * Sets the view's single animation listener, replacing any earlier one; callbacks left out default
 * to doing nothing.
 */
fun Animation.listener(start: (Animation?) -> Unit = {},
                       end: (Animation?) -> Unit = {},
                       repeat: (Animation?) -> Unit = {}) {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(p0: Animation?) {
            repeat.invoke(p0)
        }

        override fun onAnimationEnd(p0: Animation?) {
            end.invoke(p0)
        }

        override fun onAnimationStart(p0: Animation?) {
            start.invoke(p0)
        }
    })
}
