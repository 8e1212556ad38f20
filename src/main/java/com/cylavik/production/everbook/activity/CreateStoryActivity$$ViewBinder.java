/*
 * Binds the eight views of the story editor to CreateStoryActivity's fields, with one lookup and
 * one cast per id, and nulls them all in unbind. CreateStoryActivity calls ButterKnife.bind right
 * after setContentView. onCreate then attaches click listeners to layoutImage and textSave. When a
 * story is being edited, setUpStory fills editName, spinnerCategory, editExcerpt and imageCover,
 * so each of these must be bound by then.
 */
package com.cylavik.production.everbook.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

/**
 * Looks up each view by id and assigns it to the matching CreateStoryActivity field.
 */
public class CreateStoryActivity$$ViewBinder<T extends CreateStoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its quoted field description if the layout lacks the id. castView
    // fails if the view is not of the field's declared type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.layout_image, "field 'layoutImage'");
    target.layoutImage = finder.castView(view, R.id.layout_image, "field 'layoutImage'");
    view = finder.findRequiredView(source, R.id.image_cover, "field 'imageCover'");
    target.imageCover = finder.castView(view, R.id.image_cover, "field 'imageCover'");
    view = finder.findRequiredView(source, R.id.text_image, "field 'textImage'");
    target.textImage = finder.castView(view, R.id.text_image, "field 'textImage'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.spinner_category, "field 'spinnerCategory'");
    target.spinnerCategory = finder.castView(view, R.id.spinner_category, "field 'spinnerCategory'");
    view = finder.findRequiredView(source, R.id.edit_excerpt, "field 'editExcerpt'");
    target.editExcerpt = finder.castView(view, R.id.edit_excerpt, "field 'editExcerpt'");
    view = finder.findRequiredView(source, R.id.text_save, "field 'textSave'");
    target.textSave = finder.castView(view, R.id.text_save, "field 'textSave'");
  }

  /**
   * Nulling the fields drops this binder's references to the views.
   */
  @Override public void unbind(T target) {
    target.toolBar = null;
    target.layoutImage = null;
    target.imageCover = null;
    target.textImage = null;
    target.editName = null;
    target.spinnerCategory = null;
    target.editExcerpt = null;
    target.textSave = null;
  }
}
