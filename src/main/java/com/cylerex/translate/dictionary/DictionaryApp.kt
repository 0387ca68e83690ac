/*
 * Builds a HiDictionary from this Application when the process starts.
 */
package com.cylerex.translate.dictionary

import android.app.Application

class DictionaryApp : Application() {

    override fun onCreate() {
        super.onCreate()
        HiDictionary.Builder(this).build()
    }
}
