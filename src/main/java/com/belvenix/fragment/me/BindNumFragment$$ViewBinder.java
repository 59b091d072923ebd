/*
 * Binds BindNumFragment's mobile and password fields, both buttons and the container layout. Both
 * button clicks go to the fragment's onClick through debouncing listeners. The send-code and bind
 * buttons are stored as fields and also get click listeners from the same found view. unbind nulls
 * all five fields.
 */
package com.belvenix.fragment.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvenix.cutv.R;

// Generated code from Butter Knife. Do not modify!
public class BindNumFragment$$ViewBinder<T extends BindNumFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_mobile, "field 'etMobile'");
    target.etMobile = finder.castView(view, R.id.et_mobile, "field 'etMobile'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    // The same found view is first cast into the field and then given the click listener.
    view = finder.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onClick'");
    target.btnSendCode = finder.castView(view, R.id.btn_send_code, "field 'btnSendCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The bind button shares the fragment's onClick with the send-code button; onClick tells them
    // apart by id.
    view = finder.findRequiredView(source, R.id.btn_bind_phonenum, "field 'btnBindNum' and method 'onClick'");
    target.btnBindNum = finder.castView(view, R.id.btn_bind_phonenum, "field 'btnBindNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The container is bound only as a field; it gets no click handling.
    view = finder.findRequiredView(source, R.id.ll_bindNum, "field 'll_BindNum'");
    target.ll_BindNum = finder.castView(view, R.id.ll_bindNum, "field 'll_BindNum'");
  }

  @Override public void unbind(T target) {
    target.etMobile = null;
    target.etPassword = null;
    target.btnSendCode = null;
    target.btnBindNum = null;
    target.ll_BindNum = null;
  }
}
