/*
 * Fills the four view fields of a CommentsActivity from its layout in bind and clears them in
 * unbind. CommentsActivity calls ButterKnife.bind right after setContentView, so the fields are
 * set before onCreate reads them.
 */
package com.cylavik.production.everbook.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

/**
 * Looks up each view by id and assigns it to the matching CommentsActivity field.
 */
public class CommentsActivity$$ViewBinder<T extends CommentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the layout lacks the id, so a
    // missing view stops binding right at that field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.recylcer_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recylcer_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.edit_comment, "field 'editComment'");
    target.editComment = finder.castView(view, R.id.edit_comment, "field 'editComment'");
    view = finder.findRequiredView(source, R.id.text_send, "field 'textSend'");
    target.textSend = finder.castView(view, R.id.text_send, "field 'textSend'");
  }

  @Override public void unbind(T target) {
    target.toolBar = null;
    target.recyclerView = null;
    target.editComment = null;
    target.textSend = null;
  }
}
