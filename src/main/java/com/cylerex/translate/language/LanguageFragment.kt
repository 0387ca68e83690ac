/*
 * Builds the language list from fragment arguments and sends the chosen tag back in a local
 * broadcast. Arguments are required, since requireArguments throws without them.
 * EXTRA_LANGUAGE_TYPE and EXTRA_ENABLED_AUTO_DETECT are echoed unchanged in the broadcast, so the
 * receiver can tell which picker answered.
 */
package com.cylerex.translate.language

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.cylerex.tengine.lang.languageTagToLangMap
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment

/**
 * Lists the languages to pick from: auto-detect first where it is enabled, then the recent ones,
 * then the others the translator knows, without the excluded one. A pick is sent back to the
 * screen that asked by local broadcast, and the screen goes back to it.
 */
class LanguageFragment : DefaultToolbarFragment(R.layout.fragment_language) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        val languageType = arguments.getInt("EXTRA_LANGUAGE_TYPE")
        val enabledAutoDetect = arguments.getBoolean("EXTRA_ENABLED_AUTO_DETECT")
        // A LinkedHashSet keeps first-insertion order and drops repeats, so a recent language that
        // the translator also knows appears once, in its recent position.
        val tags = LinkedHashSet<String>()
        if (enabledAutoDetect) {
            tags.add("auto")
        }
        tags.addAll(arguments.getStringArrayList("EXTRA_RECENT_LANGUAGE_LIST").orEmpty())
        tags.addAll(languageTagToLangMap().keys)
        arguments.getString("EXTRA_EXCLUDE_LANGUAGE_TAG")?.let(tags::remove)
        // "auto" is removed again when auto-detect is off, in case the recent list or the
        // translator's map contained it.
        if (!enabledAutoDetect) {
            tags.remove("auto")
        }
        val languages = tags.toList()

        val listView = view.findViewById<ListView>(R.id.language_list)
        listView.adapter = ArrayAdapter(
            view.context,
            android.R.layout.simple_list_item_1,
            languages.map { view.context.languageDisplayName(it) }
        )
        listView.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent("BROAD_ACTION_SELECTED_LANGUAGE")
            // position indexes languages, which has the same order as the adapter's display names,
            // so the sent tag matches the row that was tapped.
            intent.putExtra("EXTRA_LANGUAGE_TAG", languages[position])
            intent.putExtra("EXTRA_LANGUAGE_TYPE", languageType)
            intent.putExtra("EXTRA_ENABLED_AUTO_DETECT", enabledAutoDetect)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            findNavController().navigateUp()
        }
    }
}
