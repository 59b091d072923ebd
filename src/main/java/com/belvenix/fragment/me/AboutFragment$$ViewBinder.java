/*
 * Binds AboutFragment's version text and logo, and routes taps on the rating and protocol views to
 * its single onClick. The listeners are debouncing, so rapid repeat taps are dropped.
 * findRequiredView throws when an id is missing from the inflated layout. unbind clears only the
 * two view fields; the click listeners stay on the views.
 */
package com.belvenix.fragment.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvenix.cutv.R;

// Generated code from Butter Knife. Do not modify!
public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.logo, "field 'logo'");
    view = finder.findRequiredView(source, R.id.tv_score, "method 'onClick'");
    // Both clickable views share one handler on the fragment, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvVersion = null;
    target.logo = null;
  }
}
