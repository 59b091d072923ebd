/*
 * Base class for the app's fragments. onCreateView inflates getLayoutId, binds views, runs
 * initView, attaches any presenter and then starts the first-visible logic. onFirstVisible fires
 * at most once per instance: right after view creation, or, with lazy loading, the first time the
 * fragment is resumed while not hidden. refreshScoreIfStale runs on every such resume or reveal.
 * onDestroy undoes the event bus registration and the ButterKnife binding.
 */
package com.belvenix.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.belvenix.util.LoadingDialog;
import com.liuguangqiang.android.mvp.Presenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment基类: 布局、ButterKnife、Presenter、首次可见回调和事件总线.
 */
public abstract class BaseFragment extends Fragment implements Presenter.OnUiAttachedListener {

    protected View rootView;
    /**
     * Set once onFirstVisible has run; it stays set when the view is rebuilt.
     */
    private boolean firstVisibleDone = false;
    /**
     * Prevents a second register, which EventBus rejects with an exception, and tells onDestroy
     * whether to unregister.
     */
    private boolean eventBusRegistered = false;

    protected abstract int getLayoutId();

    /**
     * 初始化视图，在 ButterKnife 绑定之后调用.
     */
    protected void initView() {
    }

    /**
     * 获取 Presenter，返回 null 时不启用 MVP 模式.
     */
    public Presenter createPresenter() {
        return null;
    }

    /**
     * 是否延迟到首次可见时才调用 onFirstVisible. 返回 false 时视图创建后立即调用.
     */
    protected boolean usesLazyLoad() {
        return true;
    }

    /**
     * 首次可见时调用一次.
     */
    public void onFirstVisible() {
    }

    /**
     * 恢复或重新显示时调用.
     */
    protected void refreshScoreIfStale() {
    }

    public void loadData() {
    }

    protected void hideLoading() {
        LoadingDialog.getInstance(getHostActivity()).dismissLoading();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * 图片加载使用的 Fragment (AdapterViewHolder.loadImage).
     */
    public Fragment getImageLoader() {
        return this;
    }

    /**
     * 注册事件总线，只注册一次，onDestroy 时注销.
     */
    protected void registerEventBus() {
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView();
        attachPresenter();
        // Eager fragments load here; the flag set now makes the later onResume skip
        // onFirstVisible.
        if (!usesLazyLoad()) {
            dispatchFirstVisible();
        }
        return rootView;
    }

    /**
     * 附加 Presenter 到 Ui，与 BaseActivity 相同.
     */
    private void attachPresenter() {
        Presenter presenter = createPresenter();
        if (presenter != null && !presenter.isAttachedUi()) {
            presenter.setOnUiAttachedListener(this);
            presenter.attach();
        }
    }

    private void dispatchFirstVisible() {
        // The flag is set before the callback, so a call made from inside onFirstVisible does not
        // run it twice.
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFirstVisible();
        }
    }

    @Override
    public void onAttachedUi() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment added in the hidden state does not count as visible on resume; it waits for
        // onHiddenChanged.
        if (!isHidden()) {
            dispatchFirstVisible();
            refreshScoreIfStale();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity switches tabs with show/hide.
        if (!hidden && isResumed()) {
            dispatchFirstVisible();
            refreshScoreIfStale();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subclasses release their views (e.g. the WebView) in onDestroy before calling super.
        ButterKnife.unbind(this);
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
    }
}
