package speech

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

class SpeechSynthesizer(val context: Context) : TextToSpeech.OnInitListener {

    init {

        getTts()
    }

    override fun onInit(status: Int) {
        // The failed engine is shut down and dropped, so the next getTts() builds a new one.
        if (status != TextToSpeech.SUCCESS) {
            // Loading failed
            tts?.shutdown()
            tts = null
        }
    }

    /**
     * Reads the text aloud in the given locale.
     */
    @Suppress("DEPRECATION")
    fun speak(text: CharSequence, locale: Locale): Boolean {
        val tts = getTts()
        val result = tts.setLanguage(locale)

        if (result == TextToSpeech.LANG_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE){
            // QUEUE_FLUSH discards pending speech. The utterance id is the current time in
            // milliseconds.
            return tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, System.currentTimeMillis().toString()) == TextToSpeech.SUCCESS
        }
        return false
    }

    /**
     * Stops reading aloud.
     */
    fun stop() {
        if (getTts().isSpeaking)
            getTts().stop()
    }

    fun isLanguageSupported(locale: Locale): Boolean {
        val result = getTts().isLanguageAvailable(locale)

        return result == TextToSpeech.LANG_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE
    }

    companion object {
        /**
         * The engine is shared by all instances. It stays bound to the context and listener of
         * whichever instance created it.
         */
        private var tts: TextToSpeech? = null
    }

    fun getTts(): TextToSpeech {
        if (tts == null) {
            // The context, and this instance as the init listener
            tts = TextToSpeech(context, this)
        }
        return tts!!
    }

}
