/*
 * Hosts the dictionary screen. On creation it counts launches in MMKV, lays the content under the
 * status bar, follows the system night mode, refreshes remote config and logs the channel from the
 * launching URI. onConfigurationChanged then keeps the status bar icon color readable for the
 * current mode.
 */
package com.cylerex.translate.dictionary.ui

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.util.logEvent
import com.flurry.android.FlurryConfig
import com.cylerex.translate.dictionary.R
import com.tencent.mmkv.MMKV

class DictionaryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        val kv = MMKV.defaultMMKV()
        // Reads the stored count, 0 when absent, and adds one, so the first launch stores 1. MMKV
        // must already be initialized, as HiDictionary.initialize does.
        val setupDictionaryCount = kv.decodeInt("key_setup_dictionary_count", 0) + 1
        kv.encode("key_setup_dictionary_count", setupDictionaryCount)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_dictionary)
        //lay out the content behind the status bar
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

        FlurryConfig.getInstance().fetchConfig()

        handleIntentUri()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The mask keeps only the night bits of uiMode. An undefined mode matches neither branch
        // and leaves the flags unchanged.
        when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                // Night mode is not active, we're in day time
                //set status bar icon color to black
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                // Night: light status bar icons on the dark bar
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    fun handleIntentUri() {
        val data: Uri? = intent?.data
        data?.let {
            // Only a launch URI with a channel query parameter produces an event. For
            // channel=store, the event carries channel mapped to store.
            val channel = data.getQueryParameter("channel")
            if (channel != null) {
                logEvent("event_uri_channel", mapOf("channel" to channel))
            }
        }
    }
}
