package com.belvenix.mvp.contract;

import com.liuguangqiang.android.mvp.BaseUi;

/**
 * 设置页。
 */
public interface ChannelView extends BaseUi {

    /**
     * 显示缓存大小
     */
    void showCacheSize(String cacheSize);

    /**
     * 退出登录按钮的可见性
     */
    void setLogoutVisibility(int visibility);
}
