/*
 * Wires the three views MainActivity uses into its fields. bind looks each view up by id in the
 * source, casts it to the field's type and stores it. unbind clears the same fields. The quoted
 * strings only name the field in the error Butter Knife raises when a required view is missing.
 */
package com.belvenix.act;

import android.view.View;

import butterknife.ButterKnife;

import com.belvenix.cutv.R;

public class MainActivity$$ViewBinder<T extends com.belvenix.act.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
    target.mBottomBar = finder.castView(view, R.id.bottom_bar, "field 'mBottomBar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mContent = null;
    target.mBottomBar = null;
    target.mTitle = null;
  }
}
