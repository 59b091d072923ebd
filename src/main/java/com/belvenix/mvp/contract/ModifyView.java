/*
 * Exposes only the enabling or disabling of the get-code button.
 */
package com.belvenix.mvp.contract;

import com.liuguangqiang.android.mvp.BaseUi;

/**
 * 找回密码第二步（验证码）页。
 */
public interface ModifyView extends BaseUi {

    void setGetCodeEnabled(boolean enabled);
}
