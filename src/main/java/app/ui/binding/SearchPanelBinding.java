/*
 * Binds the views of a search panel: a text input; back, camera, clear, menu and hint-closing
 * buttons; title, hint and summary texts; a ViewStub; and a nested toolbar. The root field is
 * named root rather than rootView, and getRoot returns it. The constructor takes nineteen views
 * and keeps twelve of them.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

public final class SearchPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatImageButton cameraButton;

  @NonNull
  public final AppCompatImageButton clearButton;

  @NonNull
  public final AppCompatImageButton closeExpandedHintText;

  @NonNull
  public final AppCompatImageButton menuButton;

  /**
   * Placeholder that is swapped out of the hierarchy once inflated, so the inflated content must
   * be looked up instead of reusing this reference.
   */
  @NonNull
  public final ViewStub stub;

  /**
   * Nested toolbar binding; its title TextView is a separate view from titleText on this panel.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView summaryText;

  /**
   * barrier, headerCloseBg, searchPermGroup, imageButtonTop, micButton, searchEnd and
   * footerCloseBg are accepted but not kept as fields.
   */
  public SearchPanelBinding(@NonNull ConstraintLayout root, @NonNull Barrier barrier,
      @NonNull View headerCloseBg, @NonNull EditText searchInput, @NonNull Group searchPermGroup,
      @NonNull Guideline imageButtonTop, @NonNull AppCompatImageButton backButton,
      @NonNull AppCompatImageButton cameraButton, @NonNull AppCompatImageButton clearButton,
      @NonNull AppCompatImageButton closeExpandedHintText,
      @NonNull AppCompatImageButton menuButton, @NonNull AppCompatImageButton micButton,
      @NonNull Space searchEnd, @NonNull ViewStub stub, @NonNull ToolbarBinding toolbar,
      @NonNull TextView titleText, @NonNull TextView hintText, @NonNull TextView summaryText,
      @NonNull View footerCloseBg) {
    this.root = root;
    this.searchInput = searchInput;
    this.backButton = backButton;
    this.cameraButton = cameraButton;
    this.clearButton = clearButton;
    this.closeExpandedHintText = closeExpandedHintText;
    this.menuButton = menuButton;
    this.stub = stub;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.hintText = hintText;
    this.summaryText = summaryText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
