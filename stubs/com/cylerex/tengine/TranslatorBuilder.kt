/*
 * Stand-in for the translation engine's builder: it takes the remote services' keys, which the
 * stand-in's word list does not need.
 */
package com.cylerex.tengine

class TranslatorBuilder {
    private val keys = HashMap<String, String?>()

    fun setServerAppKey(key: String?) {
        keys["server_app_key"] = key
    }

    fun setServerAppSecret(secret: String?) {
        keys["server_app_secret"] = secret
    }

    fun setGoogleKey(key: String?) {
        keys["google_key"] = key
    }

    fun setMicrosoftKey(key: String?) {
        keys["microsoft_key"] = key
    }
}
