/*
 * Settings screen showing the cache size, a clear-cache row and a logout button. Clicks go to a
 * presenter that the MVP library hands back through setUiCallback. The presenter answers through
 * the ChannelView methods showCacheSize and setLogoutVisibility.
 */
package com.belvenix.act;

import android.view.View;
import android.widget.TextView;

import com.belvenix.base.BaseActivity;
import com.belvenix.cutv.R;
import com.belvenix.mvp.contract.ChannelPresenter;
import com.belvenix.mvp.contract.ChannelView;
import com.belvenix.presenter.HistoryPresenter;
import com.liuguangqiang.android.mvp.Presenter;

/**
 * 设置: 缓存大小、清除缓存、退出登录.
 */
public class SettingActivity extends BaseActivity implements ChannelView {

    private TextView tvCacheSize;
    private View btnLogout;
    private ChannelPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText("设置");
        // Looked up before attachPresenter, which fills them through showCacheSize/setLogoutVisibility.
        tvCacheSize = (TextView) findViewById(R.id.setting_tv_cache_size);
        btnLogout = findViewById(R.id.setting_btn_logout);
        // Both click handlers read the presenter field only when clicked, so they work once
        // setUiCallback has stored it.
        findViewById(R.id.setting_layout_clear_cache).setOnClickListener(v -> presenter.clearCache());
        btnLogout.setOnClickListener(v -> presenter.logout());
    }

    @Override
    public Presenter createPresenter() {
        return new HistoryPresenter(this, this);
    }

    @Override
    public void setUiCallback(Object uiCallback) {
        // The callback must be a ChannelPresenter; any other type throws ClassCastException here.
        presenter = (ChannelPresenter) uiCallback;
    }

    @Override
    public void showCacheSize(String cacheSize) {
        tvCacheSize.setText(cacheSize);
    }

    @Override
    public void setLogoutVisibility(int visibility) {
        btnLogout.setVisibility(visibility);
    }
}
