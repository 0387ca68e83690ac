/*
 * Runs the settings screen for tap translation: a switch that stores an on/off flag under
 * "key_tap_enabled" and a row that opens the language picker with language type 3. The switch only
 * takes effect once the app may draw overlays; otherwise it opens the system permission screen
 * with request code 200, and onActivityResult turns the feature on once permission is found
 * granted. The chosen language comes back as a local broadcast to the nested receiver, which
 * pushes the tag into the view model's LiveData that TapLanguageObserver watches while the view
 * exists.
 */
package com.cylerex.translate.dictionary.ui.clipboard

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import com.google.android.material.switchmaterial.SwitchMaterial
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment
import app.language.state.LanguageViewModel
import app.language.state.TapLanguageObserver
import app.language.state.TapOverlay
import app.translate.dictionary.core.databinding.FragmentTapTranslateBinding
import app.ui.binding.ToolbarBinding
import app.util.canDrawOverlays
import app.util.hideActionBar
import app.util.logEvent

class TapTranslateFragment : DefaultToolbarFragment(), View.OnClickListener {
    /**
     * Assigned only in onViewCreated; onResume, onClick and onActivityResult read it, so they must
     * not run before the view is created.
     */
    lateinit var binding: FragmentTapTranslateBinding
    private lateinit var broadcastReceiver: LanguageSelectReceiver
    /**
     * Fragment-scoped view model built with the application factory; the same instance is handed
     * to the receiver, so broadcasts and the observer share one LiveData.
     */
    private val viewModel: LanguageViewModel by viewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, not with the view, so the receiver
        // stays active while the view is torn down during navigation to the language picker and
        // still catches the selection.
        broadcastReceiver = LanguageSelectReceiver(viewModel)
        val filter = IntentFilter("BROAD_ACTION_SELECTED_LANGUAGE")
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.registerReceiver(broadcastReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating through a themed wrapper applies the guide theme to this layout only, without
        // changing the activity's theme.
        val wrapper = ContextThemeWrapper(requireContext(), R.style.DictionaryTheme_TapTranslateGuideTheme)
        return LayoutInflater.from(wrapper).inflate(R.layout.fragment_tap_translate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bind every view of the layout, failing on the first one that is missing
        val barrierCopy = view.findViewById<Barrier>(R.id.barrier_copy)
            ?: throw NullPointerException("Missing required view with ID: barrierCopy")
        val image = view.findViewById<ImageView>(R.id.image)
            ?: throw NullPointerException("Missing required view with ID: image")
        val spaceNormalItem = view.findViewById<View>(R.id.space_normal_item)
            ?: throw NullPointerException("Missing required view with ID: spaceNormalItem")
        val spaceSwitchItem = view.findViewById<View>(R.id.space_switch_item)
            ?: throw NullPointerException("Missing required view with ID: spaceSwitchItem")
        val switchTap = view.findViewById<SwitchMaterial>(R.id.switch_tap)
            ?: throw NullPointerException("Missing required view with ID: switchTap")
        val toolbarView = view.findViewById<View>(R.id.toolbar)
            ?: throw NullPointerException("Missing required view with ID: toolbar")
        val toolbar = ToolbarBinding.bind(toolbarView)
        val tvEnabledCopySummary = view.findViewById<TextView>(R.id.tv_enabled_copy_summary)
            ?: throw NullPointerException("Missing required view with ID: tvEnabledCopySummary")
        val tvEnabledCopyTitle = view.findViewById<TextView>(R.id.tv_enabled_copy_title)
            ?: throw NullPointerException("Missing required view with ID: tvEnabledCopyTitle")
        val tvLanguageSummary = view.findViewById<TextView>(R.id.tv_language_summary)
            ?: throw NullPointerException("Missing required view with ID: tvLanguageSummary")
        val tvLanguageTitle = view.findViewById<TextView>(R.id.tv_language_title)
            ?: throw NullPointerException("Missing required view with ID: tvLanguageTitle")
        // The cast requires the layout root to be a ConstraintLayout; any other root throws
        // ClassCastException here.
        binding = FragmentTapTranslateBinding(
            view as ConstraintLayout, barrierCopy, image, spaceNormalItem, spaceSwitchItem,
            switchTap, toolbar, tvEnabledCopySummary, tvEnabledCopyTitle, tvLanguageSummary, tvLanguageTitle
        )
        binding.spaceNormalItem.setOnClickListener(this)
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // gets the current tag again when it is rebuilt.
        viewModel.languageTagData.observe(viewLifecycleOwner, TapLanguageObserver(this))
        binding.switchTap.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        hideActionBar()
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext().applicationContext)
        // The switch shows on only when both hold: with the flag true but the overlay permission
        // revoked in system settings, it shows off while the stored flag stays true.
        val isCheckedSwitch = prefs.getBoolean("key_tap_enabled",false) && requireContext().canDrawOverlays()
        binding.switchTap.isChecked = isCheckedSwitch
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onClick(v: View?) {
        val clickId: Int? = v?.id
        when (clickId) {
            R.id.space_normal_item -> {

                // Navigating only from this destination stops a second quick tap from calling
                // navigate after the first has already moved away.
                if (findNavController().currentDestination?.id == R.id.tapTranslateFragment) {
                    // Type 3 marks the request as tap-translation language; LanguageSelectReceiver
                    // accepts only broadcasts carrying the same type.
                    val bundle = Bundle().apply { putInt("EXTRA_LANGUAGE_TYPE", 3) }
                    findNavController().navigate(R.id.action_tapTranslateFragment_to_languageFragment, bundle)
                }
            }

            R.id.switch_tap -> {
                // Read after the click has already toggled the switch, so this is the state the
                // user asked for.
                val isChecked: Boolean = binding.switchTap.isChecked
                if (!requireContext().canDrawOverlays()) {
                    val requestCode = 200
                    val context = requireContext()
                    val packageUri = Uri.fromParts("package", context.packageName, null)
                    val intent: Intent
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // For Android versions below 23, open application details settings
                        intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
                    } else {
                        // For Android versions 23 and above, open overlay permission settings
                        intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri)
                    }
                    // A fragment's context is normally its activity, so the new-task flag is added
                    // only in the unusual non-activity case.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivityForResult(intent, requestCode)
                    // Permission is not granted yet, so the switch is put back off and nothing is
                    // stored; enabling waits for onActivityResult.
                    binding.switchTap.isChecked = false
                } else {
                    setTapEnabled(isChecked)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored; success is judged only by checking the permission again
        // after returning from settings.
        if (requestCode == 200 && requireContext().canDrawOverlays()) {
            binding.switchTap.isChecked = true
            setTapEnabled(true)
            // The overlay is shown at once only on Android 10 (API 29) and above; on older
            // versions only the flag is stored.
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q) {
                TapOverlay.show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Persists the flag and logs an analytics event; it does not itself show or hide the overlay.
     */
    fun setTapEnabled(enabled: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putBoolean(
            "key_tap_enabled", enabled).apply()
        if (enabled) {
            requireActivity().logEvent("Clipboard_switch_copy_open")
        }else{
            requireActivity().logEvent("Clipboard_switch_copy_close")
        }
    }

    /**
     * Holds only the view model rather than the fragment, so the receiver keeps no reference to
     * the fragment or its views.
     */
    class LanguageSelectReceiver(private val viewModel: LanguageViewModel): BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {
                "BROAD_ACTION_SELECTED_LANGUAGE" -> {
                    // A broadcast without a tag is ignored; a missing type defaults to -1 and is
                    // rejected by the check below.
                    val languageTag = intent.getStringExtra("EXTRA_LANGUAGE_TAG") ?: return
                    val languageType = intent.getIntExtra("EXTRA_LANGUAGE_TYPE", -1)
                    if (languageType != 3) return

                    // Updates the LiveData first so the screen shows the new language, then stores
                    // the tag for type 3 through saveLanguageTag.
                    viewModel.languageTagData.setValue(languageTag)
                    viewModel.saveLanguageTag(languageType, languageTag)
                }
            }
        }
    }
}
