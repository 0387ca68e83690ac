/*
 * Runs a translation screen: text typed into the input field is translated through the
 * activity-scoped language view model, while the result text, the copy and speak buttons and the
 * keyboard state live in a fragment-scoped edit view model. Every translation request goes through
 * one Handler message with a 100 ms delay, so button taps, language swaps and language-selection
 * broadcasts replace one another instead of stacking up. performSearch shows a progress bar that
 * it inflates on first use, clears the old result and observes the LiveData returned by translate.
 * TranslationObserver then either fills in the result or shows an error snackbar. The nested
 * watcher, handler, observer and receiver reach the fragment only through a WeakReference and do
 * nothing once it has been collected.
 */
package com.cylerex.translate.dictionary.ui.dictionary

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.transition.ChangeBounds
import app.translator.dictionary.lib.databinding.FragmentDictionaryBinding
import speech.SpeechSynthesizer
import app.util.copyToClipboard
import app.util.hideActionBar
import app.util.logEvent
import app.language.edit.EditLanguageViewModel
import app.main.display.LanguageViewModel
import com.google.android.material.snackbar.Snackbar
import com.cylerex.tengine.Trans
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment
import com.cylerex.translate.language.languageDisplayName
import java.lang.ref.WeakReference
import java.util.Locale

class DictionaryFragment : DefaultToolbarFragment(R.layout.fragment_dictionary) {
    /**
     * Lazy, so the SearchHandler is built on first read; the no-argument Handler constructor binds
     * it to the looper of the thread that does that first read.
     */
    private val searchHandlerLazy = lazy {
        SearchHandler(this)
    }
    /**
     * Stored in the activity's ViewModelStore, so the source and target languages are state scoped
     * to the activity, not to this fragment.
     */
    private val mainViewModelLazy = createViewModelLazy(LanguageViewModel::class, { requireActivity().viewModelStore }) {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }
    /**
     * Kept in this fragment's own store, but the saved-state owner passed to the factory is the
     * parent fragment; requireParentFragment throws if there is no parent. The factory lambda runs
     * only when the view model is first created.
     */
    private val dictionaryViewModelLazy = createViewModelLazy(EditLanguageViewModel::class,{viewModelStore}){
        SavedStateViewModelFactory(requireActivity().application, requireParentFragment())
    }
    /**
     * Null until the first search inflates the loading stub, and reset in onDestroyView so that a
     * new view inflates its own.
     */
    private var progressBar: ContentLoadingProgressBar? = null

    /**
     * Assigned in onViewCreated; all the helpers and nested callbacks that touch it assume a view
     * currently exists.
     */
    private lateinit var binding: FragmentDictionaryBinding
    /**
     * Built on the application context, so it is not tied to this view; speech is stopped in
     * onPause.
     */
    private var speechSynthesizer: SpeechSynthesizer? = null

    /**
     * Registered in onCreate and unregistered in onDestroy, so it can fire while no view exists;
     * it only schedules a message, and performSearch checks for the view.
     */
    private lateinit var dictionaryBroadcastReceiver: SelectedLanguageReceiver
    /**
     * Created in bindListeners and detached in onDestroyView before the view is torn down.
     */
    private lateinit var dictionaryWatcher: TextWatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both shared-element transitions last 400 ms: accelerate-decelerate on enter, decelerate
        // on return.
        sharedElementEnterTransition = ChangeBounds().apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 400L
        }
        sharedElementReturnTransition = ChangeBounds().apply {
            interpolator = DecelerateInterpolator()
            duration = 400L
        }
        speechSynthesizer = SpeechSynthesizer(requireContext().applicationContext)
        dictionaryBroadcastReceiver = SelectedLanguageReceiver(this)

        // Only local broadcasts whose action matches this exact string reach the receiver.
        val intentFilter = IntentFilter("BROAD_ACTION_SELECTED_LANGUAGE")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(dictionaryBroadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(dictionaryBroadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentDictionaryBinding.bind(view)
        hideActionBar()

        bindListeners()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Stops speech when the fragment leaves the foreground.
        speechSynthesizer?.stop()
    }

    override fun onDestroyView() {
        // Stored as false so the view model records the keyboard as closed once this view is gone.
        dictionaryViewModel.keyboardShown.value = false

        hideSoftKeyboard()
        // Drops any pending delayed translation so that performSearch is not dispatched against a
        // view being destroyed.
        searchHandler.removeMessages(WHAT_TRANSLATE)
        // The watcher is removed first, so saving the text below is the last write to
        // inputText from this view.
        binding.etText.removeTextChangedListener(dictionaryWatcher)
        dictionaryViewModel.inputText.value = binding.etText.text.toString()
        progressBar = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }
    /**
     * Delegates over the lazies above; nothing is created until a property is first read.
     */
    private val searchHandler by searchHandlerLazy
    private val mainViewModel by mainViewModelLazy
    private val dictionaryViewModel by dictionaryViewModelLazy

    /**
     * Every observer uses viewLifecycleOwner, so it is dropped with the view and registered again
     * on the next onViewCreated.
     */
    private fun bindListeners() {
        binding.tvSourceLang.setOnClickListener {
            // The source and target pickers differ only in the arguments passed to
            // getLanguageExtras; the emitted bundle becomes the navigation arguments.
            mainViewModel.getLanguageExtras(1, true).observe(viewLifecycleOwner) {
                navigateToLanguage(it)
            }
        }
        binding.tvTargetLang.setOnClickListener {
            mainViewModel.getLanguageExtras(2, false).observe(viewLifecycleOwner) {
                navigateToLanguage(it)
            }
        }
        // Both language observers re-run updateChangeButton, because whether swapping is enabled
        // depends on the current source.
        mainViewModel.sourceLiveData.observe(viewLifecycleOwner) {
            binding.tvSourceLang.apply {
                text = context.languageDisplayName(it)
            }
            updateChangeButton()
        }
        mainViewModel.targetLiveData.observe(viewLifecycleOwner) {
            binding.tvTargetLang.apply {
                text = context.languageDisplayName(it)
            }

            updateChangeButton()
        }
        // The swap button swaps the languages and, when there is input, schedules a new
        // translation.
        binding.ibChange.setOnClickListener {
            translateInput()
        }
        binding.ibCopy.setOnClickListener {
            // Copies an empty string when no translation has been set yet.
            val content = dictionaryViewModel.translationLiveData.value.orEmpty()
            requireContext().copyToClipboard("dictionary", content)

            Snackbar.make(it, R.string.copied_toast, Snackbar.LENGTH_SHORT).apply {
                setAnchorView(R.id.center)
            }.show()
        }

        binding.ivTranslate.setOnClickListener {
            // Removing any pending message first keeps at most one translation queued: taps at 0
            // ms and 60 ms produce a single search at about 160 ms.
            if (searchHandler.hasMessages(WHAT_TRANSLATE)) {
                searchHandler.removeMessages(WHAT_TRANSLATE)
            }
            searchHandler.sendEmptyMessageDelayed(WHAT_TRANSLATE, DELAY_TRANSLATE)
        }

        binding.ibSpeak.setOnClickListener {
            val content = dictionaryViewModel.translationLiveData.value.orEmpty()
            // The target tag is read at tap time, so speech uses whatever target is current then.
            val targetLocale = Locale.forLanguageTag(mainViewModel.targetLiveData.value.orEmpty())
            speechSynthesizer?.speak(content, targetLocale)
        }
        dictionaryViewModel.translationLiveData.observe(viewLifecycleOwner) {
            binding.tvTranslation.text = it
        }
        dictionaryViewModel.speakVisibility.observe(viewLifecycleOwner) {
            binding.ibSpeak.visibility = it
        }
        dictionaryViewModel.copyVisibility.observe(viewLifecycleOwner) {
            binding.ibCopy.visibility = it
        }

        // The keyboard is driven through LiveData so that other code can open or close it by
        // setting keyboardShown.
        dictionaryViewModel.keyboardShown.observe(viewLifecycleOwner) {
            if (it) {
                showSoftKeyboard()
            } else {
                hideSoftKeyboard()
            }
        }
        dictionaryWatcher = InputTextWatcher(this)
        binding.etText.addTextChangedListener(dictionaryWatcher)

        binding.tvTranslation.movementMethod = ScrollingMovementMethod.getInstance()

        binding.toolbar.title.visibility = View.GONE
        // A null, empty or whitespace-only stored input opens the keyboard; postValue delivers the
        // change later on the main thread rather than during this setup.
        if (TextUtils.isEmpty(dictionaryViewModel.inputText.value?.trim())) {
            dictionaryViewModel.keyboardShown.postValue(true)
        }
        binding.ibClear.setOnClickListener {
            // Setting empty text fires InputTextWatcher, which hides the translate and clear
            // buttons and clears the translation.
            binding.etText.setText("")
            speechSynthesizer?.stop()
        }
    }

    // Opens the language picker only while this fragment is the current destination
    private fun navigateToLanguage(bundle: Bundle) {
        val currentDestination = findNavController().currentDestination
        if (currentDestination != null && currentDestination.id == R.id.dictionaryFragment) {
            val options = NavOptions.Builder().setLaunchSingleTop(true).build()
            findNavController().navigate(R.id.action_dictionaryFragment_to_languageFragment, bundle, options)
        }
    }

    /**
     * Disabled only when the source value equals "auto"; any other value, including null, enables
     * it.
     */
    private fun updateChangeButton() {
        binding.ibChange.isEnabled = mainViewModel.sourceLiveData.value != "auto"
    }

    private fun translateInput() {
        // The swap happens before the input is read, so the scheduled search uses the swapped
        // pair; blank input only swaps.
        mainViewModel.swapLanguages()
        val content = binding.etText.text.toString().trim()

        if (!TextUtils.isEmpty(content) ) {
            if (searchHandler.hasMessages(WHAT_TRANSLATE)) {
                searchHandler.removeMessages(WHAT_TRANSLATE)
            }
            searchHandler.sendEmptyMessageDelayed(WHAT_TRANSLATE, DELAY_TRANSLATE)
        }
    }

    private fun performSearch() {
        // performSearch runs from a delayed message, so by then the fragment may be detached, have
        // no view or no longer be RESUMED; it also returns during automated monkey testing.
        if (isDetached || view == null || viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED || ActivityManager.isUserAMonkey()) {
            return
        }

        val content = binding.etText.text.toString()
        // Whitespace-only text passes the watcher's emptiness check and is rejected here instead.
        if (TextUtils.isEmpty(content.trim())) {
            return
        }
        clearTranslation()
        // Inflates the stub once per view and caches the bar; later searches reuse it, and the
        // tint is applied only at inflation.
        val progressBar = progressBar ?: binding.stubLoading.inflate()
            .findViewById<ContentLoadingProgressBar>(R.id.progress_bar)
            .apply {
                val tintColor = this@DictionaryFragment.resources.getColor(R.color.colorPrimary)
                indeterminateDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            }.also {
                progressBar = it
            }
        progressBar.show()
        (progressBar.parent as? View)?.visibility = View.VISIBLE
        speechSynthesizer?.stop()
        // Each search attaches a new observer to the LiveData that translate returns, tied to the
        // view's lifecycle.
        val translationObserver = TranslationObserver(this)
        try {
            val data = mainViewModel.translate(content)
            data.observe(viewLifecycleOwner, translationObserver)
            // The start event is logged only after translate returns and observation is set up; an
            // exception only has its stack trace printed.
            logTranslateStart()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun logTranslateStart() {
        // Logs nothing if either language is unset.
        val sourceLanguage = mainViewModel.sourceLiveData.value ?: return
        val targetLanguage = mainViewModel.targetLiveData.value ?: return
        requireActivity().logEvent(
            "Trans_start_translate", mapOf(
                "language" to "$sourceLanguage-$targetLanguage",
                "moduleType" to "module_dictionary"
            )
        )
    }

    private fun logTranslateSuccess(result: Trans) {
        requireActivity().logEvent(
            "Trans_translate_success", mapOf(
                "translateSource" to (result.result?.source ?: "unknown"),
                "moduleType" to "module_dictionary"
            )
        )
    }

    private fun logTranslateFailure(result: Trans) {
        requireActivity().logEvent(
            "Trans_translate_failure", mapOf(
                "errorMessage" to (result.result?.errorMessage ?: "unknown"),
                "translateSource" to (result.result?.source ?: "unknown"),
                "moduleType" to "module_dictionary"
            )
        )
    }


    private fun showSoftKeyboard() {
        // Returns early when the fragment is detached from its activity.
        if (isDetached) {
            return
        }
        // Focus is requested first so that the input method has a focused view to attach to.
        binding.etText.requestFocus()
        val methodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        methodManager.showSoftInput(binding.etText, 0)
    }

    private fun clearTranslation() {
        dictionaryViewModel.translationLiveData.value = ""
        binding.tvTranslation.visibility = View.GONE
        // The speak button is hidden through setSpeakVisibility, while the copy button's
        // visibility is set on the LiveData directly.
        dictionaryViewModel.setSpeakVisibility(View.GONE)
        dictionaryViewModel.copyVisibility.value = View.GONE
    }

    private fun hideProgress() {
        // Does nothing when no bar has been inflated yet.
        progressBar?.hide()
        (progressBar?.parent as? View)?.visibility = View.GONE
    }


    private fun hideSoftKeyboard() {
        // Falls back to the activity's focused view when etText has no window token; if neither
        // has a token, nothing is hidden.
        val windowToken = binding.etText.windowToken ?: requireActivity().currentFocus?.windowToken
        if (windowToken != null) {
            val inputManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    private class InputTextWatcher(translatorFragment: DictionaryFragment) : TextWatcher {
        private val fragmentRef = WeakReference(translatorFragment)

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            val translatorFragment = fragmentRef.get() ?: return
            val content = s?.toString()
            // Only a truly empty string hides the controls and clears the result; spaces alone
            // still show them.
            if (content.isNullOrEmpty()) {
                translatorFragment.binding.ivTranslate.visibility = View.GONE
                translatorFragment.binding.ibClear.visibility = View.GONE
                translatorFragment.clearTranslation()
            } else {
                translatorFragment.binding.ivTranslate.visibility = View.VISIBLE
                translatorFragment.binding.ibClear.visibility = View.VISIBLE
            }
            // Every edit is mirrored into inputText, with null text stored as an empty string.
            translatorFragment.dictionaryViewModel.inputText.value = content ?: ""
        }
    }

    private class SearchHandler(translatorFragment: DictionaryFragment) : Handler() {
        private val fragmentRef = WeakReference(translatorFragment)
        /**
         * Messages that arrive after the fragment has been collected are ignored.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            fragmentRef.get()?.apply {
                if (msg.what == WHAT_TRANSLATE) {
                    performSearch()
                }
            }
        }
    }

    private class TranslationObserver(translatorFragment: DictionaryFragment) : Observer<Trans> {
        private val fragmentRef = WeakReference(translatorFragment)
        override fun onChanged(trans: Trans) {
            // Any code other than 0 counts as a failure, including a missing result, because null
            // != 0.
            if (trans.result?.code != 0) {
                fragmentRef.get()?.apply {
                    val snackBar = Snackbar.make(binding.root, R.string.text_translating_error, Snackbar.LENGTH_SHORT).apply {
                        setAnchorView(R.id.center)
                    }
                    snackBar.show()
                    hideProgress()
                    hideSoftKeyboard()
                    logTranslateFailure(trans)

                }

                return
            }

            fragmentRef.get()?.apply {
                binding.tvTranslation.visibility = View.VISIBLE
                dictionaryViewModel.copyVisibility.value = View.VISIBLE
                // Speak visibility is updated only when a target tag exists; otherwise it keeps
                // the GONE that clearTranslation set before the search.
                val targetLanguageTag = mainViewModel.targetLiveData.value
                if (targetLanguageTag != null) {
                    // A null synthesizer counts as unsupported.
                    val supported = speechSynthesizer?.isLanguageSupported(Locale.forLanguageTag(targetLanguageTag)) ?: false
                    if (supported) {
                        dictionaryViewModel.setSpeakVisibility(View.VISIBLE)
                    } else {
                        dictionaryViewModel.setSpeakVisibility(View.GONE)
                    }
                }
                // A missing translation is shown as an empty string.
                val result = trans.result?.translation.orEmpty()
                dictionaryViewModel.translationLiveData.value = result

                hideProgress()
                hideSoftKeyboard()
                logTranslateSuccess(trans)
            }
        }
    }

    private class SelectedLanguageReceiver(
        fragment: DictionaryFragment
    ) : BroadcastReceiver() {
        private val fragmentRef = WeakReference(fragment)
        override fun onReceive(context: Context?, intent: Intent?) {
            // Other actions and a null intent are ignored.
            when (intent?.action) {
                "BROAD_ACTION_SELECTED_LANGUAGE" -> fragmentRef.get()?.run {
                    if (searchHandler.hasMessages(WHAT_TRANSLATE)) {
                        searchHandler.removeMessages(WHAT_TRANSLATE)
                    }
                    // A new language selection restarts the same 100 ms debounce as the translate
                    // button.
                    searchHandler.sendEmptyMessageDelayed(WHAT_TRANSLATE, DELAY_TRANSLATE)
                }
            }
        }
    }

    companion object {
        /**
         * WHAT_TRANSLATE only identifies the message type; DELAY_TRANSLATE is given in
         * milliseconds.
         */
        private const val WHAT_TRANSLATE = 100
        private const val DELAY_TRANSLATE = 100L
    }
}
