/*
 * Stand-in for the translation engine's language table: app language tag to engine code, for the
 * languages of the stand-in's word list.
 */
package com.cylerex.tengine.lang

import com.cylerex.tengine.WordList

fun languageTagToLangMap(): MutableMap<String, String> = WordList.LANGUAGES.associateWithTo(LinkedHashMap()) { it }
