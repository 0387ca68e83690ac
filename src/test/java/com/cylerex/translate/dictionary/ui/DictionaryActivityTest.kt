/*
 * Tests two activity behaviours: launch links log their channel query parameter to Flurry, and the
 * status bar flags follow night mode across configuration changes.
 */
package com.cylerex.translate.dictionary.ui

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import com.cylerex.translate.dictionary.AppTest
import com.cylerex.translate.dictionary.idle
import com.flurry.android.FlurryAgent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.mockito.ArgumentMatchers.anyMap
import org.mockito.ArgumentMatchers.eq
import org.mockito.Mockito.mockStatic
import org.mockito.Mockito.times
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class DictionaryActivityTest : AppTest() {

    /**
     * Builds and fully sets up the activity with an optional data URI, then drains the main looper
     * before returning the controller.
     */
    private fun start(uri: String?) = Robolectric.buildActivity(
        DictionaryActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DictionaryActivity::class.java).setData(uri?.let(Uri::parse))
    ).setup().also { idle() }

    @Test
    fun launchLinkLogsItsChannel() {
        // The static mock replaces FlurryAgent only inside use, so no real analytics call is made.
        mockStatic(FlurryAgent::class.java).use { flurry ->
            start("dictionary://open?channel=newsletter")
            start("dictionary://open?from=newsletter")
            flurry.verify { FlurryAgent.logEvent("event_uri_channel", mapOf("channel" to "newsletter")) }
            // times(1) with any map proves that the second link, whose query has from instead of
            // channel, logged nothing under this event.
            flurry.verify({ FlurryAgent.logEvent(eq("event_uri_channel"), anyMap<String, String>()) }, times(1))
        }
    }

    @Test
    fun statusBarFlagsFollowDayAndNight() {
        val controller = start(null)
        val decorView = controller.get().window.decorView
        val config = Configuration(controller.get().resources.configuration)
        fun change(nightMode: Int) {
            // Only the night bits of uiMode are replaced, so every other mode bit stays as the
            // activity had it.
            config.uiMode = (config.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or nightMode
            controller.configurationChange(config)
        }

        // light icons on the night's dark bar, dark icons by day; the content stays behind the bar
        val fullscreen = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        change(Configuration.UI_MODE_NIGHT_YES)
        assertEquals(fullscreen, decorView.systemUiVisibility)
        change(Configuration.UI_MODE_NIGHT_UNDEFINED)
        assertEquals(fullscreen, decorView.systemUiVisibility)
        change(Configuration.UI_MODE_NIGHT_NO)
        assertEquals(fullscreen or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decorView.systemUiVisibility)
    }
}
