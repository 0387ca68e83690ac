/*
 * Wraps an AdvertiseBanner view as a ViewBinding whose root is the banner itself, and getRoot
 * hands that banner back.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.dictionary.ui.banner.AdvertiseBanner;

public final class AdvertiseBannerBinding implements ViewBinding {
  @NonNull
  public final AdvertiseBanner rootView;

  /**
   * Only the root banner is kept as a field; the barrier, button, guideline, icon and two text
   * views are taken as arguments but not stored.
   */
  public AdvertiseBannerBinding(@NonNull AdvertiseBanner rootView, @NonNull Barrier bar,
      @NonNull AppCompatButton button, @NonNull Guideline guideline, @NonNull ImageView icon,
      @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
