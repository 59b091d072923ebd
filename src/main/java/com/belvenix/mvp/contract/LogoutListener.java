/*
 * Declares a single action: asking for the address to be loaded again.
 */
package com.belvenix.mvp.contract;

/**
 * 收货地址页的操作（LogoutPresenter 实现）：重新加载地址。
 */
public interface LogoutListener {

    void reloadAddress();
}
