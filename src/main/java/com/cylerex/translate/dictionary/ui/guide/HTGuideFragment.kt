/*
 * Shows a guide screen whose Lottie animation, when tapped, tries to launch a separate app and
 * otherwise opens that app's store page. onCreateView inflates through a themed context.
 * onViewCreated attaches the click listener. The companion's openHiTranslateApp builds an explicit
 * intent for the app's splash activity and starts it when it resolves. It logs an event that
 * records which of the two paths was taken.
 */
package com.cylerex.translate.dictionary.ui.guide

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import com.airbnb.lottie.LottieAnimationView
import app.util.logEvent
import app.util.openAppMarket
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment

class HTGuideFragment : DefaultToolbarFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val ctx = requireContext()
        val dictionaryContextThemeWrapper = ContextThemeWrapper(
            ctx,
            R.style.DictionaryTheme_HiTranslateGuideTheme
        )
        // LayoutInflater.from on the wrapper, rather than the passed inflater, yields an inflater
        // bound to the guide theme.
        val inflaterWithDictionaryTheme = LayoutInflater.from(dictionaryContextThemeWrapper)
        return inflaterWithDictionaryTheme.inflate(
            R.layout.fragment_h_t_guide,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LottieAnimationView>(R.id.lottie_setup).apply {
            setOnClickListener {
                openHiTranslateApp(this@HTGuideFragment)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun openHiTranslateApp(fragment: HTGuideFragment?) {
            // A null fragment throws before any intent is built, so callers must pass an attached
            // fragment.
            if (fragment == null) throw NullPointerException()
            val hiTranslatePackageName = "com.cylerex.translate"
            try {
                val intent = Intent().setPackage(hiTranslatePackageName)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                // The explicit package and class name target exactly one activity, so only that
                // app can answer the intent.
                intent.setClassName(hiTranslatePackageName, "com.cylerex.translate.ui.splash.SplashActivity")
                val ctx = fragment.requireContext()
                // When nothing resolves, no activity starts and no event is logged. The catch
                // branch runs only if a call inside the try throws.
                if (intent.resolveActivity(ctx.packageManager) != null) {
                    fragment.startActivity(intent)
                    // This event is logged only after startActivity returns without throwing.
                    fragment.requireActivity().logEvent("Hi_translate_click_enter_ht")
                }
            } catch (e: Exception) {
                // The app could not be launched, so open its store page instead
                fragment.requireActivity().openAppMarket(hiTranslatePackageName)
                // The store event is distinct from the direct-launch event, so the two outcomes
                // can be counted apart.
                fragment.requireActivity().logEvent("Hi_translate_click_enter_gp")
            }
        }
    }
}
