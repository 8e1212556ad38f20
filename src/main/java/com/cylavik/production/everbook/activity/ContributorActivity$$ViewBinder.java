/*
 * Sets the toolbar and list fields of a ContributorActivity from its layout in bind and nulls them
 * in unbind. ContributorActivity calls ButterKnife.bind right after setContentView, before reading
 * either field.
 */
package com.cylavik.production.everbook.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

/**
 * Looks up each view by id and assigns it to the matching ContributorActivity field.
 */
public class ContributorActivity$$ViewBinder<T extends ContributorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.recylcer_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recylcer_view, "field 'recyclerView'");
  }

  /**
   * After unbind both fields are null, so nothing may use them afterwards.
   */
  @Override public void unbind(T target) {
    target.toolBar = null;
    target.recyclerView = null;
  }
}
