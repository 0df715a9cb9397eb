/*
 * Opens MainActivity on the profile tab with a user stored in the database, checks the name and
 * email shown, then logs out and checks the no-user state. This file has its own waitFor: it
 * advances the main looper's clock two seconds per pass, checks the condition, fails after ten
 * real seconds, and sleeps briefly between passes.
 */
package com.braririo.modules.account

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.braririo.R
import com.braririo.core.CoreManager
import com.braririo.core.modules.user.data.models.CoreUserModel
import com.braririo.modules.main.presentation.MainActivity
import com.braririo.useAppWorkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The profile tab of MainActivity (CityGuidesApplication), with the app's WorkManager. */
@RunWith(RobolectricTestRunner::class)
class AccountTabTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theTabShowsTheStoredUserAndLogOutClearsIt() {
        useAppWorkManager()
        // The "launched" flag is committed as true before MainActivity is built.
        CoreManager.sharedPreferences.preferences.edit().putBoolean("launched", true).commit()
        // A user is stored directly in the database so the tab has someone to show.
        CoreManager.database.userDao.insert(CoreUserModel().apply { id = 7; name = "Ana"; surname = "García"; email = "ana@correo.example" })

        // The calling intent's tab position opens the profile page directly.
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.getCallingIntent(context, MainActivity.VIEW_PAGER_MY_PROFILE_POSITION)).setup()
        val activity = controller.get()
        // Safe calls are used because the tab's views may not exist until its page is built.
        waitFor { activity.findViewById<TextView>(R.id.tvAccountName)?.text?.isNotEmpty() == true }
        assertEquals("Ana García", activity.findViewById<TextView>(R.id.tvAccountName).text.toString())
        assertEquals("ana@correo.example", activity.findViewById<TextView>(R.id.tvAccountEmail).text.toString())

        // After logout, the user container hides and the no-user message shows.
        activity.findViewById<View>(R.id.btnLogOut).performClick()
        waitFor { activity.findViewById<View>(R.id.tvAccountNoUser).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.containerAccountUser).visibility)
        assertEquals("No has iniciado sesión.", activity.findViewById<TextView>(R.id.tvAccountNoUser).text.toString())
        controller.destroy()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Each pass moves the looper's clock two seconds, so delayed UI work runs without real
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out")
            // The short sleep gives background threads time to post their results.
            Thread.sleep(10)
        }
    }
}
