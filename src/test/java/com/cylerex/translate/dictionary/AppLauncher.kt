package com.cylerex.translate.dictionary

import android.os.Looper
import android.view.View
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.cylerex.translate.dictionary.ui.DictionaryActivity
import org.robolectric.Robolectric
import speech.SpeechSynthesizer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as its launcher does, through the manifest's launcher activity. */
fun launchApp(): DictionaryActivity {
    // Each test has a new Application, but these process-wide singletons would keep the first one.
    for ((owner, field) in listOf(ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance", SpeechSynthesizer::class.java to "tts")) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activity = Robolectric.buildActivity(DictionaryActivity::class.java, launch).setup().get()
    idle()
    return activity
}

/** Starts the app and goes from the guide to the main screen as a user does. */
fun launchMainScreen(): DictionaryActivity {
    val activity = launchApp()
    if (activity.navController().currentDestination?.id == R.id.guideFragment) {
        click(activity, R.id.btn_get)
    }
    return activity
}

fun click(activity: DictionaryActivity, id: Int) {
    activity.findViewById<View>(id).performClick()
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the condition holds, while background work goes on. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

fun DictionaryActivity.navController(): NavController = Navigation.findNavController(this, R.id.nav_host_fragment)
