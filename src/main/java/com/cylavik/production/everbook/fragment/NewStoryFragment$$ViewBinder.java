/*
 * Looks up the nine views NewStoryFragment uses in its inflated layout by resource id and stores
 * them in the fragment's package-visible fields. unbind clears the same fields so the fragment
 * stops holding those views. ButterKnife.bind and ButterKnife.unbind in the fragment reach these
 * two methods, from onCreateView and onDestroyView.
 */
package com.cylavik.production.everbook.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.view.MyTextView;

public class NewStoryFragment$$ViewBinder<T extends NewStoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source, so a layout missing any of these ids stops binding at that view. castView then casts
    // the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.layout_report, "field 'reportLayout'");
    target.reportLayout = finder.castView(view, R.id.layout_report, "field 'reportLayout'");
    view = finder.findRequiredView(source, R.id.layout_private, "field 'layoutPrivate'");
    target.layoutPrivate = finder.castView(view, R.id.layout_private, "field 'layoutPrivate'");
    view = finder.findRequiredView(source, R.id.layout_public, "field 'layoutPublic'");
    target.layoutPublic = finder.castView(view, R.id.layout_public, "field 'layoutPublic'");
    view = finder.findRequiredView(source, R.id.text_private, "field 'textPrivate'");
    target.textPrivate = finder.castView(view, R.id.text_private, "field 'textPrivate'");
    view = finder.findRequiredView(source, R.id.text_private_2, "field 'textPrivate2'");
    target.textPrivate2 = finder.castView(view, R.id.text_private_2, "field 'textPrivate2'");
    view = finder.findRequiredView(source, R.id.text_public, "field 'textPublic'");
    target.textPublic = finder.castView(view, R.id.text_public, "field 'textPublic'");
    view = finder.findRequiredView(source, R.id.text_public_2, "field 'textPublic2'");
    target.textPublic2 = finder.castView(view, R.id.text_public_2, "field 'textPublic2'");
    view = finder.findRequiredView(source, R.id.layout_touch, "field 'layoutTouch'");
    target.layoutTouch = finder.castView(view, R.id.layout_touch, "field 'layoutTouch'");
    view = finder.findRequiredView(source, R.id.text_help, "field 'textHelp'");
    target.textHelp = finder.castView(view, R.id.text_help, "field 'textHelp'");
  }

  /**
   * Nulls every field that bind set, in the same order, so none of the views of a destroyed
   * hierarchy stay reachable through the fragment.
   */
  @Override public void unbind(T target) {
    target.reportLayout = null;
    target.layoutPrivate = null;
    target.layoutPublic = null;
    target.textPrivate = null;
    target.textPrivate2 = null;
    target.textPublic = null;
    target.textPublic2 = null;
    target.layoutTouch = null;
    target.textHelp = null;
  }
}
