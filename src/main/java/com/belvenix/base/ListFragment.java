/*
 * Deprecated list screen that drives a pull-to-refresh PageableListView with page-numbered
 * loading. Pull-to-refresh resets pageIndex to 1 and scrolling to the end increments it; both then
 * call loadData, which subclasses extend to fetch that page. Results come back through appendData
 * followed by onLoadFinished, or on failure through onLoadError and then onLoadFinished. These
 * methods switch the footer, paging, empty page, retry button and progress bar on and off.
 * dataList mirrors the adapter's items, and both are kept free of duplicates.
 */
package com.belvenix.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvenix.adapter.base.SimpleListAdapter;
import com.belvenix.config.AppConfig;
import com.belvenix.cutv.R;
import com.belvenix.util.SwipeRefreshUtil;
import com.belvenix.widget.listview.PageableListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 带列表功能的Fragment.<br>
 *
 * 已经过时.
 *
 */
@Deprecated
public class ListFragment<T> extends BaseFragment {
  public SwipeRefreshLayout swipeRefreshLayout;
  public PageableListView listView;
  public SimpleListAdapter<T> adapter;
  /**
   * Kept in step with the adapter and cleared when page 1 arrives.
   */
  public ArrayList<T> dataList = new ArrayList<T>();

  public int pageIndex = 1;

  public ProgressBar loadingBar;
  private LinearLayout emptyLayout;
  private TextView emptyText;
  private Button retryButton;
  private ImageView emptyImage;
  private boolean loadMoreEnabled = true;
  private boolean isLoading = false;
  /**
   * Set by onLoadError and read and reset by onLoadFinished, so the retry button shows only for
   * the load that failed.
   */
  private boolean loadFailed = false;

  /**
   * 设置空白页面文本.
   */
  public void setEmptyText(int stringId) {
    if (emptyText != null) {
      emptyText.setText(stringId);
      emptyText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 设置空白页面文本.
   */
  public void setEmptyText(String text) {
    if (emptyText != null) {
      emptyText.setText(text);
      emptyText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 是否显示重试按钮.
   */
  public void setRetryVisible(boolean isVisible) {
    if (retryButton != null) {
      retryButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * 设置刷新是否可用.
   */
  public void setRefreshEnabled(boolean enabled) {
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setEnabled(enabled);
    }
  }

  /**
   * 设置加载更多是否可用.
   */
  public void setLoadMoreEnabled(boolean enabled) {
    // Needs listView, so call only after initView.
    loadMoreEnabled = enabled;
    listView.setPageEnable(loadMoreEnabled);
    if (!loadMoreEnabled) {
      listView.removeFooter();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_base;
  }

  @Override
  protected void initView() {
    swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
    SwipeRefreshUtil.setup(swipeRefreshLayout);
    listView = (PageableListView) rootView.findViewById(R.id.listview_pull_to_refresh);
    listView.setOnScrollPageListener(new PageableListView.OnScrollPageListener() {
      @Override
      public void onScrollPage() {
        pageIndex++;
        loadData();
      }
    });

    // Refresh starts over at page 1; the list's paging state is reset only when load-more is
    // enabled.
    swipeRefreshLayout.setOnRefreshListener(() -> {
      pageIndex = 1;
      if (loadMoreEnabled) {
        listView.reset();
      }
      loadData();
    });

    initState();

  }

  /**
   * 设置页面初始状态.
   */
  public void initState() {
    setRefreshEnabled(true);
    setLoadMoreEnabled(true);
    initEmptyView();
    initLoadingBar();
    // Runs after initEmptyView, which hides the retry button, so the initial state shows it.
    setRetryVisible(true);
  }

  /**
   * 显示无数据时列表空页面.
   */
  public void updateEmptyView() {
    if (emptyLayout != null) {
      // The empty page appears only when there is no data and no header view; a header counts as
      // content.
      if (dataList.isEmpty() && listView.getHeaderViewsCount() == 0) {
        emptyLayout.setVisibility(View.VISIBLE);
      } else {
        emptyLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 隐藏空页面.
   */
  public void hideEmptyView() {
    if (emptyLayout != null) {
      emptyLayout.setVisibility(View.GONE);
    }
  }

  /**
   * 初始化列表空页面.
   */
  public void initEmptyView() {
    emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_empty);
    emptyLayout.setVisibility(View.GONE);
    emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
    emptyText.setText(R.string.empty_default_list);
    retryButton = (Button) rootView.findViewById(R.id.btn_empty);
    retryButton.setText(R.string.str_retry);
    retryButton.setVisibility(View.GONE);
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        loadData();
        NBSEventTraceEngine.onClickEventExit();
      }
    });
    emptyImage = (ImageView) rootView.findViewById(R.id.iv_empty);
  }

  /**
   * 重新为列表设置Adapter.
   */
  public void refreshAdapter() {
    if (listView != null && adapter != null) {
      // The adapter is set while a footer is attached, and the footer is removed right after.
      listView.addFooter();
      listView.setAdapter(adapter);
      listView.removeFooter();
    }
  }

  /**
   * 初始化进度条.
   */
  public void initLoadingBar() {
    loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
  }

  /**
   * 在这里开始加载数据.
   */
  public void loadData() {
    // A load already running makes this return at once, so scroll and refresh cannot start
    // overlapping loads; otherwise the list is marked loading until onLoadFinished calls
    // finishLoading.
    if (listView != null && listView.isLoading()) {
      return;
    } else {
      if (listView != null) {
        listView.startLoading();
      }
    }
    // The full-screen progress bar is shown only for a first-page load into an empty list with no
    // child views.
    if (loadingBar != null && dataList.isEmpty() && pageIndex == 1) {
      listView.removeFooter();
      if (listView != null && listView.getChildCount() == 0) {
        loadingBar.setVisibility(View.VISIBLE);
      }
    }
    hideEmptyView();
  }

  /**
   * 加载完成场景处理.
   */
  public void onLoadFinished() {
    if (listView != null) {
      listView.finishLoading();
    }
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(false);
    }
    // When nothing is shown after loading, the empty page is displayed; the retry button only
    // after a failed load (onLoadError runs before this).
    if (listView == null || (dataList.isEmpty() && listView.getHeaderViewsCount() == 0)) {
      updateEmptyView();
      setRetryVisible(loadFailed);
    }
    loadFailed = false;
    if (loadingBar != null) {
      loadingBar.setVisibility(View.GONE);
    }
  }

  /**
   * 请求网络时，出现错误的情形.
   */
  public void onLoadError() {
    if (listView != null) {
      listView.removeFooter();
    }

    // Steps back so the next scroll retries the failed page: a failure on page 3 leaves pageIndex
    // at 2, and the next scroll asks for page 3 again. Page 1 stays 1.
    if (pageIndex > 1) {
      pageIndex--;
    }
    loadFailed = true;
    setRetryVisible(true);
  }

  @Override
  protected void hideLoading() {
    super.hideLoading();
    // With an empty list the progress bar is left as it is.
    if (dataList.size() > 0) {
      if (loadingBar != null)
        loadingBar.setVisibility(View.GONE);
    }
  }

  /**
   * 将最新加载到的数据添加到本地数据List中.
   */
  public void appendData(List<T> data) {
    if (data != null) {
      // Nothing is appended before initView has set listView.
      if (listView != null) {
        if (loadMoreEnabled) {
          // A page shorter than AppConfig.PAGE_SIZE is taken as the last one, so the footer goes
          // and paging stops; a full page keeps both on.
          if (data.size() < AppConfig.PAGE_SIZE) {
            listView.removeFooter();
            listView.setPageEnable(false);
          } else {
            listView.addFooter();
            listView.setPageEnable(true);
          }
        }
        if (pageIndex == 1) {
          dataList.clear();
          if (adapter != null) {
            adapter.clear();
          }
        }
        dataList.addAll(data);
        // Duplicates are removed through a LinkedHashSet, first occurrence winning; the adapter's
        // addAll removes duplicates from its own list the same way.
        Set set = new LinkedHashSet();
        set.addAll(dataList);
        dataList.clear();
        dataList.addAll(set);
        if (adapter != null) {
          adapter.addAll(data);
        }
      }
    }
  }

}
