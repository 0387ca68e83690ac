/*
 * Shows a small floating animated button over other apps; a tap asks the app, through a local
 * broadcast, to open a translate dialog for the current clipboard text. appContext must be set
 * first, because context, binding, windowManager and layoutParams all read it. show() adds the
 * view near the right edge with non-focusable overlay params and loads its animation. It then
 * schedules OverlayRemover to detach the view after 5000 ms.
 */
package app.language.state

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.binding.TapOverlayBinding
import app.util.logEvent
import com.airbnb.lottie.LottieAnimationView
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.clipboard.TapOverlayView

object TapOverlay : View.OnClickListener {


    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    /**
     * Inflated once with no parent; a layout without the lottie view fails with
     * NullPointerException on first access.
     */
    val binding by lazy {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_tap_overlay_view, null, false)
        val lottie = view.findViewById<LottieAnimationView>(R.id.lottie)
                ?: throw NullPointerException("Missing required view with ID: ".plus("lottie"))
        TapOverlayBinding(view as TapOverlayView, lottie)
    }

    private val layoutParams by lazy {
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on; older versions use
        // TYPE_PHONE.
        val type: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // Not focusable and not touch-modal, so the overlay takes taps on itself while keys and
        // outside touches reach the app underneath.
        val flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        val params = WindowManager.LayoutParams(type, flag, PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.TOP or Gravity.START
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        params.format = PixelFormat.RGBA_8888
        params
    }

    @Synchronized
    fun show() {
        // Returns early while already shown, so repeated calls neither add the view twice nor
        // schedule another removal.
        if (ViewCompat.isAttachedToWindow(binding.root)) return
        val h = context.resources.getDimension(R.dimen.dp100).toInt()
        val w = context.resources.getDimension(R.dimen.dp100).toInt()

        val params = layoutParams
        params.width = w
        params.height = h

        // Example: on a 1080x1920 display with dp100 at 300 px, x = 780 and y = (1920 - 300) / 5 *
        // 2 = 648.
        val position = defaultPosition()
        params.x = position.x
        params.y = position.y

        if (!ViewCompat.isAttachedToWindow(binding.root)) {
            try {
                // If adding throws, the error is only printed and show() still sets up the
                // animation, listener and removal timer.
                windowManager.addView(binding.root, params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        binding.animationView.run {
            setImageAssetsFolder("copy_floating/images")
            setAnimation("copy_floating/data.json")
        }
        binding.root.run {
            setOnClickListener(this@TapOverlay)
            // The view is removed 5000 ms later whether or not it was tapped.
            postDelayed(OverlayRemover, 5000)
        }
        context.logEvent("Overlay_floating_show")
    }


    private val windowManager by lazy {
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    override fun onClick(view: View) {
        // Clicks stay disabled for 5000 ms, so rapid taps don't send several dialog broadcasts.
        view.isClickable = false
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val primaryText: CharSequence?
        val clipData = clipboardManager.primaryClip
        val clipDataItemCount = clipData?.itemCount
        // A null clip and a clip with zero items both give null text, which is still broadcast.
        if (clipData != null) {
            if (clipDataItemCount == 0) {
                primaryText = null
            } else {
                primaryText = clipData.getItemAt(0)?.text
            }
        } else {
            primaryText = null
        }
        val copyText: String? = primaryText?.toString()

        val intent = Intent("ACTION_SHOW_TRANSLATE_DIALOG")
        intent.putExtra("EXTRA_TRANSLATE_TEXT", copyText)
        intent.putExtra("module_type", "module_clipboard")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        view.postDelayed({
            view.isClickable = true
        }, 5000)
        view.context.logEvent("Overlay_floating_click")
    }

    /**
     * Every context-based member goes through this getter.
     */
    val context: Context
        get() = appContext

    object OverlayRemover : Runnable {
        override fun run() {
            try {
                // If the view is no longer attached, the exception is ignored.
                windowManager.removeViewImmediate(binding.root)
            } catch (ignore: Exception) {
            }
        }

    }

    fun defaultPosition(): Point {
        val point = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getSize(point)
        // x leaves room for a dp100-wide view at the right edge; y is two fifths of the height
        // left after subtracting dp100.
        point.set(point.x - context.resources.getDimension(R.dimen.dp100).toInt(),
                point.y.minus(context.resources.getDimension(R.dimen.dp100).toInt()).div(5).times(2))
        return point
    }
}
