/*
 * Robolectric tests that drive the dictionary screen through its views. Each test may write a
 * preference first, then launches the main screen and clicks the edit area to reach the dictionary
 * destination, then enters text and translates it. The private helpers rely on that order:
 * openDictionary comes first, translate starts the search, and translation or snackbarText then
 * poll the same activity for the outcome. The expected translations match what the word list gives
 * word by word. Speech is checked against Robolectric's TextToSpeech shadow, which each test fills
 * with the locales it should report as available.
 */
package com.cylerex.translate.dictionary.ui.dictionary

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.cylerex.translate.dictionary.AppTest
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.click
import com.cylerex.translate.dictionary.idle
import com.cylerex.translate.dictionary.idleFor
import com.cylerex.translate.dictionary.idleUntil
import com.cylerex.translate.dictionary.launchMainScreen
import com.cylerex.translate.dictionary.navController
import com.cylerex.translate.dictionary.ui.DictionaryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import speech.SpeechSynthesizer
import java.util.Locale

class DictionaryScreenTest : AppTest() {

    /**
     * commit() writes synchronously, so the source is stored before the activity is launched. With
     * null, the stored or default source stays. The final assert shows that the edit-area click
     * moved to the dictionary destination.
     */
    private fun openDictionary(source: String? = null): DictionaryActivity {
        if (source != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("language-prefer", Context.MODE_PRIVATE)
                .edit().putString("key_source", source).commit()
        }
        val activity = launchMainScreen()
        click(activity, R.id.view_dictionary_edit_area)
        assertEquals(R.id.dictionaryFragment, activity.navController().currentDestination?.id)
        return activity
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false.
     */
    private fun View.shown() = visibility == View.VISIBLE

    private fun view(activity: DictionaryActivity, id: Int) = activity.findViewById<View>(id)

    /**
     * With null text the field keeps whatever the caller already typed.
     */
    private fun translate(activity: DictionaryActivity, text: String? = null) {
        if (text != null) {
            activity.findViewById<EditText>(R.id.et_text).setText(text)
        }
        click(activity, R.id.iv_translate)
        // the search starts, with its progress bar, once the debounce delay has passed
        idleFor(100)
        assertNotNull(view(activity, R.id.progress_bar))
    }

    /**
     * Waits until the translation view is visible and then reads its text. A translation that was
     * already showing is returned at once, whether or not a new search has finished.
     */
    private fun translation(activity: DictionaryActivity): String {
        idleUntil { view(activity, R.id.tv_translation).shown() }
        return activity.findViewById<TextView>(R.id.tv_translation).text.toString()
    }

    /**
     * Gives null while the activity has no snackbar view, so the tests can use it as a wait
     * condition.
     */
    private fun snackbarText(activity: DictionaryActivity) =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun translateShowsTheTranslationToCopyAndSpeak() {
        // Robolectric's TextToSpeech shadow reports a language as available only after it is
        // added, so English is registered before the screen opens.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        val activity = openDictionary()
        activity.findViewById<EditText>(R.id.et_text).setText("Hola amigo")
        // The translate and clear buttons are expected to appear from typing alone, before any
        // translation.
        assertTrue(view(activity, R.id.iv_translate).shown() && view(activity, R.id.ib_clear).shown())

        translate(activity)
        // With the default detected source, hola and amigo both match the Spanish column of the
        // word list. Only Hola is capitalised, so the result is Hello friend.
        assertEquals("Hello friend", translation(activity))
        assertTrue(view(activity, R.id.ib_copy).shown() && view(activity, R.id.ib_speak).shown())
        // The copy and speak clicks wait until the progress bar's container is hidden, which means
        // the loading state has ended.
        idleUntil { !(view(activity, R.id.progress_bar).parent as View).shown() }

        click(activity, R.id.ib_copy)
        // The !! makes the test fail with an exception if copying put nothing on the clipboard.
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("Hello friend", clip.getItemAt(0).text)
        assertTrue(clip.description.label.startsWith(activity.packageName))
        assertEquals("Copied", snackbarText(activity))

        click(activity, R.id.ib_speak)
        // The shadow's last instance is the engine created most recently, so the spoken text and
        // language are read from it.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals("Hello friend", tts.lastSpokenText)
        assertEquals(Locale.ENGLISH, tts.currentLanguage)
    }

    @Test
    fun speechTakesAVoiceOfTheLanguageAndCountry() {
        // the engine's one voice has the language and country asked for, and a variant of its own
        ShadowTextToSpeech.addLanguageAvailability(Locale("en", "US", "POSIX"))
        val speech = SpeechSynthesizer(RuntimeEnvironment.getApplication())
        // Locale.US matches the engine's only voice on language and country, so the POSIX variant
        // of that voice does not stop the match.
        assertTrue(speech.isLanguageSupported(Locale.US))
        assertTrue(speech.speak("Hello", Locale.US))
        assertEquals("Hello", shadowOf(speech.getTts()).lastSpokenText)
        // No German voice was added, so both calls must give false: the language is unsupported
        // and nothing is spoken.
        assertFalse(speech.isLanguageSupported(Locale.GERMANY) || speech.speak("Hallo", Locale.GERMANY))
    }

    @Test
    fun failedTranslationShowsTheErrorAndNoTranslation() {
        // no known word: the translator's error code; a target it lacks: a throw in the flow
        for ((target, text) in listOf("en" to "qwerty", "ja" to "Hola")) {
            // Each round writes only key_target, leaves the source at its default and opens a new
            // activity. With target en, qwerty matches no column, so detection falls to the first
            // language and no row matches, giving the non-zero code 1.
            RuntimeEnvironment.getApplication().getSharedPreferences("language-prefer", Context.MODE_PRIVATE)
                .edit().putString("key_target", target).commit()
            val activity = openDictionary()
            translate(activity, text)
            // The error only appears once the search has run, so the test waits for any snackbar
            // before comparing its text.
            idleUntil { snackbarText(activity) != null }
            assertEquals(activity.getString(R.string.text_translating_error), snackbarText(activity))
            assertEquals(View.GONE, view(activity, R.id.tv_translation).visibility)
            assertEquals(View.GONE, view(activity, R.id.ib_copy).visibility)
        }
    }

    @Test
    fun changeAndNewLanguageTranslateAgainAndClearEmptiesTheInput() {
        val activity = openDictionary(source = "de")
        translate(activity, "Hund dog")
        // Hund is in the German column and capitalised, so it becomes Dog. The second word, dog,
        // is not German, so it stays: Dog dog.
        assertEquals("Dog dog", translation(activity))

        // Swapping is expected to translate again without a click. With English as source, Hund is
        // unknown and stays, while dog becomes hund.
        click(activity, R.id.ib_change)
        assertEquals("English", activity.findViewById<TextView>(R.id.tv_source_lang).text)
        assertEquals("German", activity.findViewById<TextView>(R.id.tv_target_lang).text)
        // translation() returns as soon as the view is visible, which may still be the earlier
        // text, so this outer wait repeats until the new text appears.
        idleUntil { translation(activity) == "Hund hund" }

        click(activity, R.id.tv_target_lang)
        val list = activity.findViewById<ListView>(R.id.language_list)
        // The language is found by name, not by a fixed position, because the list puts recent
        // languages first.
        val french = (0 until list.adapter.count).first { list.adapter.getItem(it) == "French" }
        list.performItemClick(null, french, french.toLong())
        idle()
        // The pick returns to the dictionary screen and keeps the typed text. The translation then
        // runs again into French: dog becomes chien and Hund stays.
        assertEquals(R.id.dictionaryFragment, activity.navController().currentDestination?.id)
        assertEquals("Hund dog", activity.findViewById<EditText>(R.id.et_text).text.toString())
        idleUntil { translation(activity) == "Hund chien" }

        click(activity, R.id.ib_clear)
        assertEquals("", activity.findViewById<EditText>(R.id.et_text).text.toString())
        // Clearing is expected to hide the translate button, the clear button and the previous
        // translation together.
        for (id in listOf(R.id.iv_translate, R.id.ib_clear, R.id.tv_translation)) {
            assertEquals(View.GONE, view(activity, id).visibility)
        }
    }
}
