/*
 * Connects the seven view fields of a FlagFragment to its inflated layout and lets go of them
 * again. ButterKnife.bind in FlagFragment.onCreateView reaches this binder. bind finds each id
 * with findRequiredView and casts it to the field's type, so a layout without one of these ids
 * fails at bind time rather than later. unbind, reached from onDestroyView, nulls the same fields
 * so the fragment holds no views between view destruction and re-creation.
 */
package com.cylavik.production.everbook.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

public class FlagFragment$$ViewBinder<T extends FlagFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field name in each call only labels the error raised when that id is missing or has
   * the wrong view type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_report, "field 'reportLayout'");
    target.reportLayout = finder.castView(view, R.id.layout_report, "field 'reportLayout'");
    view = finder.findRequiredView(source, R.id.layout_report_0, "field 'layoutReport0'");
    target.layoutReport0 = finder.castView(view, R.id.layout_report_0, "field 'layoutReport0'");
    view = finder.findRequiredView(source, R.id.layout_report_1, "field 'layoutReport1'");
    target.layoutReport1 = finder.castView(view, R.id.layout_report_1, "field 'layoutReport1'");
    view = finder.findRequiredView(source, R.id.layout_report_2, "field 'layoutReport2'");
    target.layoutReport2 = finder.castView(view, R.id.layout_report_2, "field 'layoutReport2'");
    view = finder.findRequiredView(source, R.id.layout_report_3, "field 'layoutReport3'");
    target.layoutReport3 = finder.castView(view, R.id.layout_report_3, "field 'layoutReport3'");
    view = finder.findRequiredView(source, R.id.layout_report_4, "field 'layoutReport4'");
    target.layoutReport4 = finder.castView(view, R.id.layout_report_4, "field 'layoutReport4'");
    view = finder.findRequiredView(source, R.id.layout_touch, "field 'layoutTouch'");
    target.layoutTouch = finder.castView(view, R.id.layout_touch, "field 'layoutTouch'");
  }

  /**
   * Must clear every field bound above; a field left out would keep the old view tree alive.
   */
  @Override public void unbind(T target) {
    target.reportLayout = null;
    target.layoutReport0 = null;
    target.layoutReport1 = null;
    target.layoutReport2 = null;
    target.layoutReport3 = null;
    target.layoutReport4 = null;
    target.layoutTouch = null;
  }
}
