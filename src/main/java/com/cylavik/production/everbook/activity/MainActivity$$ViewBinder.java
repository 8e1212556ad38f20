/*
 * Copies the activity's drawer layout, toolbar and navigation view from the source into the
 * target's fields, and unbind clears them again.
 */
package com.cylavik.production.everbook.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is looked up with findRequiredView, so a layout lacking any of the three makes the
    // finder fail before later fields are set.
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.navigation_view, "field 'navView'");
    target.navView = finder.castView(view, R.id.navigation_view, "field 'navView'");
  }

  /**
   * Clearing the fields means later use of the target after unbinding sees null views.
   */
  @Override public void unbind(T target) {
    target.mDrawerLayout = null;
    target.toolBar = null;
    target.navView = null;
  }
}
