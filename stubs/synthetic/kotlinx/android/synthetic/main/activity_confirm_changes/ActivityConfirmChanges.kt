/*
 * Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for the
 * layout activity_confirm_changes (kotlinx.android.synthetic.main.activity_confirm_changes); the
 * plugin does not exist for Maven. Written from ConfirmBookingChangesActivity's uses; the app module compiles
 * it (stubs/synthetic) because the ids are the app's.
 */
package kotlinx.android.synthetic.main.activity_confirm_changes

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braririo.core.R

/**
 * Every read calls findViewById anew, unlike the plugin, which caches found views per activity.
 */
val Activity.tvToolbarTitle: TextView get() = findViewById(R.id.tvToolbarTitle)

val Activity.iconToolbar: View get() = findViewById(R.id.iconToolbar)

val Activity.recyclerBookingChanges: RecyclerView get() = findViewById(R.id.recyclerBookingChanges)

val Activity.btnSaveChanges: View get() = findViewById(R.id.btnSaveChanges)

val Activity.containerLoading: View get() = findViewById(R.id.containerLoading)
