// Stand-in for ShareSDK (cn.sharesdk): the title bar of the authorisation page.
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 授权页标题栏：左侧返回按钮.
 */
public class TitleLayout extends LinearLayout {
    /**
     * Holds only this back button, with no title text as in ShareSDK.
     */
    private final ImageView btnBack;

    public TitleLayout(Context context) {
        super(context);
        btnBack = new ImageView(context);
        addView(btnBack);
    }

    public ImageView getBtnBack() {
        return btnBack;
    }
}
