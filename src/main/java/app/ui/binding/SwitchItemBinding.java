/*
 * Binds a row layout rooted at a ConstraintLayout and exposes a Material switch, its label and a
 * divider view, with a nested toolbar among the constructor arguments.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final SwitchMaterial switchView;

  @NonNull
  public final TextView label;

  /**
   * Eleven views come in, but only rootView, divider, switchView and label are stored; title,
   * summary, widget and the second divider are not kept.
   */
  public SwitchItemBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier bar,
      @NonNull ImageView widget, @NonNull View divider, @NonNull View divider2,
      @NonNull SwitchMaterial switchView, @NonNull ToolbarBinding toolbar, @NonNull TextView title,
      @NonNull TextView summary, @NonNull TextView label, @NonNull TextView tvTipTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.switchView = switchView;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
