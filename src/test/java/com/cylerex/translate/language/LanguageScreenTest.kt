/*
 * Robolectric tests of the source and target language pickers and the swap button, checked through
 * the views, the navigation destination and the language-prefer preferences. Each saved preference
 * is a comma-separated pair: the current language first, then the one it replaced. For example,
 * picking German over Detect language stores de,auto. The pick helper finds a language by its
 * shown name, because the list order changes as recent languages move to the front. The last test
 * calls the view model directly to check how recent languages are kept.
 */
package com.cylerex.translate.language

import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.main.display.LanguageViewModel
import com.cylerex.translate.dictionary.AppTest
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.click
import com.cylerex.translate.dictionary.idle
import com.cylerex.translate.dictionary.launchMainScreen
import com.cylerex.translate.dictionary.navController
import com.cylerex.translate.dictionary.ui.DictionaryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LanguageScreenTest : AppTest() {

    /**
     * A getter, so each use fetches the preferences of the current test's application.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("language-prefer", Context.MODE_PRIVATE)

    private fun text(activity: DictionaryActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun shownLanguages(activity: DictionaryActivity): List<String> {
        val adapter = activity.findViewById<ListView>(R.id.language_list).adapter
        return (0 until adapter.count).map { adapter.getItem(it) as String }
    }

    /**
     * The name must be among the shown languages for indexOf to give a real position. idle() lets
     * the pick and its navigation finish before the caller checks.
     */
    private fun pick(activity: DictionaryActivity, name: String) {
        val list = activity.findViewById<ListView>(R.id.language_list)
        val position = shownLanguages(activity).indexOf(name)
        list.performItemClick(null, position, position.toLong())
        idle()
    }

    @Test
    fun pickedSourceLanguageIsShownSavedAndListedFirst() {
        val activity = launchMainScreen()
        assertEquals("Detect language", text(activity, R.id.tv_source_lang))
        assertEquals("English", text(activity, R.id.tv_target_lang))
        // The swap button is expected to be disabled while the source is Detect language, and
        // enabled once a real language is chosen.
        assertFalse(activity.findViewById<View>(R.id.ib_change).isEnabled)

        click(activity, R.id.tv_source_lang)
        assertEquals(R.id.languageFragment, activity.navController().currentDestination?.id)
        // auto-detect first, the target language left out
        assertEquals(listOf("Detect language", "Spanish", "French", "German"), shownLanguages(activity))
        pick(activity, "German")

        assertEquals(R.id.mainFragment, activity.navController().currentDestination?.id)
        assertEquals("German", text(activity, R.id.tv_source_lang))
        assertTrue(activity.findViewById<View>(R.id.ib_change).isEnabled)
        assertEquals("de,auto", prefs.getString("key_source", null))

        click(activity, R.id.tv_source_lang)
        // On reopening, German moves just after Detect language, ahead of Spanish and French,
        // because it was picked last. Detect language always stays first.
        assertEquals(listOf("Detect language", "German", "Spanish", "French"), shownLanguages(activity))
    }

    @Test
    fun targetListHasNoAutoDetectAndLeavesOutTheSource() {
        prefs.edit().putString("key_source", "es").commit()
        val activity = launchMainScreen()
        click(activity, R.id.tv_target_lang)
        // With Spanish as source, the target list leaves Spanish out and has no Detect language
        // entry.
        assertEquals(listOf("English", "French", "German"), shownLanguages(activity))
        pick(activity, "French")
        assertEquals("French", text(activity, R.id.tv_target_lang))
        // fr,en holds French as the current target and English as the target it replaced.
        assertEquals("fr,en", prefs.getString("key_target", null))
    }

    @Test
    fun changeButtonSwapsAndSavesBothLanguages() {
        prefs.edit().putString("key_source", "de").commit()
        val activity = launchMainScreen()
        assertTrue(activity.findViewById<View>(R.id.ib_change).isEnabled)

        click(activity, R.id.ib_change)
        assertEquals("English", text(activity, R.id.tv_source_lang))
        assertEquals("German", text(activity, R.id.tv_target_lang))
        // Both preferences follow the same pair form after the swap: the source is now English in
        // place of German, and the target is German in place of the default English.
        assertEquals("en,de", prefs.getString("key_source", null))
        assertEquals("de,en", prefs.getString("key_target", null))
    }

    @Test
    fun recentLanguagesKeepTheThreeNewestEachOnce() {
        val viewModel = LanguageViewModel(RuntimeEnvironment.getApplication())
        listOf("en", "es", "fr", "de", "es").forEach { viewModel.saveLanguage(2, it) }
        idle()
        // Results come newest first, with repeats removed. es was saved last, so it moves ahead of
        // its earlier save, followed by de and fr. en, the oldest, falls outside the three kept.
        assertEquals(listOf("es", "de", "fr"), viewModel.getRecentLanguages(2))
    }
}
