package com.belvenix.act;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Sends title-bar clicks to the profile activity's saveProfile, wrapped in click-trace
 * enter and exit calls.
 */
@NBSInstrumented
final class MyProfileClickListener implements View.OnClickListener {

    private final   MyProfileActivity         profileActivity;

    MyProfileClickListener(MyProfileActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        profileActivity.saveProfile(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
