/*
 * Connects the sixteen view fields of ProfileActivity to the views in its layout and clears them
 * again. ButterKnife.bind(this) in the activity's onCreate reaches bind. bind fills each field in
 * declaration order by looking the view up by id and casting it to the field's type. unbind sets
 * the same fields back to null. The activity class and this binder are in the same package, so the
 * package-private fields can be assigned directly.
 */
package com.cylavik.production.everbook.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

/**
 * Bounded by ProfileActivity, so a subclass of the activity can reuse this binder for the same
 * fields.
 */
public class ProfileActivity$$ViewBinder<T extends com.cylavik.production.everbook.activity.ProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fails when the id is absent from source, and its
   * error names the field. castView then fails with that name if the view is not of the field's
   * type. A layout missing any of these sixteen ids stops binding at that field, and the fields
   * after it stay unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'textname'");
    target.textname = finder.castView(view, R.id.text_name, "field 'textname'");
    view = finder.findRequiredView(source, R.id.text_stories, "field 'textStories'");
    target.textStories = finder.castView(view, R.id.text_stories, "field 'textStories'");
    view = finder.findRequiredView(source, R.id.text_parts, "field 'textParts'");
    target.textParts = finder.castView(view, R.id.text_parts, "field 'textParts'");
    view = finder.findRequiredView(source, R.id.text_likes, "field 'textLikes'");
    target.textLikes = finder.castView(view, R.id.text_likes, "field 'textLikes'");
    view = finder.findRequiredView(source, R.id.text_rank, "field 'textRank'");
    target.textRank = finder.castView(view, R.id.text_rank, "field 'textRank'");
    view = finder.findRequiredView(source, R.id.text_level, "field 'textLevel'");
    target.textLevel = finder.castView(view, R.id.text_level, "field 'textLevel'");
    view = finder.findRequiredView(source, R.id.text_next_level, "field 'textNextLevel'");
    target.textNextLevel = finder.castView(view, R.id.text_next_level, "field 'textNextLevel'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text_name_toolbar, "field 'textToolbar'");
    target.textToolbar = finder.castView(view, R.id.text_name_toolbar, "field 'textToolbar'");
    view = finder.findRequiredView(source, R.id.text_view_perks, "field 'textPerks'");
    target.textPerks = finder.castView(view, R.id.text_view_perks, "field 'textPerks'");
    view = finder.findRequiredView(source, R.id.profile_image_layout, "field 'layoutImage'");
    target.layoutImage = finder.castView(view, R.id.profile_image_layout, "field 'layoutImage'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.image_holder, "field 'imageHolder'");
    target.imageHolder = finder.castView(view, R.id.image_holder, "field 'imageHolder'");
    view = finder.findRequiredView(source, R.id.progress_loadmore, "field 'progressLoadmore'");
    target.progressLoadmore = finder.castView(view, R.id.progress_loadmore, "field 'progressLoadmore'");
  }

  /**
   * Nulls exactly the fields bind assigned, so the activity no longer holds references to views.
   * Any later use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.toolBar = null;
    target.textname = null;
    target.textStories = null;
    target.textParts = null;
    target.textLikes = null;
    target.textRank = null;
    target.textLevel = null;
    target.textNextLevel = null;
    target.progress = null;
    target.imageView = null;
    target.textToolbar = null;
    target.textPerks = null;
    target.layoutImage = null;
    target.recyclerView = null;
    target.imageHolder = null;
    target.progressLoadmore = null;
  }
}
