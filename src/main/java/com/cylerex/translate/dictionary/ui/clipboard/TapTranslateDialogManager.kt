/*
 * Manages one overlay window that shows copied text and, once it is fetched, its translation. show
 * fills in the source text, wires the close button, adds the view to the window manager and then
 * calls translate. translate logs a start event and runs the translator on the io scheduler.
 * Either the result or a built failure reaches showResult on the main executor, since showResult
 * writes to a view. isShow reports whether that single view is attached.
 */
package com.cylerex.translate.dictionary.ui.clipboard

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.language.state.FunctionConsumer
import app.util.logEvent
import com.cylerex.tengine.Trans
import com.cylerex.tengine.translateBySCTranslator
import com.cylerex.translate.dictionary.R
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import translate.TranslatorConfigurer
import translate.TranslatorHolder

/**
 * Shows copied text and its translation in a window over other apps, as TapOverlay shows its
 * bubble, until its close button removes it.
 */
class TapTranslateDialogManager(
    private val context: Context,
    private val text: String,
    private val sourceTag: String,
    private val targetTag: String,
    private val moduleType: String,
) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * The view is inflated once per manager with no parent, so its root's own layout params are
     * ignored and the window params built in show apply instead.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.layout_tap_translate_dialog, null, false)

    fun isShow(): Boolean = ViewCompat.isAttachedToWindow(view)

    /**
     * Adding a view that is already attached to the window manager throws, so show may run only
     * while the view is detached, for instance after the close button has removed it.
     */
    fun show() {
        view.findViewById<TextView>(R.id.tv_source_text).text = text
        view.findViewById<View>(R.id.btn_close).setOnClickListener {
            // removeViewImmediate detaches the view synchronously, so isShow is false as soon as
            // the click handler returns.
            windowManager.removeViewImmediate(view)
        }
        // From API 26, windows over other apps must use TYPE_APPLICATION_OVERLAY; older releases
        // use TYPE_PHONE.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // The window spans the full width and wraps its height. FLAG_NOT_FOCUSABLE leaves key
        // input with the app below, and FLAG_NOT_TOUCH_MODAL lets touches outside the window pass
        // through to it.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.CENTER
        windowManager.addView(view, params)
        translate()
    }

    private fun translate() {
        context.logEvent(
            "Trans_start_translate",
            mapOf("language" to "$sourceTag-$targetTag", "moduleType" to moduleType)
        )
        // Built inside defer, so a throw on the way, like one from the translator, reaches the
        // error consumer.
        Observable.defer {
            val trans = TranslatorHolder.translator.translate(sourceTag, targetTag, text)
            translateBySCTranslator(context, trans, TranslatorConfigurer(context))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(context)))
            .subscribe(FunctionConsumer { showResult(it as Trans) }, FunctionConsumer {
                val trans = Trans(sourceTag, targetTag, text)
                // showResult treats any code other than 0 as failure, so this result shows the
                // error text and logs the throwable's message.
                trans.result = Trans.Result(4, null, (it as Throwable).message)
                showResult(trans)
            })
    }

    private fun showResult(trans: Trans) {
        val result = trans.result
        val translationView = view.findViewById<TextView>(R.id.tv_translation)
        // A null result or any nonzero code falls to the error branch; a null source or message is
        // logged as "unknown".
        if (result?.code == 0) {
            translationView.text = result.translation
            context.logEvent(
                "Trans_translate_success",
                mapOf("translateSource" to (result.source ?: "unknown"), "moduleType" to moduleType)
            )
        } else {
            translationView.setText(R.string.text_translating_error)
            context.logEvent(
                "Trans_translate_failure", mapOf(
                    "errorMessage" to (result?.errorMessage ?: "unknown"),
                    "translateSource" to (result?.source ?: "unknown"),
                    "moduleType" to moduleType
                )
            )
        }
    }
}
