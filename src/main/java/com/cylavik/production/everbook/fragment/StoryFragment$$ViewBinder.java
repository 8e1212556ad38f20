/*
 * Connects a StoryFragment's four view fields to the matching views in its inflated layout, and
 * later disconnects them. bind looks up each view by id in source, casts it to the field's type
 * and stores it in target. unbind sets the same four fields back to null. StoryFragment reaches
 * these through ButterKnife.bind in onCreateView and through ButterKnife.unbind in onDestroyView.
 */
package com.cylavik.production.everbook.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.view.MyTextView;

public class StoryFragment$$ViewBinder<T extends StoryFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.recylcer_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recylcer_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.layoutEmpty = finder.castView(view, R.id.layout_empty, "field 'layoutEmpty'");
    view = finder.findRequiredView(source, R.id.text_create, "field 'textCreate'");
    target.textCreate = finder.castView(view, R.id.text_create, "field 'textCreate'");
    view = finder.findRequiredView(source, R.id.text_info, "field 'textInfo'");
    target.textInfo = finder.castView(view, R.id.text_info, "field 'textInfo'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.layoutEmpty = null;
    target.textCreate = null;
    target.textInfo = null;
  }
}
