/*
 * Binds a toolbar layout and exposes only its title TextView besides the root. The static bind
 * looks up the guideline, the back button and the title by resource id, then either builds the
 * binding or throws.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.dictionary.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  public ToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideStart56dp, @NonNull AppCompatImageButton ivBack,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    String missingId;
    // Any lookup that returns null records its name and breaks out of this labeled block, so
    // checking stops at the first missing view; reaching the return means all three were found.
    missing: {
      Guideline guideStart56dp = rootView.findViewById(R.id.guide_start_56dp);
      if (guideStart56dp == null) {
        missingId = "guideStart56dp";
        break missing;
      }

      AppCompatImageButton ivBack = rootView.findViewById(R.id.iv_back);
      if (ivBack == null) {
        missingId = "ivBack";
        break missing;
      }

      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        missingId = "title";
        break missing;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new ToolbarBinding((ConstraintLayout) rootView, guideStart56dp, ivBack, title);
    }
    // Reached only through a break; for example, with no iv_back child the message ends in ivBack.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
