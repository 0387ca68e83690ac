/*
 * Binds a TapOverlayView root to the Lottie animation view inside it, and both constructor
 * arguments are kept as fields so the animation can be reached directly.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cylerex.translate.dictionary.ui.clipboard.TapOverlayView;

public final class TapOverlayBinding implements ViewBinding {
  @NonNull
  public final TapOverlayView rootView;

  @NonNull
  public final LottieAnimationView animationView;

  public TapOverlayBinding(@NonNull TapOverlayView rootView,
      @NonNull LottieAnimationView animationView) {
    this.rootView = rootView;
    this.animationView = animationView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
