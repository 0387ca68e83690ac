/*
 * Loads and stores a preferred language tag in the private "language-prefer" SharedPreferences
 * file. When the view model is built, it creates a LiveData that reads the tap-translate tag,
 * writes English back when none is stored, and emits the result. saveLanguageTag and
 * readLanguageTag turn a type code into a key in the same way, so a value written for a type is
 * read back under that same type.
 */
package app.language.state

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import java.util.Locale

class LanguageViewModel(application: Application) : AndroidViewModel(application) {

    val languageTagData: MutableLiveData<String>

    init {
        // The cast works only if the object returned by the liveData builder is a MutableLiveData.
        languageTagData = createLiveData() as MutableLiveData<String>
    }

    /**
     * The block starts once the LiveData gets an active observer, and runs on the IO dispatcher so
     * the preference read and write stay off the main thread.
     */
    fun createLiveData() = liveData(Dispatchers.IO) {

        var languageTag = readLanguageTag(this@LanguageViewModel, LANG_TYPE_TAP_TRANSLATE_TEXT)
        // A null means the key was never written. This fallback stores "en" (from Locale.ENGLISH)
        // so later reads find a value.
        if (languageTag == null) {
            // Fall back to English and remember it as the preferred language
            languageTag = Locale.ENGLISH.toLanguageTag()
            saveLanguageTag(LANG_TYPE_TAP_TRANSLATE_TEXT, languageTag)
        }

        emit(languageTag)
    }

    fun saveLanguageTag(type: Int, languageTag: String?) {
        val sharedPreferences = getApplication<Application>().getSharedPreferences(SP_FILE_LANGUAGE_PREFER, Context.MODE_PRIVATE)

        val key: String
        // Type 3 picks the text-tag key. Any other type, for example 0, falls through to the
        // edit-tag key.
        when (type) {
            LANG_TYPE_TAP_TRANSLATE_TEXT -> key = SP_KEY_TEXT_LANGUAGE_TAG
            else -> key = SP_KEY_EDIT_LANGUAGE_TAG
        }

        // apply() updates the in-memory preferences at once and writes to disk later, so a read in
        // the same process right after this sees the new tag.
        sharedPreferences.edit()
                .putString(key, languageTag)
                .apply()
    }

    companion object {

        private fun readLanguageTag(viewModel: LanguageViewModel, type: Int): String? {
            val sharedPreferences = viewModel.getApplication<Application>().getSharedPreferences(SP_FILE_LANGUAGE_PREFER, Context.MODE_PRIVATE)

            val key: String
            when (type) {
                LANG_TYPE_TAP_TRANSLATE_TEXT -> key = SP_KEY_TEXT_LANGUAGE_TAG
                else -> key = SP_KEY_EDIT_LANGUAGE_TAG
            }

            return sharedPreferences.getString(key, null)
        }

        private const val LANG_TYPE_TAP_TRANSLATE_TEXT = 3

        private const val SP_FILE_LANGUAGE_PREFER = "language-prefer"
        private const val SP_KEY_TEXT_LANGUAGE_TAG = "key_text_language_tag"
        private const val SP_KEY_EDIT_LANGUAGE_TAG = "key_edit_language_tag"
    }

    override fun onCleared() {
        super.onCleared()
        println("TapViewModel---onCleared-------------")
    }

}
