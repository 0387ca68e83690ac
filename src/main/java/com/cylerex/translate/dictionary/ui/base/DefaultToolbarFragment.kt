/*
 * Base fragment that, once its view exists, looks for a view with the iv_back id anywhere in the
 * layout. If one is found, a click on it navigates up the navigation graph. Layouts without that
 * view get no listener and raise no error.
 */
package com.cylerex.translate.dictionary.ui.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.cylerex.translate.dictionary.R

/**
 * A screen whose layout may include the toolbar: its back button goes up.
 */
open class DefaultToolbarFragment : Fragment {
    constructor() : super()
    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_back)?.setOnClickListener {
            findNavController().navigateUp()
        }
    }
}
