/*
 * Copies view references out of an inflated layout into PageFragment's package-visible fields and
 * clears them again, mirroring the @Bind annotations on PageFragment. bind looks up each of the
 * twelve ids and casts every view to the type of its target field. unbind nulls the same twelve
 * fields, so the fragment stops holding those views after the layout is gone.
 */
package com.cylavik.production.everbook.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.view.MyTextView;

public class PageFragment$$ViewBinder<T extends PageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is required: findRequiredView fails instead of returning null when the view is
   * absent, and the quoted field description appears in that error. castView converts to the
   * declared field type, so a layout view of another class also fails here; for example,
   * text_share must be a MyTextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_story, "field 'textStory'");
    target.textStory = finder.castView(view, R.id.text_story, "field 'textStory'");
    view = finder.findRequiredView(source, R.id.edit_text, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit_text, "field 'editText'");
    view = finder.findRequiredView(source, R.id.layout_edit, "field 'layoutEdit'");
    target.layoutEdit = finder.castView(view, R.id.layout_edit, "field 'layoutEdit'");
    view = finder.findRequiredView(source, R.id.image_post, "field 'imagePost'");
    target.imagePost = finder.castView(view, R.id.image_post, "field 'imagePost'");
    view = finder.findRequiredView(source, R.id.text_counter, "field 'textCounter'");
    target.textCounter = finder.castView(view, R.id.text_counter, "field 'textCounter'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.layout_wait, "field 'layoutWait'");
    target.layoutWait = finder.castView(view, R.id.layout_wait, "field 'layoutWait'");
    view = finder.findRequiredView(source, R.id.text_share, "field 'textShare'");
    target.textShare = finder.castView(view, R.id.text_share, "field 'textShare'");
    view = finder.findRequiredView(source, R.id.text_wait_info, "field 'textWaitInfo'");
    target.textWaitInfo = finder.castView(view, R.id.text_wait_info, "field 'textWaitInfo'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.text_title, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.text_info, "field 'textInfo'");
    target.textInfo = finder.castView(view, R.id.text_info, "field 'textInfo'");
  }

  /**
   * Nulls exactly the fields that bind set. Any code that reaches them after unbind sees null, and
   * PageFragment's callbacks test textStory, progress and layoutWait for null before using them.
   */
  @Override public void unbind(T target) {
    target.textStory = null;
    target.editText = null;
    target.layoutEdit = null;
    target.imagePost = null;
    target.textCounter = null;
    target.scrollView = null;
    target.progress = null;
    target.layoutWait = null;
    target.textShare = null;
    target.textWaitInfo = null;
    target.textTitle = null;
    target.textInfo = null;
  }
}
