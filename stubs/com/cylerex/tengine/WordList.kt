/*
 * The stand-in translation engine's word list: a few dozen common words in English, Spanish,
 * French and German, one row a word. Words it doesn't know stay as they are.
 */
package com.cylerex.tengine

internal object WordList {
    val LANGUAGES = listOf("en", "es", "fr", "de")

    private const val SOURCE = "word_list"

    private val WORD = Regex("\\p{L}+")

    private val ROWS = """
        hello hola bonjour hallo
        good bueno bon gut
        morning mañana matin morgen
        night noche nuit nacht
        day día jour tag
        thanks gracias merci danke
        yes sí oui ja
        i yo je ich
        and y et und
        the el le der
        is es est ist
        water agua eau wasser
        bread pan pain brot
        milk leche lait milch
        eat comer manger essen
        drink beber boire trinken
        house casa maison haus
        city ciudad ville stadt
        school escuela école schule
        book libro livre buch
        car coche voiture wagen
        cat gato chat katze
        dog perro chien hund
        tree árbol arbre baum
        sun sol soleil sonne
        moon luna lune mond
        world mundo monde welt
        friend amigo ami freund
        man hombre homme mann
        woman mujer femme frau
        child niño enfant kind
        love amor amour liebe
        time tiempo temps zeit
        big grande grand groß
        small pequeño petit klein
        red rojo rouge rot
        blue azul bleu blau
        green verde vert grün
        black negro noir schwarz
        white blanco blanc weiß
    """.trimIndent().lines().map { it.split(" ") }

    /**
     * For source "auto" the language whose words match most is taken. Code 0 with the translation
     * when at least one word was translated, else a non-zero code with the reason.
     */
    fun translate(from: String, to: String, text: String): Trans.Result {
        val words = WORD.findAll(text).map { it.value.lowercase() }.toList()
        val source = if (from == "auto") {
            LANGUAGES.indices.maxByOrNull { column -> words.count { word -> ROWS.any { it[column] == word } } }!!
        } else {
            LANGUAGES.indexOf(from)
        }
        val target = LANGUAGES.indexOf(to)
        if (source < 0 || target < 0) {
            return Trans.Result(2, null, "unsupported language: $from-$to", SOURCE)
        }
        var translated = 0
        val translation = WORD.replace(text) { match ->
            val row = ROWS.firstOrNull { it[source] == match.value.lowercase() } ?: return@replace match.value
            translated++
            if (match.value[0].isUpperCase()) row[target].replaceFirstChar { it.uppercase() } else row[target]
        }
        return if (translated > 0) {
            Trans.Result(0, translation, null, SOURCE)
        } else {
            Trans.Result(1, null, "no known word in: $text", SOURCE)
        }
    }
}
