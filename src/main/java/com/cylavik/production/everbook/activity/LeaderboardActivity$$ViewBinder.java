/*
 * Assigns the leaderboard screen's toolbar and connect label from the layout, throwing if either
 * id is absent, and nulls both on unbind; ButterKnife.bind finds this class by its name.
 */
package com.cylavik.production.everbook.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cylavik.production.everbook.R;

public class LeaderboardActivity$$ViewBinder<T extends LeaderboardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_connect, "field 'textConnected'");
    target.textConnected = finder.castView(view, R.id.text_connect, "field 'textConnected'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.textConnected = null;
    target.toolbar = null;
  }
}
