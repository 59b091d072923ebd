/*
 * Shows notices in two row layouts: plain text, and friend requests with agree and reject buttons.
 * In both, the sender's name is highlighted. A NoticeModel passed in through setUiCallback loads
 * pages and sends agree or reject requests. It reports back through the NoticeView methods here,
 * which append data, update an item's status or end the loading state. A status of 0 shows the
 * buttons, and showAgreed and showRejected set 1 and 2 so the row shows a status text instead.
 */
package com.belvenix.fragment.me;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.belvenix.adapter.base.AdapterViewHolder;
import com.belvenix.adapter.base.ItemTypeSupport;
import com.belvenix.adapter.base.SimpleListAdapter;
import com.belvenix.base.ListFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.MyNoticeResponse;
import com.belvenix.mvp.contract.NoticeModel;
import com.belvenix.mvp.contract.NoticeView;
import com.belvenix.presenter.DownloadPresenter;
import com.liuguangqiang.android.mvp.Presenter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 我的邀请
 */

public class MyNoticeFragment extends ListFragment<MyNoticeResponse.Notice> implements
        NoticeView {
    private final int viewTypeText = 1;
    private final int viewTypeAddFriend = 2;
    private final int viewTypeCount = 2;
    /**
     * Stays null until setUiCallback or setPresenter is called, and it must be set before the
     * first load and before any button is tapped.
     */
    private NoticeModel presenter;

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        //加载数据
        presenter.loadNotices(getHostActivity(), pageIndex, this);
    }

    public void setPresenter(NoticeModel presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initView() {
        super.initView();
        ItemTypeSupport<MyNoticeResponse.Notice> itemTypeSupport = new ItemTypeSupport<MyNoticeResponse.Notice>() {
            @Override
            public int getViewTypeCount() {
                return viewTypeCount;
            }

            @Override
            public int getItemViewType(int position, MyNoticeResponse.Notice item) {
                // A content_type of "txt" selects the text row. Any other value selects the
                // friend-request row.
                return item.content_type.equals("txt") ? viewTypeText : viewTypeAddFriend;
            }

            @Override
            public int getLayoutId(int position, MyNoticeResponse.Notice item) {
                // The text layout is the default, and the switch replaces it only for the
                // friend-request type.
                int id = R.layout.item_notice_text;
                switch (getItemViewType(position, item)) {
                    case viewTypeAddFriend:
                        id = R.layout.item_notice_friend_btn_add;
                        break;
                }

                return id;
            }
        };
        // The adapter is built over the fragment's dataList, with layouts chosen per item by
        // itemTypeSupport.
        adapter = new SimpleListAdapter<MyNoticeResponse.Notice>(getHostActivity(), dataList, itemTypeSupport) {
            @Override
            protected void bindView(final AdapterViewHolder holder, final MyNoticeResponse.Notice item) {
                if (item != null) {
                    holder.setText(R.id.tv_date, item.dateline);
                    // holder.layoutId is the layout getLayoutId chose for this item, so it decides
                    // which views exist to bind.
                    switch (holder.layoutId) {
                        case R.layout.item_notice_friend_btn_add:
                            // With status 0 both buttons show and the status text is hidden. With
                            // a status above 0 the buttons hide and the text reads agreed for 1
                            // and rejected for any other value.
                            holder.setVisible(R.id.tv_agree, item.status == 0)
                                    .setVisible(R.id.tv_reject, item.status == 0)
                                    .setOnClickListener(R.id.tv_agree,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                                    // The row position travels with the request so
                                                    // showAgreed or showRejected can find the same item
                                                    // when the presenter answers.
                                                    presenter.agreeFriend(getHostActivity(), item.authorid, item.nid, holder.getPosition(), MyNoticeFragment.this);
                                                    NBSEventTraceEngine.onClickEventExit();
                                                }
                                            })
                                    .setOnClickListener(R.id.tv_reject,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                                    presenter.rejectFriend(getHostActivity(), item.authorid, item.nid, holder.getPosition(), MyNoticeFragment.this);
                                                    NBSEventTraceEngine.onClickEventExit();
                                                }
                                            })
                                    .setVisible(R.id.tv_status, item.status > 0)
                                    .setTextRes(R.id.tv_status, item.status == 1 ? R.string.str_agreeed : R.string.str_rejected);
                        // The friend-request case has no break and falls through to here, so both
                        // layouts fill tv_content.
                        case R.layout.item_notice_text:
                            TextView view = holder.getView(R.id.tv_content);
                            view.setText(highlightText(item.note, item.nickname, item.username));
                            break;
                    }
                }
            }
        };
        refreshAdapter();
    }

    @Override
    public void showAgreed(int position) {
        // The position is the one sent with agreeFriend. Setting status 1 marks that item agreed.
        MyNoticeResponse.Notice item = adapter.getItem(position);
        item.status = 1;
        // The whole list is refreshed so this row rebinds with its buttons hidden and the agreed
        // text shown.
        adapter.notifyDataSetChanged();
    }

    //显示邀请内容
    @Override
    public void showNotices(List<MyNoticeResponse.Notice> result) {
        // Each page the presenter loads is appended to the list.
        appendData(result);
    }

    @Override
    public void showRejected(int position) {
        MyNoticeResponse.Notice item = adapter.getItem(position);
        // Status 2 makes the row bind with the rejected text and no buttons.
        item.status = 2;
        adapter.notifyDataSetChanged();
    }

    @Override
    public Presenter createPresenter() {
        return new DownloadPresenter(getHostActivity(), this);
    }

    @Override
    public void loadData() {
        super.loadData();
        presenter.loadNotices(getHostActivity(), pageIndex, this);
    }

    @Override
    public void setUiCallback(Object data) {
        // The object must be a NoticeModel, or the cast throws ClassCastException.
        setPresenter((NoticeModel) data);
    }

    /**
     * Description仿朋友圈效果实现关键字高亮显示。
     * 将一段要展示的文字中的特定关键字用标注颜色进行显示。
     */
    private SpannableString highlightText(String str, String targetStr1, String targetStr2) {
        // The first target is searched first, and the second only if the first is absent. For "Tom
        // added you" with a first target of "Tom", indices 0 to 3 are coloured. If neither target
        // is found, startIndex stays below 0 and the text is returned with no colour.
        int startIndex = str.indexOf(targetStr1);
        int targetLength = targetStr1.length();
        if (startIndex < 0) {
            startIndex = str.indexOf(targetStr2);
            if (startIndex >= 0) {
                targetLength = targetStr2.length();
            }
        }

        // When no match is found this value is computed but never used, because the span is
        // applied only for startIndex of 0 or more.
        int endIndex = startIndex + targetLength;
        SpannableString result = new SpannableString(str);
        if (startIndex >= 0) {
            // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the end of the match also takes the
            // colour, while text inserted at its start does not.
            result.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tab_color)), startIndex,
                    endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return result;
    }

    @Override
    public void showEmptyView() {
        // The presenter's empty-view signal is handled as a load error by the base list.
        onLoadError();
    }

    @Override
    public void hideRefresh() {
        // The presenter's signal that refreshing has stopped ends the base list's loading state.
        onLoadFinished();
    }
}
