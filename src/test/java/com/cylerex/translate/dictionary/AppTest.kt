/*
 * Test base and helpers for running the app under Robolectric. Tests extend AppTest so that
 * process-wide singletons are reset after each test. The helpers launch the app, click views and
 * drive the main looper, which runs posted work only when they idle it.
 */
package com.cylerex.translate.dictionary

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.cylerex.translate.dictionary.ui.DictionaryActivity
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import speech.SpeechSynthesizer
import java.time.Duration

/**
 * Runs a test in the app as Robolectric starts it. Each test has a new Application, while the app
 * has one per process: what process-wide singletons keep of a test is dropped after it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @After
    fun dropSingletons() {
        for ((owner, field) in listOf(
            ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance",
            SpeechSynthesizer::class.java to "tts",
            LocalBroadcastManager::class.java to "mInstance",
        )) {
            // Each field is static, so setting it on a null receiver clears it, and the singleton
            // no longer holds the finished test's Application.
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }
}

/** Starts the app as its launcher does, through the manifest's launcher activity. */
fun launchApp(): DictionaryActivity {
    val app = RuntimeEnvironment.getApplication()
    // The !! fails the test at once if the package declares no launcher activity.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // setup() runs create, start, postCreate, resume and visible, and idle() then drains the main
    // looper so the first navigation has already happened.
    val activity = Robolectric.buildActivity(DictionaryActivity::class.java, launch).setup().get()
    idle()
    return activity
}

/** Starts the app and goes on to the main screen as a user does. */
fun launchMainScreen(): DictionaryActivity {
    val activity = launchApp()
    // A first launch lands on the guide screen and its btn_get moves on to the main screen; a
    // later launch skips the guide.
    if (activity.navController().currentDestination?.id == R.id.guideFragment) {
        click(activity, R.id.btn_get)
    }
    return activity
}

/** Installs an app store that opens market:// links. */
fun installStore() {
    val store = ComponentName("com.android.vending", "Store")
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packageManager.addActivityIfNotPresent(store)
    packageManager.addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataScheme("market")
    })
}

fun click(activity: DictionaryActivity, id: Int) {
    activity.findViewById<View>(id).performClick()
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until the condition holds, while background work goes on. */
fun idleUntil(condition: () -> Boolean) {
    // The wait is capped at ten seconds of wall time. Each pass sleeps 10 ms for background
    // threads, then advances the looper clock by 100 ms.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        idleFor(100)
    }
}

fun DictionaryActivity.navController(): NavController = Navigation.findNavController(this, R.id.nav_host_fragment)
