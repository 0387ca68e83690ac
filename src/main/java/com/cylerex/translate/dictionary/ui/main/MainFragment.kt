/*
 * Main screen that builds its view binding by hand, sends every click to one handler, and
 * navigates to the language picker, the tap-translate and guide screens, or the dictionary screen.
 * Language state lives in a LanguageViewModel scoped to the host activity, so it outlives this
 * fragment's view. The language picker reports its result back through a local broadcast, which
 * MainBroadcastReceiver writes into the view model's LiveData and saves. The receiver is
 * registered in onCreate and removed in onDestroy. Each navigation first checks that the current
 * destination is still mainFragment.
 */
package com.cylerex.translate.dictionary.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import app.core.common.ui.binding.MainFragmentBinding
import app.ui.binding.ToolbarBinding
import app.ui.binding.TranslateHintBinding
import app.main.display.LanguageViewModel
import app.main.display.SourceLanguageObserver
import app.main.display.TargetLanguageObserver
import app.util.hideActionBar
import app.util.logEvent
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment
import com.tencent.mmkv.MMKV

class MainFragment : DefaultToolbarFragment(R.layout.main_fragment), View.OnClickListener {
    // Shared with the activity, built by the application-wide AndroidViewModelFactory
    private val viewModelLazy: Lazy<LanguageViewModel> = createViewModelLazy(
        LanguageViewModel::class,
        { requireActivity().viewModelStore },
        { ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application) }
    )
    /**
     * Created in onCreate rather than at construction because it needs the view model, which needs
     * an attached activity.
     */
    private lateinit var mainBroadcastReceiver: MainBroadcastReceiver

    /**
     * Resolved on first read; reading it before the fragment is attached fails because
     * requireActivity throws.
     */
    val mainViewModel: LanguageViewModel
        get() = viewModelLazy.value

    /**
     * Assigned only in onViewCreated; any read before that, including from updateChangeButton,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MainFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered against the fragment's lifecycle, not the view's, so a selection broadcast
        // that arrives while the view is destroyed still updates the view model.
        mainBroadcastReceiver = MainBroadcastReceiver(mainViewModel)
        val intentFilter = IntentFilter("BROAD_ACTION_SELECTED_LANGUAGE")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(mainBroadcastReceiver, intentFilter)
        logMainCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; without it LocalBroadcastManager would keep the
        // receiver, and through it the view model, after the fragment is gone.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mainBroadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideActionBar()
        // Each lookup throws a NullPointerException that names the missing view, so a layout
        // without one of these IDs fails here instead of later in a click.
        val etText = view.findViewById<EditText>(R.id.et_text)
            ?: throw NullPointerException("Missing required view with ID: etText")
        val groupLanguage = view.findViewById<Group>(R.id.group_language)
            ?: throw NullPointerException("Missing required view with ID: groupLanguage")
        val guideStart104dp = view.findViewById<Guideline>(R.id.guide_start_104dp)
            ?: throw NullPointerException("Missing required view with ID: guideStart104dp")
        val ibChange = view.findViewById<AppCompatImageButton>(R.id.ib_change)
            ?: throw NullPointerException("Missing required view with ID: ibChange")
        val itemCopyTranslateView = view.findViewById<View>(R.id.item_copy_translate)
            ?: throw NullPointerException("Missing required view with ID: itemCopyTranslate")
        val itemCopyTranslate = TranslateHintBinding.bind(itemCopyTranslateView)
        val itemHiTranslateView = view.findViewById<View>(R.id.item_hi_translate)
            ?: throw NullPointerException("Missing required view with ID: itemHiTranslate")
        val itemHiTranslate = TranslateHintBinding.bind(itemHiTranslateView)
        val toolbarView = view.findViewById<View>(R.id.toolbar)
            ?: throw NullPointerException("Missing required view with ID: toolbar")
        val toolbar = ToolbarBinding.bind(toolbarView)
        val tvSourceLang = view.findViewById<TextView>(R.id.tv_source_lang)
            ?: throw NullPointerException("Missing required view with ID: tvSourceLang")
        val tvTargetLang = view.findViewById<TextView>(R.id.tv_target_lang)
            ?: throw NullPointerException("Missing required view with ID: tvTargetLang")
        val viewDictionaryEditArea = view.findViewById<View>(R.id.view_dictionary_edit_area)
            ?: throw NullPointerException("Missing required view with ID: viewDictionaryEditArea")
        // The cast requires the layout root to be a ConstraintLayout; any other root throws
        // ClassCastException.
        binding = MainFragmentBinding(
            view as ConstraintLayout,
            etText,
            groupLanguage,
            guideStart104dp,
            ibChange,
            itemCopyTranslate,
            itemHiTranslate,
            toolbar,
            tvSourceLang,
            tvTargetLang,
            viewDictionaryEditArea
        )
        // All six clickable views share this fragment as listener, and onClick tells them apart by
        // view ID.
        binding.tvSourceLang.setOnClickListener(this)
        binding.tvTargetLang.setOnClickListener(this)
        binding.ibChange.setOnClickListener(this)
        binding.itemCopyTranslate.root.setOnClickListener(this)
        binding.itemHiTranslate.root.setOnClickListener(this)
        binding.viewDictionaryEditArea.setOnClickListener(this)
        // Tied to viewLifecycleOwner, so the observers are dropped when the view is destroyed and
        // added again on recreation without piling up.
        mainViewModel.sourceLiveData.observe(
            viewLifecycleOwner,
            SourceLanguageObserver(this)
        )
        mainViewModel.targetLiveData.observe(
            viewLifecycleOwner,
            TargetLanguageObserver(this)
        )
        binding.itemCopyTranslate.icon.setImageResource(R.drawable.ic_copy_translate)
        binding.itemCopyTranslate.title.setText(R.string.copy_translate_title)
        binding.itemCopyTranslate.summary.setText(R.string.copy_translate_summary)
        binding.itemHiTranslate.icon.setImageResource(R.drawable.ic_whatsapp_translate)
        binding.itemHiTranslate.title.setText(R.string.hi_translate_title)
        binding.itemHiTranslate.summary.setText(R.string.hi_translate_summary)
        // On Android 10 and later the copy-translate item is hidden, so its click branch is
        // reached only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.itemCopyTranslate.root.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * A null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.tv_source_lang -> {
                // The first argument matches the language types the receiver handles: 1 updates
                // the source language, 2 the target. A new observer is added on every click, and
                // each emission of the returned LiveData opens the selector.
                mainViewModel.getLanguageExtras(1, true).observe(
                    viewLifecycleOwner,
                    Observer { bundle -> openLanguageSelector(this, bundle) }
                )
            }
            v?.id == R.id.tv_target_lang -> {
                mainViewModel.getLanguageExtras(2, false).observe(
                    viewLifecycleOwner,
                    Observer { bundle -> openLanguageSelector(this, bundle) }
                )
            }
            v?.id == R.id.ib_change -> {
                mainViewModel.swapLanguages()
            }
            v?.id == R.id.item_copy_translate -> {
                // Navigating by an action that the current destination lacks throws
                // IllegalArgumentException, for example after a fast double tap has already left
                // this screen, so the branch returns early.
                val currentDestination = findNavController().currentDestination
                if (currentDestination?.id != R.id.mainFragment) {
                    return
                }
                // The controller is found from the clicked view's hierarchy rather than from the
                // fragment.
                v.findNavController()
                    .navigate(
                        ActionOnlyNavDirections(R.id.action_mainFragment_to_tapTranslateFragment)
                    )
                // Logged only when navigation happened, because the guard above returns early; the
                // two branches below log even when they do not navigate.
                requireActivity().logEvent("Main_click_item_copy")
            }
            v?.id == R.id.item_hi_translate -> {
                val currentDestination = findNavController().currentDestination
                if (currentDestination?.id == R.id.mainFragment) {
                    findNavController()
                        .navigate(
                            ActionOnlyNavDirections(R.id.action_mainFragment_to_HTGuideFragment)
                        )
                }
                requireActivity().logEvent("Main_click_item_ht")
            }
            v?.id == R.id.view_dictionary_edit_area -> {
                val currentDestination = findNavController().currentDestination
                if (currentDestination?.id == R.id.mainFragment) {
                    // Pairs the language labels and the swap button with transition names so they
                    // animate as shared elements into the dictionary screen.
                    val extras = FragmentNavigatorExtras(
                        requireView().findViewById<TextView>(R.id.tv_source_lang)
                                to "share_source_lang",
                        requireView().findViewById<TextView>(R.id.tv_target_lang)
                                to "share_target_lang",
                        requireView().findViewById<AppCompatImageButton>(R.id.ib_change)
                                to "share_change",
                    )
                    // If the dictionary destination is already on top of the back stack, no second
                    // copy is pushed.
                    val navOptions =
                        NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .build()
                    // No arguments are passed; the explicit null picks the navigate overload that
                    // also takes options and extras.
                    val bundle: Bundle? = null
                    findNavController().navigate(
                        R.id.action_mainFragment_to_dictionaryFragment,
                        bundle,
                        navOptions,
                        extras
                    )
                }
                requireActivity().logEvent("Main_click_item_dictionary")
            }
        }
    }

    /**
     * A nested, not inner, class, so it holds only the view model and no reference to the
     * fragment.
     */
    class MainBroadcastReceiver(private val mainViewModel: LanguageViewModel) :
        BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "BROAD_ACTION_SELECTED_LANGUAGE" -> {
                    // A broadcast without a tag changes nothing; a missing type defaults to -1,
                    // which matches neither branch and is ignored.
                    val languageTag = intent.getStringExtra("EXTRA_LANGUAGE_TAG") ?: return
                    when (val languageType = intent.getIntExtra("EXTRA_LANGUAGE_TYPE", -1)) {
                        1 -> {
                            // Setting value must happen on the main thread;
                            // LocalBroadcastManager's asynchronous sendBroadcast delivers on the
                            // main looper.
                            mainViewModel.sourceLiveData.value = languageTag
                            // Saved with the same type number, so the stored choice matches the
                            // one shown.
                            mainViewModel.saveLanguage(languageType, languageTag)
                        }
                        2 -> {
                            mainViewModel.targetLiveData.value = languageTag
                            mainViewModel.saveLanguage(languageType, languageTag)
                        }
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun openLanguageSelector(fragment: MainFragment, extras: Bundle) {
            val currentDestination = fragment.findNavController().currentDestination
            if (currentDestination?.id == R.id.mainFragment) {
                fragment.findNavController().navigate(
                    R.id.action_mainFragment_to_languageFragment,
                    extras,
                )
            }
        }

        // Swapping is pointless while the source language is auto-detected
        @JvmStatic
        fun updateChangeButton(fragment: MainFragment) {
            fragment.binding.also {
                // A null value, meaning no source language set yet, is not equal to "auto", so the
                // button stays enabled.
                it.ibChange.isEnabled =
                    fragment.mainViewModel.sourceLiveData.value != "auto"
            }
        }
    }

    private fun logMainCreate() {
        // This method only reads the counter; an absent key yields 0.
        val store = MMKV.defaultMMKV()
        val setupMainCount =
            store.decodeInt("key_setup_dictionary_count", 0)
        // True only for a count of two or more: a count of 1 gives false, 2 gives true.
        val oldCustomers = setupMainCount > 1

        // Both values are sent as strings, so the flag arrives as "true" or "false".
        requireActivity().logEvent(
            "Main_on_create",
            mapOf(
                "old_customers" to oldCustomers.toString(),
                "setupMainCount" to setupMainCount.toString(),
            )
        )
    }

}
