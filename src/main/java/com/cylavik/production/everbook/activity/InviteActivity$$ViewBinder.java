/*
 * Assigns the invite screen's five bound view fields from the layout and nulls them on unbind;
 * ButterKnife.bind in InviteActivity reaches this class by its name.
 */
package com.cylavik.production.everbook.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

public class InviteActivity$$ViewBinder<T extends InviteActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws when its id is absent from the layout, naming the field in the message, so
   * binding stops at the first absent view instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recylcer_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recylcer_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.text_info, "field 'textInfo'");
    target.textInfo = finder.castView(view, R.id.text_info, "field 'textInfo'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.text_invite, "field 'textInvite'");
    target.textInvite = finder.castView(view, R.id.text_invite, "field 'textInvite'");
  }

  /**
   * After this the activity's views are gone; its search callback checks textInfo for null before
   * using them.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.textInfo = null;
    target.progress = null;
    target.textInvite = null;
  }
}
