/*
 * Click listener for the title bar's back button: it forwards the click to
 * BaseActivity.onBackClick, wrapped in the NBS event-trace enter and exit calls.
 */
package com.belvenix.base;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BackClickListener implements View.OnClickListener {

  private final BaseActivity activity;

  BackClickListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    activity.onBackClick(view);
    NBSEventTraceEngine.onClickEventExit();
  }

}
