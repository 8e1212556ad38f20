/*
 * Looks up each view the popup fragment needs in the source by resource id, casts it to the
 * field's declared type and assigns it to the target fragment's fields. unbind clears the same
 * twelve fields. The fragment calls ButterKnife.bind in onCreateView and ButterKnife.unbind in
 * onDestroyView, so these fields hold views only between those two calls.
 */
package com.cylavik.production.everbook.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

public class PopupFragment$$ViewBinder<T extends com.cylavik.production.everbook.fragment.PopupFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is missing from the source, so
   * every listed id must exist in the inflated layout. castView then casts to the field's type,
   * for example R.id.image_author into a CircularImageView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_like, "field 'layoutLike'");
    target.layoutLike = finder.castView(view, R.id.layout_like, "field 'layoutLike'");
    view = finder.findRequiredView(source, R.id.layout_comment, "field 'layoutComment'");
    target.layoutComment = finder.castView(view, R.id.layout_comment, "field 'layoutComment'");
    view = finder.findRequiredView(source, R.id.layout_flag, "field 'layoutFlag'");
    target.layoutFlag = finder.castView(view, R.id.layout_flag, "field 'layoutFlag'");
    view = finder.findRequiredView(source, R.id.layout_edit, "field 'layoutEdit'");
    target.layoutEdit = finder.castView(view, R.id.layout_edit, "field 'layoutEdit'");
    view = finder.findRequiredView(source, R.id.layout_author, "field 'layoutAuthor'");
    target.layoutAuthor = finder.castView(view, R.id.layout_author, "field 'layoutAuthor'");
    view = finder.findRequiredView(source, R.id.image_like, "field 'imageLike'");
    target.imageLike = finder.castView(view, R.id.image_like, "field 'imageLike'");
    view = finder.findRequiredView(source, R.id.text_like, "field 'textLike'");
    target.textLike = finder.castView(view, R.id.text_like, "field 'textLike'");
    view = finder.findRequiredView(source, R.id.text_comment, "field 'textComment'");
    target.textComment = finder.castView(view, R.id.text_comment, "field 'textComment'");
    view = finder.findRequiredView(source, R.id.layout_touch, "field 'layoutTouch'");
    target.layoutTouch = finder.castView(view, R.id.layout_touch, "field 'layoutTouch'");
    view = finder.findRequiredView(source, R.id.popup_layout, "field 'popupLayout'");
    target.popupLayout = finder.castView(view, R.id.popup_layout, "field 'popupLayout'");
    view = finder.findRequiredView(source, R.id.image_author, "field 'imageAuthor'");
    target.imageAuthor = finder.castView(view, R.id.image_author, "field 'imageAuthor'");
    view = finder.findRequiredView(source, R.id.text_author, "field 'textAuthor'");
    target.textAuthor = finder.castView(view, R.id.text_author, "field 'textAuthor'");
  }

  /**
   * Nulling each field drops the references to the torn-down view hierarchy, so any later read of
   * these fields sees null.
   */
  @Override public void unbind(T target) {
    target.layoutLike = null;
    target.layoutComment = null;
    target.layoutFlag = null;
    target.layoutEdit = null;
    target.layoutAuthor = null;
    target.imageLike = null;
    target.textLike = null;
    target.textComment = null;
    target.layoutTouch = null;
    target.popupLayout = null;
    target.imageAuthor = null;
    target.textAuthor = null;
  }
}
