/*
 * Binds MuduActivity's web view and full-screen video frame by id into its fields, and unbind
 * clears both. A missing view makes bind fail with the quoted field name.
 */
package com.belvenix.act;

import android.view.View;

import butterknife.ButterKnife;

import com.belvenix.cutv.R;

public class MuduActivity$$ViewBinder<T extends com.belvenix.act.MuduActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.videoFullView, "field 'mVideoFullView'");
    target.mVideoFullView = finder.castView(view, R.id.videoFullView, "field 'mVideoFullView'");
  }

  @Override
  public void unbind(T target) {
    target.mWebView = null;
    target.mVideoFullView = null;
  }
}
