/*
 * Binds the six page-bar views of the pager layout into the PagerActivity fields of the same
 * names, and clears them again. bind looks up each view by id in the given source and casts it to
 * the field's declared type. unbind nulls the same six fields.
 */
package com.cylavik.production.everbook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.view.MyTextView;

public class PagerActivity$$ViewBinder<T extends PagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so every id
    // here must exist in the layout that source holds.
    view = finder.findRequiredView(source, R.id.text_first, "field 'textFirst'");
    target.textFirst = finder.castView(view, R.id.text_first, "field 'textFirst'");
    view = finder.findRequiredView(source, R.id.text_last, "field 'textLast'");
    target.textLast = finder.castView(view, R.id.text_last, "field 'textLast'");
    view = finder.findRequiredView(source, R.id.text_page, "field 'textPage'");
    target.textPage = finder.castView(view, R.id.text_page, "field 'textPage'");
    view = finder.findRequiredView(source, R.id.image_left, "field 'imageLeft'");
    target.imageLeft = finder.castView(view, R.id.image_left, "field 'imageLeft'");
    view = finder.findRequiredView(source, R.id.image_right, "field 'imageRight'");
    target.imageRight = finder.castView(view, R.id.image_right, "field 'imageRight'");
    view = finder.findRequiredView(source, R.id.page_bar_layout, "field 'pageBarLayout'");
    target.pageBarLayout = finder.castView(view, R.id.page_bar_layout, "field 'pageBarLayout'");
  }

  /**
   * Nulling the fields drops the activity's references to its views once they are no longer bound.
   */
  @Override public void unbind(T target) {
    target.textFirst = null;
    target.textLast = null;
    target.textPage = null;
    target.imageLeft = null;
    target.imageRight = null;
    target.pageBarLayout = null;
  }
}
