package com.cylerex.translate.dictionary

import android.os.Looper
import android.view.View
import androidx.navigation.Navigation
import com.cylerex.translate.dictionary.ui.DictionaryActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensGuideOnceThenMain() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is DictionaryApp)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

        val first = Robolectric.buildActivity(DictionaryActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = Navigation.findNavController(first, R.id.nav_host_fragment)
        assertEquals(R.id.guideFragment, nav.currentDestination?.id)
        assertEquals(1, MMKV.defaultMMKV().decodeInt("key_setup_dictionary_count", 0))

        first.findViewById<View>(R.id.btn_get).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)

        val second = Robolectric.buildActivity(DictionaryActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, MMKV.defaultMMKV().decodeInt("key_setup_dictionary_count", 0))
        assertEquals(R.id.mainFragment, Navigation.findNavController(second, R.id.nav_host_fragment).currentDestination?.id)
    }
}
