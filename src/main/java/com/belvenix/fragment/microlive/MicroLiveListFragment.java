/*
 * Lists micro-live entries in a paged RecyclerView. It first shows a cached copy, then fetches
 * fresh data. On first visibility, requestMicroLive loads the cached JSON stored under micro_live,
 * and its onFinish always hides the loader and calls requestLiveList for the current pageIndex. A
 * successful first-page response replaces the cache through saveCache, so the next launch starts
 * from it. Tapping an entry opens it as a news article or as a web page, depending on its
 * newstype.
 */
package com.belvenix.fragment.microlive;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvenix.adapter.QuickAdapterHelper;
import com.belvenix.api.AccountApi;
import com.belvenix.api.ApiClient;
import com.belvenix.base.RecyclerFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.MicroLiveResponse;
import com.belvenix.util.DensityUtils;
import com.belvenix.util.Navigator;
import com.belvenix.util.PrefsUtils;
import com.belvenix.util.http.JsonCallback;
import com.belvenix.widget.divider.DividerItemDecoration;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.ArrayList;

public class MicroLiveListFragment extends RecyclerFragment<MicroLiveResponse.LiveDataBean> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Caches only the first page, so the stored copy is always the top of the list rather than a
     * later page.
     */
    private void saveCache(String json) {
        if (pageIndex <= 1) {
            // Stored under micro_live, the same name requestMicroLive passes to
            // ApiClient.loadCache.
            PrefsUtils.putString(getActivity(), "com.belvenix.cutv.PRE", "micro_live", json);
        }
    }

    public static MicroLiveListFragment newInstance() {
        MicroLiveListFragment fragment = new MicroLiveListFragment();
        return fragment;
    }

    private void requestMicroLive() {
        ApiClient.loadCache(getActivity(), "micro_live", new JsonCallback<MicroLiveResponse>(MicroLiveResponse.class) {
            @Override
            public void onSuccess(MicroLiveResponse response) {
                super.onSuccess(response);
                onDataLoaded(response.live_data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingView();
                requestLiveList();
            }
        });
    }

    private void requestLiveList() {
        AccountApi.getMicroLiveList(getActivity(), pageIndex, new JsonCallback<MicroLiveResponse>(MicroLiveResponse.class) {
            @Override
            public void onSuccess(MicroLiveResponse response) {
                super.onSuccess(response);
                // A response counts only with status ok and a live_data list. Anything else yields
                // an empty page, and onError yields onLoadFailed instead.
                if (response != null && "ok".equals(response.status) && response.live_data != null) {
                    onDataLoaded(response.live_data);
                    // Serializes the whole response back to JSON for the cache, so it can be
                    // parsed with the same MicroLiveResponse type when read.
                    saveCache(NBSGsonInstrumentation.toJson(new Gson(), response));
                } else {
                    onDataLoaded(new ArrayList<MicroLiveResponse.LiveDataBean>());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingView();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                onLoadFailed();
            }
        });
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        requestMicroLive();
    }

    @Override
    protected void initView() {
        super.initView();
        // Each row shows title, date, source and click count. The live badge shows only when
        // statusX is 0.
        adapter = new BaseQuickAdapter<MicroLiveResponse.LiveDataBean, QuickAdapterHelper>(R.layout.item_micro_live_list) {
            @Override
            protected void convert(QuickAdapterHelper helper, MicroLiveResponse.LiveDataBean item) {
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_time, item.date)
                        .setText(R.id.tv_source, "来自" + item.live_from)
                        .setText(R.id.tv_num, "" + item.clickcount);
                helper.setImage(getActivity(), R.id.iv_logo, item.img);
                helper.setVisible(R.id.iv_living, item.statusX == 0);
            }
        };
        attachAdapter();
        setupLoadMore();
        // Registered after attachAdapter and setupLoadMore, once the adapter exists.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void loadData() {
        requestLiveList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the fragment's own adapter field. The adapter argument is not used.
        MicroLiveResponse.LiveDataBean info = this.adapter.getItem(position);
        if (info != null) {
            if (info.newstype == 5) {
                // Entries of newstype 5 open as news. Their id must be numeric, or
                // Integer.parseInt throws NumberFormatException.
                Navigator.openNews(getActivity(), info.title, info.link_content, Integer.parseInt(info.id));
            } else {
                Navigator.openWebPage(getActivity(), info.title, info.img, info.link_content, true);
            }

        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // A vertical divider 8 dp high, converted to pixels for the host's screen density.
        return new DividerItemDecoration(getHostActivity(), LinearLayoutManager.VERTICAL, DensityUtils.dipToPx(getHostActivity(), 8.0F), ContextCompat.getColor(getHostActivity(), R.color.divider_color));
    }

}
