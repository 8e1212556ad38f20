/*
 * Connects FrontPageFragment's cover image and progress bar fields to its layout on bind and nulls
 * them on unbind. findRequiredView makes both ids mandatory in the layout.
 */
package com.cylavik.production.everbook.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

public class FrontPageFragment$$ViewBinder<T extends FrontPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_story, "field 'imageStory'");
    target.imageStory = finder.castView(view, R.id.image_story, "field 'imageStory'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override public void unbind(T target) {
    target.imageStory = null;
    target.progress = null;
  }
}
