package app.language.edit

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class EditLanguageViewModel(application: Application) : AndroidViewModel(application) {
    val sourceLanguage = MutableLiveData<String>()
    val targetLanguage = MutableLiveData<String>()
    val translationLiveData = MutableLiveData<String>()

    /**
     * Holds View visibility constants; both rows start hidden.
     */
    val sourceVisibility = MutableLiveData<Int>(View.GONE)
    val targetVisibility = MutableLiveData<Int>(View.GONE)

    /**
     * Swap starts enabled until something sets it false.
     */
    val swapEnabled = MutableLiveData<Boolean>(true)

    fun setSourceVisibility(visibility: Int) {
        sourceVisibility.value = visibility
    }
}
