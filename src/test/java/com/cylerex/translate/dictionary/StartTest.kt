/*
 * Checks the first-run flow. The first launch opens the guide and stores a count of 1 in MMKV, and
 * the guide's button moves to the main screen. A second launch stores 2 and goes straight to the
 * main screen.
 */
package com.cylerex.translate.dictionary

import android.view.Window
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem

class StartTest : AppTest() {

    @Test
    fun launcherOpensGuideOnceThenMain() {
        assertTrue(RuntimeEnvironment.getApplication() is DictionaryApp)

        val first = launchApp()
        assertEquals(R.id.guideFragment, first.navController().currentDestination?.id)
        assertEquals(1, MMKV.defaultMMKV().decodeInt("key_setup_dictionary_count", 0))
        // the Home item closes the app from the guide
        first.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(android.R.id.home))
        assertTrue(first.isFinishing)
        // The activity is finishing but still exists, so the click can still navigate inside it.
        click(first, R.id.btn_get)
        assertEquals(R.id.mainFragment, first.navController().currentDestination?.id)

        val second = launchApp()
        assertEquals(2, MMKV.defaultMMKV().decodeInt("key_setup_dictionary_count", 0))
        assertEquals(R.id.mainFragment, second.navController().currentDestination?.id)
    }
}
