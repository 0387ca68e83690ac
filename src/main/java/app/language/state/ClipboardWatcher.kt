/*
 * Watches the system clipboard and, while the key_tap_enabled preference is on, sends newly copied
 * text to the rest of the app. Building a ClipboardWatcher registers one lazily created
 * ClipChangeListener with the ClipboardManager. On each clip change the listener reads the primary
 * clip and skips clips whose label starts with this app's package name. Otherwise it sends an
 * ACTION_BROADCAST_COPY local broadcast carrying the first item's text.
 */
package app.language.state

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

class ClipboardWatcher(context: Context) {
    /**
     * Lazy, so the remove and add calls in registerListener both receive the same listener
     * instance.
     */
    private val listener = lazy {
        ClipChangeListener(context)
    }

    init {
        registerListener(context)
    }

    /**
     * Removing before adding stops a repeated call from registering the listener twice.
     */
    fun registerListener(context: Context) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).removePrimaryClipChangedListener(listener.value)
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).addPrimaryClipChangedListener(listener.value)
    }

    class ClipChangeListener(private val context: Context) : ClipboardManager.OnPrimaryClipChangedListener {

        override fun onPrimaryClipChanged() {
            try {
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val data = cm.primaryClip
                val dataDescription = data?.description
                val dataDescriptionLabel = dataDescription?.label
                val preference = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                // Read on every change, so toggling the preference takes effect without
                // registering again; a missing key counts as disabled.
                val flagEnable = preference.getBoolean("key_tap_enabled", false)
                // Ignore clips copied by this app itself
                if (dataDescriptionLabel != null && dataDescriptionLabel.startsWith(context.packageName)) {
                    return
                }
                if (flagEnable) {
                    // A clip with zero items sends nothing, but a null clip still sends the
                    // broadcast with a null text extra.
                    if (data != null && data.itemCount == 0) {
                        return
                    }
                    val copiedText = data?.getItemAt(0)?.text?.toString()
                    val intent = Intent("ACTION_BROADCAST_COPY")
                    intent.putExtra("EXTRA_COPY_TEXT", copiedText)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            } catch (e: Exception) {
                // Failures are printed and swallowed so nothing is thrown out of the clipboard
                // callback.
                e.printStackTrace()
            }
        }

    }
}
