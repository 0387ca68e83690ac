/*
 * Holds typed references to the tap-translate settings screen: its root, the on/off switch, the
 * language summary text and the spaceNormalItem view. Every field comes only from a constructor
 * argument, so the caller must already have found each view. getRoot hands back the stored
 * ConstraintLayout.
 */
package app.translate.dictionary.core.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ToolbarBinding;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentTapTranslateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * spaceNormalItem is a plain View, so any click handling on it is set by whoever holds this
   * binding; the tests click it to open the language list.
   */
  @NonNull
  public final View spaceNormalItem;

  @NonNull
  public final SwitchMaterial switchTap;

  @NonNull
  public final TextView tvLanguageSummary;

  public FragmentTapTranslateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierCopy, @NonNull ImageView image, @NonNull View spaceNormalItem,
      @NonNull View spaceSwitchItem, @NonNull SwitchMaterial switchTap,
      @NonNull ToolbarBinding toolbar, @NonNull TextView tvEnabledCopySummary,
      @NonNull TextView tvEnabledCopyTitle, @NonNull TextView tvLanguageSummary,
      @NonNull TextView tvLanguageTitle) {
    this.rootView = rootView;
    this.spaceNormalItem = spaceNormalItem;
    this.switchTap = switchTap;
    this.tvLanguageSummary = tvLanguageSummary;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
