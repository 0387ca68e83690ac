/*
 * Fills a TranslatorBuilder with the server app key, server app secret and Google and Microsoft
 * keys read from Flurry remote config. As a function type, it can be passed wherever a builder
 * callback is expected. Keys missing from the config are passed on as null.
 */
package translate

import android.content.Context
import com.flurry.android.FlurryConfig
import com.cylerex.tengine.TranslatorBuilder

class TranslatorConfigurer(private val context: Context) : (TranslatorBuilder) -> Unit {
    override fun invoke(builder: TranslatorBuilder) {
        var key: String? = FlurryConfig.getInstance().getString("server_subscription_key", null)
        builder.setServerAppKey(key)

        key = FlurryConfig.getInstance().getString("server_subscription_secret", null)
        builder.setServerAppSecret(key)
        builder.setGoogleKey(FlurryConfig.getInstance().getString("google_subscription_key", null))
        builder.setMicrosoftKey(FlurryConfig.getInstance().getString("microsoft_subscription_key", null))
    }

}
