package com.braririo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.preferences.CoreSharedPreferencesManager
import com.braririo.modules.main.presentation.MainActivity
import com.braririo.stubs.backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start (README): runs the stand-in backend, starts the app as Android does (the manifest's
 * CityGuidesApplication, then the launcher activity), passes the first-launch tutorial as a user
 * would, prints the texts on the screen and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // The port comes from the start.port system property and is 0 when the property is unset.
        val server = BackendServer(System.getProperty("start.port", "0").toInt()).start()
        CoreManager.sharedPreferences.preferences.edit().putString(CoreSharedPreferencesManager.KEY_API_URL, server.url).apply()
        println("Backend stand-in at ${server.url}")
        try {
            // setup() takes the activity through create, start, resume and visible.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            idle()
            // Absent after a previous run has already passed the tutorial, in which case the
            // screen is printed directly.
            activity.findViewById<View>(R.id.btnSkipTutorial)?.let {
                println("Tutorial: " + texts(activity.window.decorView).joinToString(" | "))
                it.performClick()
                idle()
            }
            println("Screen: " + texts(activity.window.decorView).joinToString(" | "))
            File("target/start.png").also { save(activity.window.decorView, it) }.let { println("Saved ${it.absolutePath}") }
        } finally {
            server.stop()
        }
    }

    /**
     * Lets the splash time pass and the database and network threads deliver to the screen.
     */
    private fun idle() = repeat(15) {
        // 15 rounds of 200 ms of looper time make 3 s, more than the 1500 ms splash. Each real 100
        // ms sleep lets other threads post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(100)
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views and their whole subtrees are skipped, so only what a user would see is
        // listed.
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(view: View, file: File) {
        // Measured and laid out at a fixed 480 by 800 pixels, so the PNG always has that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // FileOutputStream does not create the target directory, so it must already exist.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
