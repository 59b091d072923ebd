/*
 * Binds ServiceActivity's back-home button into its field and makes a click on it call backHome
 * through a debouncing listener. unbind clears the field but leaves the listener in place.
 */
package com.belvenix.act;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvenix.cutv.R;

public class ServiceActivity$$ViewBinder<T extends com.belvenix.act.ServiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back_home, "field 'btn_back' and method 'backHome'");
    target.btn_back = finder.castView(view, R.id.btn_back_home, "field 'btn_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backHome();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.btn_back = null;
  }
}
