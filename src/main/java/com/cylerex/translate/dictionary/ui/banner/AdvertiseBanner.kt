/*
 * Shows a clickable promotion card whose icon, title and summary come from a BannerData that bind
 * fills in. While attached, the view is its own click listener. Any listener set from outside is
 * stored and is called after the banner has tried to open its link, with the app market page as
 * the fallback. Detaching clears both listeners.
 */
package com.cylerex.translate.dictionary.ui.banner

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.openAppMarket
import com.bumptech.glide.Glide
import com.cylerex.translate.dictionary.R

class AdvertiseBanner @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener {

    var originalClickListener: OnClickListener? = null

    var bannerData: BannerData? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setOnClickListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setOnClickListener(null)
    }

    /**
     * Passing this makes the view the real listener, while any other non-null listener is only
     * stored. Null clears both, so a listener set before a detach is gone afterward and must be
     * set again.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        if (l != this) {
            originalClickListener = l
        } else {
            super.setOnClickListener(l)
        }
        if (l == null) {
            originalClickListener = null
            super.setOnClickListener(null)
        }
    }

    override fun onClick(v: View?) {
        if (v == this) {
            var opened = false
            try {
                val link = bannerData?.link
                if (!TextUtils.isEmpty(link)) {
                    // Open the link in the system browser
                    val uri = Uri.parse(link!!)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = uri
                    context.startActivity(intent)
                    opened = true
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // no link was opened: fall back to the app's own page
            if (!opened) {
                context.openAppMarket("com.cylerex.translate")
            }

            originalClickListener?.onClick(v)
        }
    }

    fun bind(builder: (bannerData: BannerData) -> Unit) {
        val bannerData = BannerData()
        // The caller's lambda fills a fresh BannerData that replaces any earlier one, so fields
        // the lambda leaves unset get the defaults below.
        builder(bannerData)
        this.bannerData = bannerData

        val icon = findViewById<ImageView>(R.id.icon)
        val title = findViewById<TextView>(R.id.tv_title)
        val summary = findViewById<TextView>(R.id.tv_summary)
        val commit = findViewById<Button>(R.id.btn_commit)

        // With no image URL, the icon keeps whatever it showed before.
        if (!TextUtils.isEmpty(bannerData.imageUrl)) {
            Glide.with(icon).load(bannerData.imageUrl).into(icon)
        }
        title.text = if (bannerData.title != null) bannerData.title else resources.getString(R.string.hi_translate)
        summary.text = if (bannerData.summary != null) bannerData.summary else resources.getString(R.string.hi_translate_summary)
    }

    class BannerData {
        var link: String? = null
        var imageUrl: String? = null
        var title: String? = null
        var summary: String? = null
    }
}
