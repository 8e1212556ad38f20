/*
 * Connects the settings screen's views to the activity's fields. bind looks up each view by its
 * resource id in source, casts it to the field's type and stores it on target. unbind sets the
 * same eleven fields back to null, so the activity no longer holds the views. bind must run after
 * the layout is set, because a required lookup fails when the id is missing from the inflated
 * views. The quoted field name passed with each id is only used to label that error.
 */
package com.cylavik.production.everbook.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

public class SettingsActivity$$ViewBinder<T extends com.cylavik.production.everbook.activity.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch View is reused for every lookup. Each pair of lines finds the view, then casts
    // it to the declared type of the field it is assigned to. For example, R.id.switch_continue
    // becomes a Switch in continueSwitch.
    View view;
    view = finder.findRequiredView(source, R.id.switch_continue, "field 'continueSwitch'");
    target.continueSwitch = finder.castView(view, R.id.switch_continue, "field 'continueSwitch'");
    view = finder.findRequiredView(source, R.id.switch_flag, "field 'flagSwitch'");
    target.flagSwitch = finder.castView(view, R.id.switch_flag, "field 'flagSwitch'");
    view = finder.findRequiredView(source, R.id.switch_like, "field 'likeSwitch'");
    target.likeSwitch = finder.castView(view, R.id.switch_like, "field 'likeSwitch'");
    view = finder.findRequiredView(source, R.id.switch_story, "field 'storySwitch'");
    target.storySwitch = finder.castView(view, R.id.switch_story, "field 'storySwitch'");
    view = finder.findRequiredView(source, R.id.switch_comment, "field 'commentSwitch'");
    target.commentSwitch = finder.castView(view, R.id.switch_comment, "field 'commentSwitch'");
    view = finder.findRequiredView(source, R.id.radio_small, "field 'radioSmall'");
    target.radioSmall = finder.castView(view, R.id.radio_small, "field 'radioSmall'");
    view = finder.findRequiredView(source, R.id.radio_medium, "field 'radioMedium'");
    target.radioMedium = finder.castView(view, R.id.radio_medium, "field 'radioMedium'");
    view = finder.findRequiredView(source, R.id.radio_large, "field 'radioLarge'");
    target.radioLarge = finder.castView(view, R.id.radio_large, "field 'radioLarge'");
    view = finder.findRequiredView(source, R.id.radio_extra_large, "field 'radioExtraLarge'");
    target.radioExtraLarge = finder.castView(view, R.id.radio_extra_large, "field 'radioExtraLarge'");
    // The group and its four radio buttons are bound as separate fields. The activity needs the
    // buttons to restyle and check them, and the group to listen for which one becomes checked.
    view = finder.findRequiredView(source, R.id.radio_group, "field 'group'");
    target.group = finder.castView(view, R.id.radio_group, "field 'group'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
  }

  /**
   * Clears exactly the fields that bind set. After this, a later use of any of them in the
   * activity sees null until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.continueSwitch = null;
    target.flagSwitch = null;
    target.likeSwitch = null;
    target.storySwitch = null;
    target.commentSwitch = null;
    target.radioSmall = null;
    target.radioMedium = null;
    target.radioLarge = null;
    target.radioExtraLarge = null;
    target.group = null;
    target.toolBar = null;
  }
}
