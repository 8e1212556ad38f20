/*
 * Sets HelpActivity's toolBar field from the view with id toolbar inside the given source, and
 * clears it again in unbind. findRequiredView raises an error if the layout has no such view.
 */
package com.cylavik.production.everbook.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

/**
 * Binds the toolbar of HelpActivity by id.
 */
public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
  }

  @Override public void unbind(T target) {
    target.toolBar = null;
  }
}
