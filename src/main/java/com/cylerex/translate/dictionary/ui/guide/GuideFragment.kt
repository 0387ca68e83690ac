/*
 * Shows a themed first-run guide screen and then moves on to the main fragment. onViewCreated
 * reads a setup counter from the default MMKV store. When the counter is above one, it navigates
 * to main at once. Otherwise it waits for the get button. Every move to main goes through
 * navigationToMain, which checks the current destination first. The home menu item closes the
 * whole hosting activity.
 */
package com.cylerex.translate.dictionary.ui.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.util.hideActionBar
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment
import com.tencent.mmkv.MMKV

@Keep
class GuideFragment : DefaultToolbarFragment() {

    private fun navigationToMain() {
        // A second call after navigation has already left guideFragment does nothing, so a double
        // tap or a late click cannot navigate twice.
        if (findNavController().currentDestination?.id == R.id.guideFragment) {
            val navOptions =
                NavOptions.Builder().build()
            findNavController().navigate(
                ActionOnlyNavDirections(R.id.action_guideFragment_to_mainFragment),
                navOptions
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment would not receive the home item in onOptionsItemSelected.
        setHasOptionsMenu(true)
        hideActionBar()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Wrapping the context and cloning the inflater applies the guide style only to this
        // fragment's views and leaves the activity theme unchanged.
        val dictionaryContextThemeWrapper = ContextThemeWrapper(
            context,
            R.style.DictionaryTheme_GuideTheme
        )
        val inflaterWithDictionaryTheme = inflater.cloneInContext(dictionaryContextThemeWrapper)
        return inflaterWithDictionaryTheme.inflate(R.layout.fragment_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guide is only shown while the dictionary has been set up at most once
        val firstLanding = MMKV.defaultMMKV().decodeInt(
            "key_setup_dictionary_count", 0
        ) <= 1
        if (!firstLanding) {
            navigationToMain()
            // Returning here skips wiring the button, since the screen is already being left.
            return
        }
        // The safe call skips the listener when the layout has no btn_get.
        requireView().findViewById<AppCompatButton>(R.id.btn_get)?.apply {
            setOnClickListener {
                navigationToMain()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // This finishes the host activity rather than popping the back stack, and the call
                // still falls through to super.
                requireActivity().finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
