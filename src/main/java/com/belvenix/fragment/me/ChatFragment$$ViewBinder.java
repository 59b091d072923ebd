/*
 * Wires a ChatFragment to its inflated layout. bind looks up the chat list, the text input and the
 * swipe-refresh container by id and stores them in the fragment's fields, then gives the send
 * button a debounced click listener that calls the fragment's onClick. unbind clears the three
 * field references; the send button is never stored on the fragment, so there is nothing to null
 * for it.
 */
package com.belvenix.fragment.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvenix.cutv.R;

public class ChatFragment$$ViewBinder<T extends com.belvenix.fragment.me.ChatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_chat, "field 'lvChat'");
    target.lvChat = finder.castView(view, R.id.lv_chat, "field 'lvChat'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
    // The send button is looked up only to attach the listener; findRequiredView throws if the id
    // is absent from the layout.
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.lvChat = null;
    target.etContent = null;
    target.swipeRefreshLayout = null;
  }
}
