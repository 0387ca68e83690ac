/*
 * Checks AdvertiseBanner's bind and click. With nothing bound it shows the app's default title and
 * summary and opens a store page. With bound data it shows that data, loads the image and opens
 * the bound link. In both cases the outer click listener set on the banner still runs.
 */
package com.cylerex.translate.dictionary.ui.banner

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cylerex.translate.dictionary.AppTest
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.idle
import com.cylerex.translate.dictionary.idleUntil
import com.cylerex.translate.dictionary.installStore
import com.cylerex.translate.dictionary.launchApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AdvertiseBannerTest : AppTest() {

    @Test
    fun bindShowsItsDataAndClickOpensTheLinkOrTheStorePage() {
        val app = RuntimeEnvironment.getApplication()
        // A store must be installed first, because opening a market link needs an activity that
        // resolves it.
        installStore()
        val activity = launchApp()
        val banner = LayoutInflater.from(activity).inflate(R.layout.advertise_banner, null) as AdvertiseBanner
        // Adding the banner to the activity's content attaches it to a window.
        activity.addContentView(banner, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        idle()
        var outerClicks = 0
        banner.setOnClickListener { outerClicks++ }
        val title = banner.findViewById<TextView>(R.id.tv_title)
        val summary = banner.findViewById<TextView>(R.id.tv_summary)

        banner.bind {}
        assertEquals(activity.getString(R.string.hi_translate), title.text)
        assertEquals(activity.getString(R.string.hi_translate_summary), summary.text)
        banner.performClick()
        assertEquals("market://details?id=com.cylerex.translate", shadowOf(app).nextStartedActivity.dataString)
        assertEquals(1, outerClicks)

        val icon = banner.findViewById<ImageView>(R.id.icon)
        // The drawable from before binding is kept, so the wait below can tell when the loaded
        // image has replaced it.
        val placeholder = icon.drawable
        banner.bind {
            it.title = "Chat in any language"
            it.summary = "Free"
            it.link = "https://example.com/chat"
            // An android.resource URI points at a drawable bundled with the app, so the load needs
            // no network.
            it.imageUrl = "android.resource://${app.packageName}/${R.drawable.ic_copy_translate}"
        }
        assertEquals("Chat in any language", title.text)
        assertEquals("Free", summary.text)
        idleUntil { icon.drawable != null && icon.drawable !== placeholder }
        banner.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/chat", opened.dataString)
        assertEquals(2, outerClicks)
    }
}
