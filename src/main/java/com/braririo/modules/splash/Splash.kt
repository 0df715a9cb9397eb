/*
 * Overlays a splash view on the activity's content and schedules its removal on the main looper.
 */
package com.braririo.modules.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import com.braririo.R

const val SPLASH_MILLIS = 1500L

/**
 * Shows the splash over the screen for SPLASH_MILLIS, then removes it and calls onFinish.
 */
fun Activity.splash(onFinish: () -> Unit) {
    val content = findViewById<ViewGroup>(android.R.id.content)
    // The content view is passed as parent only for layout params. The view is added on the next
    // line.
    val splashView = LayoutInflater.from(this).inflate(R.layout.view_splash, content, false)
    content.addView(splashView)
    Handler(Looper.getMainLooper()).postDelayed({
        content.removeView(splashView)
        // onFinish runs after the removal, so whatever it shows is not covered by the splash.
        onFinish()
    }, SPLASH_MILLIS)
}
