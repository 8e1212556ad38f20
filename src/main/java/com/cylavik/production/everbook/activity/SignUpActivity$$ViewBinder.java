/*
 * Binds the progress bar for the sign-up screen: bind looks it up by id in source, casts it and
 * stores it on target.progress, and unbind sets that field back to null.
 */
package com.cylavik.production.everbook.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

public class SignUpActivity$$ViewBinder<T extends com.cylavik.production.everbook.activity.SignUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override
  public void unbind(T target) {
    target.progress = null;
  }
}
