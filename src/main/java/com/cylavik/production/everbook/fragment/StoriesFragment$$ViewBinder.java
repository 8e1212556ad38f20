/*
 * Sets tabLayout and viewPager from R.id.tab_layout and R.id.view_pager inside the given view.
 * StoriesFragment calls bind in onCreateView before it touches either field, and unbind in
 * onDestroyView.
 */
package com.cylavik.production.everbook.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

/**
 * Binds the tab bar and the pager of StoriesFragment by id.
 */
public class StoriesFragment$$ViewBinder<T extends StoriesFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  /**
   * Nulling both fields drops references to the destroyed view tree, so a later onCreateView must
   * bind again before the pager is used.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
  }
}
