/*
 * Tests tap-translate end to end: the settings switch with its overlay-permission request and
 * language choice, the bubble that appears when another app copies text, and the translation
 * window opened from the bubble. The helpers read the saved flag, copy clips as another app would,
 * and list the attached windows that contain the source-text view.
 */
package com.cylerex.translate.dictionary.ui.clipboard

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.preference.PreferenceManager
import app.language.state.TapOverlay
import com.cylerex.translate.dictionary.AppTest
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.click
import com.cylerex.translate.dictionary.idle
import com.cylerex.translate.dictionary.idleFor
import com.cylerex.translate.dictionary.idleUntil
import com.cylerex.translate.dictionary.launchMainScreen
import com.cylerex.translate.dictionary.navController
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

class TapTranslateTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private val tapEnabled get() = PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_tap_enabled", false)

    private val windowManager get() = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * The bubble counts as shown only while TapOverlay's root view is attached to a window.
     */
    private fun bubbleShown() = ViewCompat.isAttachedToWindow(TapOverlay.binding.root)

    private fun copy(label: String, text: String) {
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, text))
        // idle drains the main looper, so anything posted in response to the clip change has run
        // before the assertions.
        idle()
    }

    private fun enableTap() {
        ShadowSettings.setCanDrawOverlays(true)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_tap_enabled", true).commit()
    }

    /**
     * The bubble keeps the window manager that it first used, for the process, while each test
     * has a new one: it is pointed at this test's, and the bubble is taken away after the test.
     */
    @Before
    fun useThisTestsWindowManager() {
        // The lazy's current value is reached by reflection. Its _value is overwritten only when
        // already initialized, because an uninitialized holder fetches this test's window manager
        // on first use.
        val windowManagerLazy = TapOverlay::class.java.getDeclaredField("windowManager\$delegate")
            .apply { isAccessible = true }.get(null) as Lazy<*>
        if (windowManagerLazy.isInitialized()) {
            windowManagerLazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(windowManagerLazy, windowManager)
        }
    }

    /**
     * OverlayRemover runs directly, so the bubble never carries over into the next test.
     */
    @After
    fun removeTheBubble() = TapOverlay.OverlayRemover.run()

    /**
     * Filtering on tv_source_text keeps only translation windows among the views the shadow window
     * manager holds.
     */
    private fun translateWindows() = (shadowOf(windowManager) as ShadowWindowManagerImpl).views
        .filter { ViewCompat.isAttachedToWindow(it) && it.findViewById<View>(R.id.tv_source_text) != null }

    @Test
    fun switchAsksForTheOverlayPermissionThenSavesAndLanguageIsPicked() {
        // the saved setting alone doesn't turn the switch on
        enableTap()
        ShadowSettings.setCanDrawOverlays(false)
        val activity = launchMainScreen()
        // the item is hidden from API 29 on, and its click still leads to the setting
        assertEquals(View.GONE, activity.findViewById<View>(R.id.item_copy_translate).visibility)
        click(activity, R.id.item_copy_translate)
        assertEquals(R.id.tapTranslateFragment, activity.navController().currentDestination?.id)
        val switch = activity.findViewById<SwitchMaterial>(R.id.switch_tap)
        assertFalse(switch.isChecked)

        switch.performClick()
        idle()
        // Without permission, a click leaves the switch off and only starts the overlay-permission
        // settings screen for this package.
        assertFalse(switch.isChecked)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertEquals("package:" + app.packageName, request.intent.dataString)

        ShadowSettings.setCanDrawOverlays(true)
        // The permission is granted before the result arrives, so the result handler sees it and
        // turns on the switch, the flag and the bubble.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue(switch.isChecked && tapEnabled && bubbleShown())

        switch.performClick()
        idle()
        assertFalse(switch.isChecked || tapEnabled)

        val summary = activity.findViewById<TextView>(R.id.tv_language_summary)
        // The summary is filled asynchronously, so the test waits for the default name before
        // clicking.
        idleUntil { summary.text == "English" }
        click(activity, R.id.space_normal_item)
        val list = activity.findViewById<ListView>(R.id.language_list)
        val names = (0 until list.adapter.count).map { list.adapter.getItem(it) }
        assertEquals(listOf("English", "Spanish", "French", "German"), names)
        // Row 1 is Spanish, and the saved value is its language tag, es.
        list.performItemClick(null, 1, 1)
        idle()
        assertEquals("Spanish", activity.findViewById<TextView>(R.id.tv_language_summary).text)
        val saved = app.getSharedPreferences("language-prefer", Context.MODE_PRIVATE).getString("key_text_language_tag", null)
        assertEquals("es", saved)
    }

    @Test
    fun textCopiedByAnotherAppShowsTheBubbleForFiveSeconds() {
        // With tap off, a copy from another app shows no bubble.
        copy("note", "Hola")
        assertFalse(bubbleShown())

        enableTap()
        // A label made of the package name and an underscore, as copyToClipboard builds it, is
        // ignored even with tap on.
        copy(app.packageName + "_dictionary", "Hola")
        assertFalse(bubbleShown())

        copy("note", "Hola amigo")
        assertTrue(bubbleShown())
        val params = TapOverlay.binding.root.layoutParams as WindowManager.LayoutParams
        // x plus width equals the display width, so the bubble's right edge sits on the screen's
        // right edge.
        assertEquals(windowManager.defaultDisplay.width, params.x + params.width)
        // After five seconds of looper time the bubble has been removed.
        idleFor(5_000)
        assertFalse(bubbleShown())
    }

    @Test
    fun tapOnTheBubbleShowsOneTranslationWindowUntilClosed() {
        enableTap()
        copy("note", "Hola amigo")
        TapOverlay.binding.root.performClick()
        idle()
        // single() fails if there is no translation window or more than one.
        val window = translateWindows().single()
        assertEquals("Hola amigo", window.findViewById<TextView>(R.id.tv_source_text).text)
        idleUntil { window.findViewById<TextView>(R.id.tv_translation).text == "Hello friend" }

        // a second request while the window shows is dropped
        copy("note", "Hund")
        TapOverlay.binding.root.isClickable = true
        TapOverlay.binding.root.performClick()
        idle()
        // The list still holds only the first window, so the second request opened nothing.
        assertEquals(listOf(window), translateWindows())

        window.findViewById<View>(R.id.btn_close).performClick()
        idle()
        // The close button has detached the window from the window manager.
        assertFalse(ViewCompat.isAttachedToWindow(window))
    }
}
