/*
 * Holds typed references to views of the main screen, so callers reach them through fields instead
 * of id lookups. The constructor only stores what it is handed and finds no views itself, so the
 * caller must pass views already located under the root. getRoot satisfies ViewBinding by
 * returning the ConstraintLayout passed in as rootView.
 */
package app.core.common.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ToolbarBinding;
import app.ui.binding.TranslateHintBinding;

public final class MainFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton ibChange;

  /**
   * itemCopyTranslate and itemHiTranslate share one binding class, so each item exposes the same
   * set of nested views for its own copy of that layout.
   */
  @NonNull
  public final TranslateHintBinding itemCopyTranslate;

  @NonNull
  public final TranslateHintBinding itemHiTranslate;

  @NonNull
  public final TextView tvSourceLang;

  @NonNull
  public final TextView tvTargetLang;

  @NonNull
  public final View viewDictionaryEditArea;

  public MainFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etText,
      @NonNull Group groupLanguage, @NonNull Guideline guideStart104dp,
      @NonNull AppCompatImageButton ibChange, @NonNull TranslateHintBinding itemCopyTranslate,
      @NonNull TranslateHintBinding itemHiTranslate, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvSourceLang, @NonNull TextView tvTargetLang,
      @NonNull View viewDictionaryEditArea) {
    this.rootView = rootView;
    this.ibChange = ibChange;
    this.itemCopyTranslate = itemCopyTranslate;
    this.itemHiTranslate = itemHiTranslate;
    this.tvSourceLang = tvSourceLang;
    this.tvTargetLang = tvTargetLang;
    this.viewDictionaryEditArea = viewDictionaryEditArea;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
