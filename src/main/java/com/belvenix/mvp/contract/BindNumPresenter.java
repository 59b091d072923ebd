/*
 * Requests SMS or voice codes, then binds the third-party account using the bind token.
 */
package com.belvenix.mvp.contract;

/**
 * 绑定手机号页的操作（BindNumFragment 调用，CommentPresenter 实现）。
 */
public interface BindNumPresenter {

    void getSmsCode(String mobile);

    void getVoiceCode(String mobile);

    void bindThirdParty(String bindToken, String mobile, String password, String needBind);
}
