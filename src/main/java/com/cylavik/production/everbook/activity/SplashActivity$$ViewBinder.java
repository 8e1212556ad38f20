/*
 * Binds the splash screen's background image view: bind finds the required view by id and casts it
 * into the target's imageBackground field, and unbind clears that field again.
 */
package com.cylavik.production.everbook.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_background, "field 'imageBackground'");
    target.imageBackground = finder.castView(view, R.id.image_background, "field 'imageBackground'");
  }

  @Override public void unbind(T target) {
    target.imageBackground = null;
  }
}
