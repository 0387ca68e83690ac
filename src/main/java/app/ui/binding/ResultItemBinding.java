/*
 * Holds the views of an item layout rooted at a ConstraintLayout, with an advertising banner
 * included as a nested AdvertiseBannerBinding. It exposes three icons, three text views and a
 * ViewStub whose layout can be inflated later.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

public final class ResultItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon3;

  /**
   * A ViewStub creates its target layout only when inflate() is called or it is made visible, and
   * it then removes itself from the hierarchy, so after that this field no longer refers to a view
   * in the tree.
   */
  @NonNull
  public final ViewStub stub;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  public ResultItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdvertiseBannerBinding advertiseBanner, @NonNull Guideline firstVmidGuideline,
      @NonNull Guideline hmidGuideline, @NonNull Guideline hmidGuideline1,
      @NonNull Guideline hmidGuideline2, @NonNull Guideline hmidGuideline3,
      @NonNull ImageView icon, @NonNull ImageView icon1, @NonNull ImageView icon2,
      @NonNull ImageView icon3, @NonNull ViewStub stub, @NonNull TextView text,
      @NonNull TextView text1, @NonNull TextView text2, @NonNull TextView text3,
      @NonNull TextView text4) {
    this.rootView = rootView;
    this.icon = icon;
    this.icon1 = icon1;
    this.icon3 = icon3;
    this.stub = stub;
    this.text = text2;
    this.text1 = text3;
    this.text2 = text4;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
