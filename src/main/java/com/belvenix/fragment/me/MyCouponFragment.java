/*
 * Loads the user's coupons page by page and shows them under four header tabs: all, used, unused
 * and expired. Pages are added to dataList, and filterCoupons rebuilds the adapter from dataList
 * for the selected tab. Switching tabs therefore only re-filters what is already loaded and sends
 * no request. Each row opens a popup with that coupon's code when its QR icon is tapped.
 */
package com.belvenix.fragment.me;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvenix.adapter.base.AdapterViewHolder;
import com.belvenix.adapter.base.SimpleListAdapter;
import com.belvenix.api.AccountApi;
import com.belvenix.base.ListFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.MyCouponListResponse;
import com.belvenix.util.DateFormatter;
import com.belvenix.util.http.JsonCallback;
import com.belvenix.widget.popup.CouponQrPopup;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */

@NBSInstrumented
public class MyCouponFragment extends ListFragment<MyCouponListResponse.MyCouponData> implements View.OnClickListener {
    private View headerView;
    /**
     * The position of each id here is the tab index. It must stay in line with the cases 0 to 3 in
     * filterCoupons.
     */
    private int[] tabIds = new int[]{R.id.tv_all, R.id.tv_exchanged, R.id.tv_un_exchange, R.id.tv_expired};
    /**
     * Index into tabIds. The value 0 is the "all" tab, which is shown until another tab is
     * clicked.
     */
    private int selectedTab = 0;

    @Override
    protected void initView() {
        super.initView();
        // The list is passed as parent only so the header gets proper layout params. It is not
        // attached here but added later with addHeaderView.
        headerView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_mycoupon_header, listView, false);
        for (int tabId : tabIds) {
            headerView.findViewById(tabId).setOnClickListener(this);
        }
        adapter = new SimpleListAdapter<MyCouponListResponse.MyCouponData>(getHostActivity(), R.layout.item_my_coupon) {
            @Override
            protected void bindView(AdapterViewHolder holder, final MyCouponListResponse.MyCouponData data) {
                // end_time is in seconds, and appending "000" to its text makes milliseconds. For
                // example, 86400 becomes "86400000".
                String time = DateFormatter.formatTimestamp(data.end_time + "000", "yyyy年MM月dd日");
                holder.setText(R.id.tv_coupon_title, data.name)
                        .setText(R.id.tv_coupon_valid_date, "有效期至：" + time)
                        .setText(R.id.tv_coupon_code, data.code)
                        .setText(R.id.tv_coupon_status, data.status)
                        .loadImage(getImageLoader(), R.id.iv_cover, data.imgurl);
                TextView textView = holder.getView(R.id.tv_coupon_status);
                // Only the exact status "未使用" is drawn in orange. Every other status is grey.
                if ("未使用".equals(data.status)) {
                    textView.setTextColor(getResources().getColor(R.color.orange_color));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.gray_middle));
                }
                // A new listener is set on each bind so it captures this row's data. A reused row
                // therefore opens the code of the coupon it now shows.
                holder.getView(R.id.iv_qr_code).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        new CouponQrPopup(getHostActivity(), data.code).showAtLocation(listView, Gravity.CENTER, 0, 0);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        };
        // A colour resource is used as the divider drawable, and rows are separated by 20 pixels
        // of it. No divider is drawn next to the header or footer.
        listView.setDivider(getResources().getDrawable(R.color.main_second_bg_color));
        listView.setDividerHeight(20);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        refreshAdapter();
        // The header becomes list row 0, so ListView positions are one higher than adapter
        // positions.
        listView.addHeaderView(headerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts loading the first page as soon as the host activity exists.
        loadData();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A click on the tab that is already selected does nothing. The trace exit call is made
        // before this return so it stays paired with the enter call above.
        if (tabIds[selectedTab] == v.getId()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // Every tab is recoloured in one pass: the clicked one gets the tab colour and becomes
        // selectedTab, and the others turn grey.
        for (int i = 0; i < tabIds.length; i++) {
            TextView tv = (TextView) headerView.findViewById(tabIds[i]);
            if (v.getId() == tabIds[i]) {
                selectedTab = i;
                tv.setTextColor(getResources().getColor(R.color.tab_color));
            } else {
                tv.setTextColor(getResources().getColor(R.color.gray_middle));
            }
        }
        // Re-filters the loaded coupons for the new tab without a network call.
        filterCoupons();
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void loadData() {
        super.loadData();
        loadCoupons();
    }


    /**
     * 加载优惠券
     */
    private void loadCoupons() {
        AccountApi.getMyCoupons(getActivity(), pageIndex, new JsonCallback<MyCouponListResponse>(MyCouponListResponse.class) {
            @Override
            public void onSuccess(MyCouponListResponse response) {
                super.onSuccess(response);
                // A null response or a null status leaves the list and the empty text unchanged.
                // The "ok" check ignores case.
                if (response != null && response.status != null) {
                    if ("ok".equalsIgnoreCase(response.status) && response.data != null && response.data.size() > 0) {
                        // Only a non-empty page is appended. An empty page or a failed one shows
                        // the server message, or a default text when there is none.
                        appendData(response.data);
                        // Filtering after the append makes the new page appear under whichever tab
                        // is selected.
                        filterCoupons();
                    } else {
                        setEmptyText(response.message != null ? response.message : "数据请求失败~");
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onLoadFinished();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                onLoadError();
            }
        });
    }

    /**
     * 过滤数据
     */
    private void filterCoupons() {
        // The adapter is emptied and refilled on each call, while dataList keeps every loaded
        // coupon.
        adapter.clear();
        List<MyCouponListResponse.MyCouponData> list = new ArrayList<>();
        switch (selectedTab) {

            case 0:
                // Case 0 is the "all" tab and adds the whole of dataList without a filter.
                adapter.addAll(dataList);
                break;
            case 1:
                for (int i = 0; i < dataList.size(); i++) {
                    // Cases 1 to 3 keep coupons whose status exactly equals "已使用", "未使用" or "已过期"
                    // in turn. A coupon with any other status appears only under the "all" tab.
                    if (dataList.get(i).status.equals("已使用")) {
                        list.add(dataList.get(i));
                    }
                }
                adapter.addAll(list);
                break;
            case 2:
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).status.equals("未使用")) {
                        list.add(dataList.get(i));
                    }

                }
                adapter.addAll(list);
                break;
            case 3:
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).status.equals("已过期")) {
                        list.add(dataList.get(i));
                    }
                }
                adapter.addAll(list);
                break;


        }
    }

}
