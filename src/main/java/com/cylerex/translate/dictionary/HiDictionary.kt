/*
 * Sets up the app's shared services: analytics, clipboard watching, the tap overlay's context,
 * MMKV storage and an in-process broadcast receiver. The constructor is private, so Builder.build
 * is the only way to get an instance, and the init block runs initialize at once. After that,
 * other code drives it through local broadcasts: ACTION_SHOW_TRANSLATE_DIALOG with text and module
 * type opens a translate dialog, and ACTION_BROADCAST_COPY shows the tap overlay. ActionReceiver
 * keeps the current dialog manager so that a new request does not stack a second dialog on a
 * showing one.
 */
package com.cylerex.translate.dictionary

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.language.state.ClipboardWatcher
import app.language.state.TapOverlay
import app.util.logEvent
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryConfig
import com.flurry.android.FlurryPerformance
import com.cylerex.translate.dictionary.ui.clipboard.TapTranslateDialogManager
import com.tencent.mmkv.MMKV
import kotlin.random.Random

@Keep
class HiDictionary private constructor(val application: Context) {

    init {
        initialize(application)
    }

    private fun initialize(application: Context) {
        initFlurry(application)
        ClipboardWatcher(application)
        //TapOverlay init
        TapOverlay.appContext = application
        registerBroadcast(application)

        MMKV.initialize(application)

        logInitEvent()
    }

    private fun initFlurry(application: Context) {
        FlurryAgent.Builder()
            .withDataSaleOptOut(false)
            .withCaptureUncaughtExceptions(true)
            .withIncludeBackgroundSessionsInMetrics(true)
            .withLogLevel(Log.VERBOSE)
            .withPerformanceMetrics(FlurryPerformance.ALL)
            .build(application, "YOUR_FLURRY_API_KEY")
        // Asks for remote config right after the agent is built. logInitEvent reads
        // sdk_init_percent from it and uses 0.0 when no value is there.
        FlurryConfig.getInstance().fetchConfig()
    }

    private fun logInitEvent() {
        val percent = FlurryConfig.getInstance().getDouble("sdk_init_percent", 0.0)
        // Each launch rolls anew. With the default 0.0 the event is always logged, because roll is
        // never below 0.
        val roll = Random.nextDouble(0.0, 100.0)
        // The event is logged when roll lands at or above percent, so with percent 30 it is logged
        // on about 70 of every 100 launches.
        if (roll >= percent) {
            application.logEvent("Sdk_init")
        }
    }

    private fun registerBroadcast(application: Context) {
        val filter = IntentFilter(HiDictionary.ACTION_SHOW_TRANSLATE_DIALOG)
        filter.addAction("ACTION_BROADCAST_COPY")
        val receiver = ActionReceiver()
        LocalBroadcastManager.getInstance(application)
            .registerReceiver(receiver, filter)
    }

    @Keep
    class Builder(val context: Context) {
        /**
         * Each call makes a new instance and registers another receiver, so a broadcast then
         * reaches every instance that was built.
         */
        fun build(): HiDictionary {
            return HiDictionary(context)
        }
    }

    inner class ActionReceiver: BroadcastReceiver() {
        var dialogManager: TapTranslateDialogManager? = null

        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                ACTION_SHOW_TRANSLATE_DIALOG -> {
                    val text = intent?.getStringExtra(HiDictionary.EXTRA_TRANSLATE_TEXT) ?: return
                    val type = intent.getStringExtra(HiDictionary.EXTRA_MODULE_TYPE) ?: return
                    // A request that arrives while a dialog is showing is dropped. Otherwise a new
                    // manager replaces the old one.
                    if (dialogManager?.isShow() != true) {
                        dialogManager = TapTranslateDialogManager(this@HiDictionary.application, text, "auto", "en", type)
                        dialogManager!!.show()
                    }
                }
                "ACTION_BROADCAST_COPY" -> {
                    TapOverlay.show()
                    application.logEvent("Clipboard_trigger_listener")
                }
            }
        }
    }

    companion object {
        const val ACTION_SHOW_TRANSLATE_DIALOG: String = "ACTION_SHOW_TRANSLATE_DIALOG"
        const val EXTRA_TRANSLATE_TEXT = "EXTRA_TRANSLATE_TEXT"
        const val EXTRA_MODULE_TYPE = "module_type"
    }
}
