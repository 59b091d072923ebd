/*
 * Binds WebViewFragment's web view and container frame from the inflated layout and clears them
 * again.
 */
package com.belvenix.fragment.common;

import android.view.View;

import butterknife.ButterKnife;

import com.belvenix.cutv.R;

public class WebViewFragment$$ViewBinder<T extends WebViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails naming the field when the id is missing, so a layout change shows up
    // at bind time.
    view = finder.findRequiredView(source, R.id.layout_container, "field 'webViewContainer'");
    target.webViewContainer = finder.castView(view, R.id.layout_container, "field 'webViewContainer'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
  }

  @Override
  public void unbind(T target) {
    target.webViewContainer = null;
    target.webView = null;
  }
}
