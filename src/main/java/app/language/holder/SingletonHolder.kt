/*
 * Declares an empty class whose empty companion object can be given extension members.
 */
package app.language.holder

class SingletonHolder {
    companion object
}
