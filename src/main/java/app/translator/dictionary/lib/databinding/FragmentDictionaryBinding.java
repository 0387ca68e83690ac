/*
 * Binds the dictionary screen's layout to typed fields. The static bind looks up each required
 * view under the given root in a fixed order and wraps the toolbar view in its own ToolbarBinding.
 * Only after every lookup succeeds does it build the instance, so a caller passes the inflated
 * root once and then uses the fields. getRoot returns that same root, which bind casts to
 * ConstraintLayout.
 */
package app.translator.dictionary.lib.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ToolbarBinding;
import com.cylerex.translate.dictionary.R;

public final class FragmentDictionaryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etText;

  @NonNull
  public final AppCompatImageButton ibChange;

  @NonNull
  public final AppCompatImageButton ibClear;

  @NonNull
  public final AppCompatImageButton ibCopy;

  @NonNull
  public final AppCompatImageButton ibSpeak;

  @NonNull
  public final ImageView ivTranslate;

  /**
   * The field keeps the ViewStub itself. Once the stub inflates, it is replaced in the hierarchy,
   * so the loading view must be reached through inflate()'s result rather than through this field.
   */
  @NonNull
  public final ViewStub stubLoading;

  /**
   * toolbar is a nested binding rather than a view; its root is the view found under the toolbar
   * id.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvSourceLang;

  @NonNull
  public final TextView tvTargetLang;

  @NonNull
  public final TextView tvTranslation;

  public FragmentDictionaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etText, @NonNull AppCompatImageButton ibChange,
      @NonNull AppCompatImageButton ibClear, @NonNull AppCompatImageButton ibCopy,
      @NonNull AppCompatImageButton ibSpeak, @NonNull ImageView ivTranslate,
      @NonNull ViewStub stubLoading, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvSourceLang, @NonNull TextView tvTargetLang,
      @NonNull TextView tvTranslation) {
    this.rootView = rootView;
    this.etText = etText;
    this.ibChange = ibChange;
    this.ibClear = ibClear;
    this.ibCopy = ibCopy;
    this.ibSpeak = ibSpeak;
    this.ivTranslate = ivTranslate;
    this.stubLoading = stubLoading;
    this.toolbar = toolbar;
    this.tvSourceLang = tvSourceLang;
    this.tvTargetLang = tvTargetLang;
    this.tvTranslation = tvTranslation;
  }

  /**
   * Every view must be found under rootView; the first missing one is named in a
   * NullPointerException.
   */
  @NonNull
  public static FragmentDictionaryBinding bind(@NonNull View rootView) {
    // missingId is set just before every break, so it is always assigned when the throw after the
    // block runs.
    String missingId;
    // The labelled block acts as an early exit: each failed lookup breaks out with a name, and
    // only a full pass reaches the return inside it. Example: if ib_copy is absent, etText,
    // ibChange and ibClear are found, missingId becomes "ibCopy", and the message reads "Missing
    // required view with ID: ibCopy".
    missing: {
      EditText etText = rootView.findViewById(R.id.et_text);
      if (etText == null) {
        missingId = "etText";
        break missing;
      }

      AppCompatImageButton ibChange = rootView.findViewById(R.id.ib_change);
      if (ibChange == null) {
        missingId = "ibChange";
        break missing;
      }

      AppCompatImageButton ibClear = rootView.findViewById(R.id.ib_clear);
      if (ibClear == null) {
        missingId = "ibClear";
        break missing;
      }

      AppCompatImageButton ibCopy = rootView.findViewById(R.id.ib_copy);
      if (ibCopy == null) {
        missingId = "ibCopy";
        break missing;
      }

      AppCompatImageButton ibSpeak = rootView.findViewById(R.id.ib_speak);
      if (ibSpeak == null) {
        missingId = "ibSpeak";
        break missing;
      }

      ImageView ivTranslate = rootView.findViewById(R.id.iv_translate);
      if (ivTranslate == null) {
        missingId = "ivTranslate";
        break missing;
      }

      ViewStub stubLoading = rootView.findViewById(R.id.stub_loading);
      if (stubLoading == null) {
        missingId = "stubLoading";
        break missing;
      }

      // The toolbar is found as a plain View and checked for null before ToolbarBinding.bind
      // receives it, so a missing toolbar is reported here under the name "toolbar".
      View toolbarView = rootView.findViewById(R.id.toolbar);
      if (toolbarView == null) {
        missingId = "toolbar";
        break missing;
      }
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);

      TextView tvSourceLang = rootView.findViewById(R.id.tv_source_lang);
      if (tvSourceLang == null) {
        missingId = "tvSourceLang";
        break missing;
      }

      TextView tvTargetLang = rootView.findViewById(R.id.tv_target_lang);
      if (tvTargetLang == null) {
        missingId = "tvTargetLang";
        break missing;
      }

      TextView tvTranslation = rootView.findViewById(R.id.tv_translation);
      if (tvTranslation == null) {
        missingId = "tvTranslation";
        break missing;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after every lookup has already succeeded.
      return new FragmentDictionaryBinding((ConstraintLayout) rootView, etText, ibChange, ibClear,
          ibCopy, ibSpeak, ivTranslate, stubLoading, toolbar, tvSourceLang, tvTargetLang,
          tvTranslation);
    }
    // The reported name is the Java field name, not the resource id, so "tvSourceLang" stands for
    // tv_source_lang.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
