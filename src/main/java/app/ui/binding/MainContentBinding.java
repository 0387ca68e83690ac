/*
 * Groups the views of a screen layout rooted at a ConstraintLayout and built from views passed to
 * the constructor. Two TranslateHintBinding instances stand for two included copies of one hint
 * layout, and the toolbar arrives as a nested ToolbarBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

public final class MainContentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton ivBack;

  /**
   * Nested binding for one included hint layout; layoutClipboard below is a second instance of the
   * same type, so each copy is reached through its own field.
   */
  @NonNull
  public final TranslateHintBinding layoutCollection;

  @NonNull
  public final TranslateHintBinding layoutClipboard;

  @NonNull
  public final TextView tvCollection;

  @NonNull
  public final TextView tvCollection2;

  @NonNull
  public final View viewHiTranslate;

  /**
   * Of the eleven arguments, seven are kept as fields; etInput, groupHint, guideline22 and toolbar
   * are not stored.
   */
  public MainContentBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etInput,
      @NonNull Group groupHint, @NonNull Guideline guideline22,
      @NonNull AppCompatImageButton ivBack, @NonNull TranslateHintBinding layoutCollection,
      @NonNull TranslateHintBinding layoutClipboard, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvCollection, @NonNull TextView tvCollection2,
      @NonNull View viewHiTranslate) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutCollection = layoutCollection;
    this.layoutClipboard = layoutClipboard;
    this.tvCollection = tvCollection;
    this.tvCollection2 = tvCollection2;
    this.viewHiTranslate = viewHiTranslate;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
