package com.cylerex.translate.dictionary

import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class StartTest : AppTest() {

    @Test
    fun launcherOpensGuideOnceThenMain() {
        assertTrue(RuntimeEnvironment.getApplication() is DictionaryApp)

        val first = launchApp()
        assertEquals(R.id.guideFragment, first.navController().currentDestination?.id)
        assertEquals(1, MMKV.defaultMMKV().decodeInt("key_setup_dictionary_count", 0))
        click(first, R.id.btn_get)
        assertEquals(R.id.mainFragment, first.navController().currentDestination?.id)

        val second = launchApp()
        assertEquals(2, MMKV.defaultMMKV().decodeInt("key_setup_dictionary_count", 0))
        assertEquals(R.id.mainFragment, second.navController().currentDestination?.id)
    }
}
