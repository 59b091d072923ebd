package com.belvenix.mvp.contract;

/**
 * 设置页的操作（HistoryPresenter 实现）。
 */
public interface ChannelPresenter {

    /**
     * 退出登录
     */
    void logout();

    /**
     * 清除缓存
     */
    void clearCache();
}
