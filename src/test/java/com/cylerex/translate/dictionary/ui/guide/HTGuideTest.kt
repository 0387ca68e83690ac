/*
 * A Robolectric test of the guide screen's animation. Clicking it opens the companion app when the
 * package manager can launch it, and otherwise opens the app's store page, logging a different
 * analytics event for each path. The store app and activity checking are set up first, so the
 * first click can only take the store path. Then a launcher activity is registered for the
 * companion package, so the second click takes the app path.
 */
package com.cylerex.translate.dictionary.ui.guide

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.ImageView
import com.cylerex.translate.dictionary.AppTest
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.click
import com.cylerex.translate.dictionary.installStore
import com.cylerex.translate.dictionary.launchMainScreen
import com.cylerex.translate.dictionary.navController
import com.flurry.android.FlurryAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.mockito.Mockito.mockStatic
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class HTGuideTest : AppTest() {

    @Test
    fun animationOpensTheCompanionAppOrItsStorePage() {
        val app = RuntimeEnvironment.getApplication()
        installStore()
        // starting an activity that isn't installed throws, as on a device
        shadowOf(app).checkActivities(true)

        // Mockito replaces FlurryAgent's static methods only inside use, so the calls log nothing
        // and can be verified. Closing the block restores the real class for the tests that
        // follow.
        mockStatic(FlurryAgent::class.java).use { flurry ->
            val activity = launchMainScreen()
            click(activity, R.id.item_hi_translate)
            assertEquals(R.id.HTGuideFragment, activity.navController().currentDestination?.id)
            assertNotNull(activity.findViewById<ImageView>(R.id.lottie_setup).drawable)

            click(activity, R.id.lottie_setup)
            // nextStartedActivity hands out started intents in order, so each read sees the intent
            // from the click just before it.
            assertEquals("market://details?id=com.cylerex.translate", shadowOf(app).nextStartedActivity.dataString)
            flurry.verify { FlurryAgent.logEvent("Hi_translate_click_enter_gp") }

            val splash = ComponentName("com.cylerex.translate", "com.cylerex.translate.ui.splash.SplashActivity")
            // Registering a launcher activity for the companion package is what turns the second
            // click toward the app instead of the store.
            shadowOf(app.packageManager).addActivityIfNotPresent(splash)
            shadowOf(app.packageManager).addIntentFilterForActivity(splash, IntentFilter(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            })
            click(activity, R.id.lottie_setup)
            assertEquals(splash, shadowOf(app).nextStartedActivity.component)
            flurry.verify { FlurryAgent.logEvent("Hi_translate_click_enter_ht") }
        }
    }
}
