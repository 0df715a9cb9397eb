/*
 * Wraps the Animation's single listener slot with three optional lambdas, each a no-op by default,
 * so callers pass only the callbacks they need.
 */
package com.braririo.core.app.commons.extensions

import android.view.animation.Animation

fun Animation.listener(start: (Animation?) -> Unit = {},
                       end: (Animation?) -> Unit = {},
                       repeat: (Animation?) -> Unit = {}) {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
            repeat.invoke(animation)
        }

        override fun onAnimationEnd(animation: Animation?) {
            end.invoke(animation)
        }

        override fun onAnimationStart(animation: Animation?) {
            start.invoke(animation)
        }
    })
}
