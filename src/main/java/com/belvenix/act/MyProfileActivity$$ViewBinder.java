/*
 * Binds MyProfileActivity's nickname field, avatar image and mobile text by id. Clicks on the
 * avatar row, the change-password text and the logout text all go to the one onClick method, which
 * tells them apart by view id. Each listener is a DebouncingOnClickListener, so a repeat click
 * arriving before the previous one has been dispatched is dropped. unbind clears the three fields
 * but leaves the click listeners on their views.
 */
package com.belvenix.act;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvenix.cutv.R;

public class MyProfileActivity$$ViewBinder<T extends com.belvenix.act.MyProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'et_nickname'");
    target.et_nickname = finder.castView(view, R.id.et_nickname, "field 'et_nickname'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'mTvMobile'");
    target.mTvMobile = finder.castView(view, R.id.tv_mobile, "field 'mTvMobile'");
    // Looked up only to attach the listener; no field holds these three clickable views.
    view = finder.findRequiredView(source, R.id.layout_avatar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_modify_password, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.et_nickname = null;
    target.iv_avatar = null;
    target.mTvMobile = null;
  }
}
