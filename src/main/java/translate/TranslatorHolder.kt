/*
 * Turns two language tags into a Trans request through languageTagToLangMap. An unknown source tag
 * becomes "auto", and an unknown target tag throws NullPointerException from !!.
 */
package translate

import com.cylerex.tengine.Trans
import com.cylerex.tengine.lang.languageTagToLangMap

object TranslatorHolder {
    val translator = Translator()

    class Translator {
        fun translate(sourceLanguageTag: String, targetLanguageTag: String, text: String): Trans {
            val langMap = languageTagToLangMap()
            val fromLang = langMap[sourceLanguageTag] ?: "auto"
            val toLang = langMap[targetLanguageTag]!!
            langMap.clear()
            return Trans(fromLang, toLang, text)
        }
    }
}
