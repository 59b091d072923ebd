/*
 * Connects an ImageVerifyCodeFragment to its layout. bind finds the username and code inputs, the
 * captcha image and the SMS-code button by id and stores each in the fragment. It also gives the
 * image and the button debounced click listeners that both pass the clicked view to the fragment's
 * onClick, which tells the two apart by view id.
 */
package com.belvenix.fragment.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvenix.cutv.R;

public class ImageVerifyCodeFragment$$ViewBinder<T extends com.belvenix.fragment.me.ImageVerifyCodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_vcode, "field 'et_vcode'");
    target.et_vcode = finder.castView(view, R.id.et_vcode, "field 'et_vcode'");
    // This view is both stored and given a listener, so one lookup serves both uses, and the
    // description names both for the error thrown when the id is missing.
    view = finder.findRequiredView(source, R.id.iv_vcode, "field 'iv_vcode' and method 'onClick'");
    target.iv_vcode = finder.castView(view, R.id.iv_vcode, "field 'iv_vcode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_get_sms_code, "field 'btnGetSmsCode' and method 'onClick'");
    target.btnGetSmsCode = finder.castView(view, R.id.btn_get_sms_code, "field 'btnGetSmsCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * All four views are nulled here, which is why setImageCodeEnabled and setGetSmsCodeEnabled check for null.
   */
  @Override public void unbind(T target) {
    target.et_username = null;
    target.et_vcode = null;
    target.iv_vcode = null;
    target.btnGetSmsCode = null;
  }
}
