/*
 * Shows the About screen: the app version and two actions, rating the app and opening the protocol
 * page. The companion binder injects the views and click routing before initView uses them.
 * onClick then dispatches on the view id.
 */
package com.belvenix.fragment.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.base.BaseFragment;
import com.belvenix.cutv.R;
import com.belvenix.util.AppInfo;
import com.belvenix.util.AppRater;
import com.belvenix.util.Navigator;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AboutFragment extends BaseFragment {

    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.logo)
    ImageView logo;

    @Override
    protected void initView() {
        super.initView();

        // Fills the version label from AppInfo, using the host activity.
        tvVersion.setText(AppInfo.getVersionName(getHostActivity()));

        logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so it adds no behaviour of its
                // own.
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @OnClick({R.id.tv_score, R.id.tv_protocol})
    public void onClick(View view) {
        // The enter and exit trace calls bracket the whole handler and must stay paired.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_score:
                AppRater.rate(getHostActivity());
                break;
            case R.id.tv_protocol:
                // The page title is the str_protocol string, resolved through the host activity.
                Navigator.openWeb(getHostActivity(), 51, getHostActivity().getString(R.string.str_protocol));
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
