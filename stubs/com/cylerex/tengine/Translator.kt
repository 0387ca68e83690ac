/*
 * Stand-in for the translation engine's entry point: instead of the remote services it translates
 * word by word through the small word list in WordList.kt.
 */
package com.cylerex.tengine

import android.content.Context
import io.reactivex.Observable

fun translateBySCTranslator(
    context: Context,
    trans: Trans,
    configure: (TranslatorBuilder) -> Unit,
): Observable<Trans> = Observable.fromCallable {
    configure(TranslatorBuilder())
    trans.result = WordList.translate(trans.fromLang, trans.toLang, trans.text)
    trans
}
