package com.cylerex.translate.dictionary

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.cylerex.translate.dictionary.ui.DictionaryActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as its launcher does, through the manifest's launcher activity. */
fun launchApp(): DictionaryActivity {
    // Each test has a new Application, but the view-model factory is a process-wide singleton
    // that would keep the first one.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        .apply { isAccessible = true }.set(null, null)
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activity = Robolectric.buildActivity(DictionaryActivity::class.java, launch).setup().get()
    idle()
    return activity
}

/** Starts the app and goes from the guide to the main screen as a user does. */
fun launchMainScreen(): DictionaryActivity {
    val activity = launchApp()
    click(activity, R.id.btn_get)
    return activity
}

fun click(activity: DictionaryActivity, id: Int) {
    activity.findViewById<View>(id).performClick()
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun DictionaryActivity.navController(): NavController = Navigation.findNavController(this, R.id.nav_host_fragment)
