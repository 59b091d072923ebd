/*
 * Fills SmsCodeVerifyFragment's phone text, code input, get-code button and submit button fields
 * from the inflated views. Clicks on the last two are sent to the fragment's onClick, and unbind
 * clears all four fields.
 */
package com.belvenix.fragment.me;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvenix.cutv.R;

/**
 * Binds the four views by ID. findRequiredView throws if
 * the layout lacks any of them.
 */
public class SmsCodeVerifyFragment$$ViewBinder<T extends com.belvenix.fragment.me.SmsCodeVerifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.et_voice_code, "field 'et_voice_code'");
    target.et_voice_code = finder.castView(view, R.id.et_voice_code, "field 'et_voice_code'");
    view = finder.findRequiredView(source, R.id.tv_get_verify_code, "field 'tvGetVerifyCode' and method 'onClick'");
    target.tvGetVerifyCode = finder.castView(view, R.id.tv_get_verify_code, "field 'tvGetVerifyCode'");
    // DebouncingOnClickListener drops a click that arrives right after another, so quick double
    // taps do not send duplicate requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields stops the fragment from holding views after they are torn down.
    target.tv_phone = null;
    target.et_voice_code = null;
    target.tvGetVerifyCode = null;
    target.btn_login = null;
  }
}
