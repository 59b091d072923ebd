/*
 * showImageCode supplies the uniqId that verifyImageCode later needs, together with the image
 * source.
 */
package com.belvenix.mvp.contract;

import com.liuguangqiang.android.mvp.BaseUi;

/**
 * 找回密码第一步（图片验证码）页。
 */
public interface FeedbackView extends BaseUi {

    void setImageCodeEnabled(boolean enabled);

    void showImageCode(String src, String uniqId);

    void setGetSmsCodeEnabled(boolean enabled);
}
