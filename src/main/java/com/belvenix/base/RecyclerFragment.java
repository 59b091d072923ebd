/*
 * Base for paged RecyclerView screens built on a BaseQuickAdapter. initView builds the
 * RecyclerView, layout manager, divider and the empty and error views. The subclass then assigns
 * adapter and calls attachAdapter and setupLoadMore, which throw if either the adapter or
 * recyclerView is missing. Refresh and load-more change pageIndex and call the subclass's
 * loadData, which reports back through onDataLoaded or onLoadFailed. previousPage holds the page
 * from before the last change, so a failed load can restore it.
 */
package com.belvenix.base;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvenix.adapter.QuickAdapterHelper;
import com.belvenix.config.AppConfig;
import com.belvenix.cutv.R;
import com.belvenix.util.DensityUtils;
import com.belvenix.util.SwipeRefreshUtil;
import com.belvenix.widget.divider.DividerItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 带列表的Fragment基类.
 *
 */
public abstract class RecyclerFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected FrameLayout contentLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;

    protected BaseQuickAdapter<T, QuickAdapterHelper> adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected int pageIndex = 1;
    protected View emptyView;
    protected View errorView;
    protected LinearLayout loadingView;
    private TextView emptyText;
    /**
     * Starts at 1, the initial pageIndex.
     */
    private int previousPage = pageIndex;

    public abstract void loadData();

    @Override
    protected void initView() {
        super.initView();
        contentLayout = (FrameLayout) rootView.findViewById(R.id.list_content);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loading_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);
        SwipeRefreshUtil.setup(swipeRefreshLayout);
        View viewContent = createRecyclerView();
        // Inserted at index 0 so it sits below any views the layout already holds.
        contentLayout.addView(viewContent, 0);

        swipeRefreshLayout.setOnRefreshListener(this);

        // 创建布局管理器
        recyclerView.setLayoutManager(createLayoutManager());
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        // 空页面
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) recyclerView.getParent(), false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
        // 错误页面
        errorView = getActivity().getLayoutInflater().inflate(R.layout.layout_error_view, (ViewGroup) recyclerView.getParent(), false);
        errorView.findViewById(R.id.btn_retry).setOnClickListener(this::onRetry);
    }

    /**
     * 重试事件.
     */
    final void onRetry(View view) {
        // onLoadFailed has already restored pageIndex, so the retry reloads the same page.
        setLoadingVisible(true);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recycler_view;
    }

    /**
     * 创建RecyclerView.
     */
    protected View createRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    /**
     * 获取适配器数据.
     */
    public List<T> getData() {
        return adapter.getData();
    }

    /**
     * 创建布局管理器.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Cached, so a subclass can assign layoutManager before initView to use its own.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        return layoutManager;
    }

    /**
     * 设置数据加载出错后显示.
     */
    public void onLoadFailed() {
        // The error page replaces the list only for a failed first page with no header; later
        // pages only mark load-more as failed.
        if (pageIndex == 1) {
            if (adapter.getHeaderLayoutCount() == 0) {
                adapter.setEmptyView(errorView);
            }
        }
        // For example, load-more from page 2 to 3 fails and pageIndex returns to 2; a refresh from
        // page 3 fails and pageIndex returns to 3.
        pageIndex = previousPage;
        adapter.loadMoreFail();
    }

    /**
     * 隐藏加载.
     */
    public void hideLoadingView() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 发生下拉刷新时.
     */
    @Override
    public void onRefresh() {
        previousPage = pageIndex;
        pageIndex = 1;
        loadData();
    }

    /**
     * 创建Item的分割线.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, DensityUtils.dipToPx(getActivity(), 0.5f),
                ContextCompat.getColor(getActivity(), R.color.divider_color));
    }

    /**
     * 移除重复的Item.
     */
    protected void removeDuplicates() {
        List<T> data = adapter.getData();
        // LinkedHashSet keeps the first occurrence of each item, by equals, in its original order.
        Set set = new LinkedHashSet();
        set.addAll(data);
        List<T> dataList = new ArrayList<>();
        dataList.addAll(set);
        adapter.replaceData(dataList);
    }

    /**
     * 数据加载完成.
     */
    public void onDataLoaded(List<T> dataList) {
        // 数据填充
        if (pageIndex == 1) {
            // Page 1 replaces the data; later pages append and end the load-more spinner.
            adapter.setNewData(dataList);
        } else {
            if (dataList != null) {
                adapter.addData(dataList);
            }
            adapter.loadMoreComplete();
        }
        // 无数据，显示空页面
        if (adapter.getData().size() == 0 && adapter.getHeaderLayoutCount() == 0) {
            showEmptyView();
        } else {
            if (dataList != null) {
                // A page shorter than AppConfig.PAGE_SIZE ends load-more; the flag passed is true
                // only when that short page is the first one.
                if (dataList.size() < AppConfig.PAGE_SIZE) {
                    adapter.loadMoreEnd(pageIndex == 1);
                }
            }
            // Runs after every non-empty load, so items repeated across pages appear once.
            removeDuplicates();
        }
    }

    /**
     * 显示空页面.
     */
    public void showEmptyView() {
        // Clears the data so the empty view is shown.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    /**
     * 设置空页面文本提示语.
     */
    public void setEmptyText(String str) {
        emptyText.setText(str);
    }

    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置加载更多事件.
     */
    public void setupLoadMore() {
        checkViews();
        // previousPage is saved before stepping forward so onLoadFailed can step back.
        adapter.setOnLoadMoreListener(() -> {
            previousPage = pageIndex;
            pageIndex++;
            loadData();
        }, recyclerView);
    }

    /**
     * 为RecyclerView设置Adapter.
     */
    public void attachAdapter() {
        checkViews();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 检测变量是否已经被赋值.
     */
    private void checkViews() {
        if (recyclerView == null)
            throw new RuntimeException("recyclerView must not be null!");
        if (adapter == null)
            throw new RuntimeException("adapter must not be null!");
    }

}
