package app.language.edit

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class EditLanguageViewModel(application: Application) : AndroidViewModel(application) {
    val inputText = MutableLiveData<String>()
    val targetLanguage = MutableLiveData<String>()
    val translationLiveData = MutableLiveData<String>()

    /**
     * Holds View visibility constants of the speak and copy buttons; both start hidden.
     */
    val speakVisibility = MutableLiveData<Int>(View.GONE)
    val copyVisibility = MutableLiveData<Int>(View.GONE)

    /**
     * The keyboard starts shown until something sets it false.
     */
    val keyboardShown = MutableLiveData<Boolean>(true)

    fun setSpeakVisibility(visibility: Int) {
        speakVisibility.value = visibility
    }
}
