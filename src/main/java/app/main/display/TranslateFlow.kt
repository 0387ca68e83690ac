/*
 * Runs one translation for the view model's current source and target tags and emits the result
 * into a LiveData scope. The translator's output goes through translateBySCTranslator, which is
 * waited on for its first item. Any Exception on that path becomes a Trans carrying result type 4
 * and the exception message.
 */
package app.main.display

import android.app.Application
import androidx.lifecycle.LiveDataScope
import translate.TranslatorConfigurer
import translate.TranslatorHolder
import com.cylerex.tengine.Trans
import com.cylerex.tengine.translateBySCTranslator

class TranslateFlow(
    private val viewModel: LanguageViewModel,
    private val text: String,
) {

    suspend fun run(
        scope: LiveDataScope<Trans>,
    ) {
        // Both tags must already be loaded; these reads sit outside the try, so a null throws
        // instead of being emitted.
        val sourceLanguage = viewModel.sourceLiveData.value!!
        val targetLanguage = viewModel.targetLiveData.value!!
        try {
            val trans = TranslatorHolder.translator.translate(sourceLanguage, targetLanguage, text)
            val application: Application = viewModel.getApplication()
            scope.emit(
                translateBySCTranslator(
                    application,
                    trans,
                    TranslatorConfigurer(application),
                ).blockingFirst()
            )
        } catch (cause: Exception) {
            // Result type 4 carries the failure message
            val result = Trans.Result(4, null, cause.message)
            val trans = Trans(sourceLanguage, targetLanguage, text)
            trans.result = result
            scope.emit(trans)
        }
    }


}
