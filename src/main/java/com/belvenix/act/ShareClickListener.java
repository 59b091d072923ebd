/*
 * Forwards clicks on the share action of the web video screen to WebVideoActivity.shareNews, with
 * the call wrapped in click-trace enter and exit calls so the trace covers the whole handling.
 */
package com.belvenix.act;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ShareClickListener implements View.OnClickListener {

    private final   WebVideoActivity         activity;

    ShareClickListener(WebVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.shareNews(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
