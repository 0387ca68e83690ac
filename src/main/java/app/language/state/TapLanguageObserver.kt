/*
 * Shows each emitted language tag in the tap-translate fragment's summary view, as the language's
 * display name in the device's default locale.
 */
package app.language.state

import androidx.lifecycle.Observer
import com.cylerex.translate.dictionary.ui.clipboard.TapTranslateFragment
import java.util.Locale

class TapLanguageObserver(val fragment: TapTranslateFragment) : Observer<String> {

    override fun onChanged(languageTag: String) {
        val locale: Locale = Locale.forLanguageTag(languageTag)

        fragment.binding.tvLanguageSummary.text = locale.displayLanguage
    }

}
