/*
 * Keeps the chosen source and target language tags in LiveData and records each choice in private
 * preferences as a comma-joined, most-recent-first list per side (type 1 source, any other type
 * target). Defaults come from the head of each list, falling back to "auto" and English and
 * persisting that fallback. swapLanguages exchanges and saves both sides, and translate hands the
 * current pair to TranslateFlow on the IO dispatcher.
 */
package app.main.display

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.cylerex.tengine.Trans
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class LanguageViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The liveData builders start only once observed; the cast lets swapLanguages assign values
     * directly.
     */
    val sourceLiveData = getDefaultSourceLanguage() as MutableLiveData
    val targetLiveData = getDefaultTargetLanguage() as MutableLiveData

    private fun getPreferences(): SharedPreferences {
        return getApplication<Application>().getSharedPreferences("language-prefer", Context.MODE_PRIVATE)
    }

    // Type 1 is the source language, any other type the target; at most three tags are returned.
    fun getRecentLanguages(type: Int): List<String> {
        val prefer = getPreferences()
        val key = when (type) {
            1 -> "key_source"
            else -> "key_target"
        }

        val value = prefer.getString(key, null)
        // A missing key yields an empty list, and empty entries, such as the trailing one
        // saveLanguage can leave, are dropped.
        val languages = value?.split(",")?.filter { it != "" } ?: ArrayList()
        return when {
            // Saving never trims the stored list, so the cap of three is applied on every read.
            languages.size > 3 -> {
                languages.subList(0, 3)
            }
            else -> {
                languages
            }
        }
    }

    fun getLanguageExtras(
        languageType: Int,
        enabledAutoDetect: Boolean,
    ) = liveData<Bundle> {
        // Type 1 opens the source picker and so excludes the current target tag, type 2 the
        // reverse; a value not yet loaded gives a null exclusion.
        val excludeLanguageTag = when (languageType) {
            1 -> targetLiveData.value
            2 -> sourceLiveData.value
            else -> null
        }

        val recentLanguages = getRecentLanguages(languageType).run {
            // putStringArrayList needs an ArrayList, so a subList view is copied.
            this as? ArrayList<String> ?: ArrayList(this)
        }

        val bundle = Bundle()
        bundle.putInt("EXTRA_LANGUAGE_TYPE", languageType)
        bundle.putBoolean("EXTRA_ENABLED_AUTO_DETECT", enabledAutoDetect)
        bundle.putStringArrayList("EXTRA_RECENT_LANGUAGE_LIST", recentLanguages)
        bundle.putString("EXTRA_EXCLUDE_LANGUAGE_TAG", excludeLanguageTag)

        emit(bundle)
    }

    fun getDefaultSourceLanguage() = liveData<String> {
        val languages = getRecentLanguages(1)
        if (languages.isEmpty()) {
            saveLanguage(1, "auto")
            emit("auto")
        } else {
            emit(languages.first())
        }
    }

    fun getDefaultTargetLanguage() = liveData<String> {
        val languages = getRecentLanguages(2)
        if (languages.isEmpty()) {
            val english = Locale.ENGLISH.toLanguageTag()
            saveLanguage(2, english)
            emit(english)
        } else {
            emit(languages.first())
        }
    }

    fun saveLanguage(type: Int, languageTag: String) = viewModelScope.launch {
        val prefer = getPreferences()

        val key = when(type) {
            1 -> "key_source"
            else -> "key_target"
        }

        var value = prefer.getString(key, null)
        if (value == null) {
            value = languageTag

        } else if (value.contains(languageTag)) {
            val languages = ArrayList(value.split(","))
            if (languages.contains(languageTag)) {
                languages.remove(languageTag)
                value = languages.joinToString(",")
            }

            value = "$languageTag,$value"
        } else {
            value = "$languageTag,$value"
        }

        prefer.edit().putString(key, value).apply()
    }

    // The flow blocks until the translator answers, so it runs off the main thread.
    fun translate(text: String) = liveData<Trans>(Dispatchers.IO) {
        TranslateFlow(this@LanguageViewModel, text).run(this)
    }

    fun swapLanguages() {
        // Does nothing if either side has not emitted a value yet.
        val sourceTag = sourceLiveData.value ?: return
        val targetTag = targetLiveData.value ?: return

        sourceLiveData.value = targetTag
        saveLanguage(1, targetTag)

        targetLiveData.value = sourceTag
        saveLanguage(2, sourceTag)
    }
}
