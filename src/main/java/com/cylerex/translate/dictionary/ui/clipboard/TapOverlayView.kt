package com.cylerex.translate.dictionary.ui.clipboard

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The root of the floating bubble that TapOverlay adds to the window manager.
 */
class TapOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
