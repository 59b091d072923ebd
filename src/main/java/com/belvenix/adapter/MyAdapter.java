/*
 * Adjusts the third-party authorization page when it is created. It turns off the pop-up
 * animation, hides the logo, and gives the title bar the back icon, the theme color and a 45 dp
 * height. It then resumes the page's web view.
 */
package com.belvenix.adapter;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.belvenix.cutv.R;
import com.belvenix.util.DensityUtils;

public class MyAdapter extends AuthorizeAdapter {

    private WebView webBody;

    @Override
    public void onCreate() {
        super.onCreate();
        disablePopUpAnimation();
        hideShareSDKLogo();
        TitleLayout titleLayout = getTitleLayout();
        webBody = getWebBody();
        titleLayout.getBtnBack().setImageResource(R.drawable.ic_action_back);
        titleLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_color));
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(getActivity(), 45.0F)));
        // Any exception from resuming the web view is printed and ignored, so the page still
        // opens. WebView.resumeTimers acts on every web view in the process, not only this one.
        try {
            webBody.onResume();
            webBody.resumeTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
