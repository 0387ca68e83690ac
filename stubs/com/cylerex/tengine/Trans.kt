/*
 * Stand-in for the translation engine (com.cylerex.tengine), which calls remote translation
 * services that can't be had here. A Trans is a text with its engine language codes; the engine
 * sets its result.
 */
package com.cylerex.tengine

class Trans(val fromLang: String, val toLang: String, val text: String) {
    var result: Result? = null

    /** Code 0 is a translation; any other code carries the error message. */
    class Result(val code: Int, val translation: String?, val errorMessage: String?, val source: String? = null)
}
