/*
 * Binds AddFriendFragment's result list, search box and progress bar, and routes a tap on
 * tv_cancel to onCancel through a debouncing listener. All four ids must exist in the layout, or
 * findRequiredView throws. unbind nulls the three view fields so the fragment drops its view
 * references.
 */
package com.belvenix.fragment.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvenix.cutv.R;

// Generated code from Butter Knife. Do not modify!
public class AddFriendFragment$$ViewBinder<T extends AddFriendFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_friends, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_friends, "field 'listView'");
    view = finder.findRequiredView(source, R.id.editTextSearch, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.editTextSearch, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pb_loading'");
    target.pb_loading = finder.castView(view, R.id.pb_loading, "field 'pb_loading'");
    // The cancel view is only a click target and is not stored in a field.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.et_search = null;
    target.pb_loading = null;
  }
}
