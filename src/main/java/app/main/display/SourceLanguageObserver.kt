/*
 * Observes the source language tag, writes its display name (resolved through the label's context)
 * into the main fragment's source label, then asks MainFragment to refresh its change button.
 */
package app.main.display

import androidx.lifecycle.Observer
import com.cylerex.translate.dictionary.ui.main.MainFragment
import com.cylerex.translate.language.languageDisplayName

class SourceLanguageObserver(val fragment: MainFragment) : Observer<String> {

    override fun onChanged(languageTag: String) {
        val tvSourceLang = fragment.binding.tvSourceLang
        tvSourceLang.text = tvSourceLang.context.languageDisplayName(languageTag)
        MainFragment.updateChangeButton(fragment)
    }

}
