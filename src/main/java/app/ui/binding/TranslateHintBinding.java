/*
 * Binds a layout rooted at a ConstraintLayout. The constructor keeps the root, icon, summary and
 * title, and the static bind resolves six child views by resource id before building it.
 * MainContentBinding holds two instances of this type.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.dictionary.R;

public final class TranslateHintBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  public TranslateHintBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier bar,
      @NonNull ImageView commit, @NonNull ImageView icon, @NonNull TextView summary,
      @NonNull TextView title, @NonNull View viewHiTranslate) {
    this.rootView = rootView;
    this.icon = icon;
    this.summary = summary;
    this.title = title;
  }

  @NonNull
  public static TranslateHintBinding bind(@NonNull View rootView) {
    String missingId;
    // Views are checked in a fixed order (barrier, commit, icon, summary, title,
    // view_hi_translate); the first null lookup sets missingId and jumps past the return, so only
    // that name is reported even if several views are absent.
    missing: {
      Barrier bar = rootView.findViewById(R.id.barrier);
      if (bar == null) {
        // The reported name is barrier, matching the resource id, not the local variable name bar.
        missingId = "barrier";
        break missing;
      }

      ImageView commit = rootView.findViewById(R.id.commit);
      if (commit == null) {
        missingId = "commit";
        break missing;
      }

      ImageView icon = rootView.findViewById(R.id.icon);
      if (icon == null) {
        missingId = "icon";
        break missing;
      }

      TextView summary = rootView.findViewById(R.id.summary);
      if (summary == null) {
        missingId = "summary";
        break missing;
      }

      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        missingId = "title";
        break missing;
      }

      View viewHiTranslate = rootView.findViewById(R.id.view_hi_translate);
      if (viewHiTranslate == null) {
        missingId = "viewHiTranslate";
        break missing;
      }

      // All six lookups succeeded by this point; the cast throws ClassCastException if the root is
      // not a ConstraintLayout, and bar, commit and viewHiTranslate are required here yet not
      // stored.
      return new TranslateHintBinding((ConstraintLayout) rootView, bar, commit, icon, summary,
          title, viewHiTranslate);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
