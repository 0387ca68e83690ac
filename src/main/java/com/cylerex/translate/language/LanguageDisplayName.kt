package com.cylerex.translate.language

import android.content.Context
import com.cylerex.translate.dictionary.R
import java.util.Locale

/**
 * The name shown for a language tag: "auto" is the word for auto-detect, any other tag its
 * locale's name.
 */
fun Context.languageDisplayName(languageTag: String): String = when (languageTag) {
    "auto" -> getString(R.string.auto_detect)
    else -> Locale.forLanguageTag(languageTag).displayName
}
