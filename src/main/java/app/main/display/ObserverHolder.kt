/*
 * Declares an empty class whose empty companion object can be given extension members.
 */
package app.main.display

class ObserverHolder {
    companion object
}
