/*
 * Context and Fragment extensions used across the app: copying text under a tagged clipboard
 * label, opening a store page for a package, logging Flurry events, deciding whether the app may
 * draw over other apps, and hiding an activity's action bar. canDrawOverlays chooses between the
 * platform check and checkAlertWindowAllowed, which queries the app-ops service by reflection; the
 * other helpers stand alone.
 */
package app.util

import android.app.AppOpsManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.flurry.android.FlurryAgent
import java.lang.reflect.Method

fun Context.copyToClipboard(label: CharSequence, text: CharSequence) {
    // The package-name prefix lets ClipChangeListener recognise clips this app copied itself and
    // skip them.
    val myLabel = packageName + "_" + label
    // Example: a label of "dictionary" becomes packageName + "_dictionary", which is exactly the
    // label the tests copy to check that the bubble stays hidden.
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(myLabel, text)
    clipboard.setPrimaryClip(clip)
}

fun Context.openAppMarket(packageName: String) {
    val uri = Uri.parse("market://details?id=$packageName")
    val intentMarket = Intent(Intent.ACTION_VIEW, uri)
    intentMarket.setPackage("com.android.vending")
    // NEW_TASK is required because the receiver may be a non-Activity Context.
    intentMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The store app is tried first. Each intent starts only if an activity resolves, so
    // startActivity is never called with no handler. If nothing resolves, the method returns
    // without doing anything.
    if (intentMarket.resolveActivity(packageManager) != null) {
        startActivity(intentMarket)
        return
    }
    // The fallback intent has no package set, so any app that handles the URI may answer, such as
    // a browser for the web link.
    val intent = Intent(Intent.ACTION_VIEW)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val uriHttp = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
    val uriMarket = Uri.parse("market://details?id=$packageName")
    try {
        intent.data = uriHttp
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            return
        }
        // The market scheme is tried again without the store's package, so another app registered
        // for it can open the page.
        intent.data = uriMarket
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            return
        }
    } catch (e: Exception) {
        // Any exception from resolving or starting is printed and swallowed, so the caller gets no
        // signal that nothing opened.
        e.printStackTrace()
    }
}

fun Context.logEvent(eventId: String, map: Map<String, String>? = null) {
    // Each event opens and closes its own Flurry session, so callers need no lifecycle tracking.
    FlurryAgent.onStartSession(this)
    when (map) {
        null -> FlurryAgent.logEvent(eventId)
        else -> FlurryAgent.logEvent(eventId, map)
    }
    FlurryAgent.onEndSession(this)
}

fun Context.canDrawOverlays(): Boolean {
    val xiaomiFlag = isXiaomiDevice()
    // From API 23 the platform check decides. Below that, only the manufacturer match triggers the
    // app-ops query, and every other device reports true.
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> Settings.canDrawOverlays(this)
        xiaomiFlag -> checkAlertWindowAllowed()
        else -> true
    }
}

fun isXiaomiDevice(): Boolean {
    // The comparison ignores case, so any casing of the manufacturer string matches.
    return Build.MANUFACTURER.equals("XiaoMi", true)
}

// AppOpsManager op code for drawing over other apps
private const val OP_SYSTEM_ALERT_WINDOW = 24

/**
 * Every failure answers true: no service, no method, a null result or a throwing call. Only a
 * completed check returning MODE_ALLOWED can yield a real answer.
 */
fun Context.checkAlertWindowAllowed(): Boolean {
    try {
        val appOpsMgr = getSystemService(Context.APP_OPS_SERVICE) ?: return true
        val c: Class<*> = appOpsMgr.javaClass
        // checkOp is looked up by reflection with an (int, int, String) signature.
        val m: Method = c.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String::class.java)
        val mode = try {
            // Binder.getCallingUid() serves as the uid; outside a binder call it yields this
            // process's own uid.
            val result = m.invoke(appOpsMgr, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), packageName) ?: return true
            // invoke returns a boxed Integer that is cast to Int; a result of any other type
            // throws ClassCastException, which the inner catch turns into true.
            result as Int
        } catch (e: Exception) {
            Log.i("PermissionHelper", "invokeCheckOp exception ", e)
            return true
        }
        return mode == AppOpsManager.MODE_ALLOWED
    } catch (ex: Exception) {
        Log.e("PermissionHelper", "isAlertWindowAllowed exception", ex)
        return true
    }
}

/**
 * requireActivity throws if the fragment is detached, and the cast throws if the host is not an
 * AppCompatActivity; a null support action bar is simply skipped.
 */
fun Fragment.hideActionBar() {
    (requireActivity() as AppCompatActivity).supportActionBar?.hide()
}
