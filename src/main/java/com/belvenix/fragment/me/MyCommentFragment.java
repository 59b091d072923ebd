/*
 * Shows the signed-in user's comments together with the admin reply to each, page by page, and
 * greys out the replies that have been read. Read state is a comma-separated id string in
 * preferences. It is applied to each page as it loads, changed in memory when the article link is
 * tapped, and written back in onDestroy. loadComments gets its page number from the inherited
 * pageIndex, and both onFirstVisible and loadData call it.
 */
package com.belvenix.fragment.me;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvenix.adapter.QuickAdapterHelper;
import com.belvenix.api.AccountApi;
import com.belvenix.base.RecyclerFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.MyCommentListResponse;
import com.belvenix.util.PrefsUtils;
import com.belvenix.util.http.JsonCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 */

public class MyCommentFragment extends RecyclerFragment<MyCommentListResponse.ReplysBean> implements BaseQuickAdapter.OnItemChildClickListener {
    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        loadComments();
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new BaseQuickAdapter<MyCommentListResponse.ReplysBean, QuickAdapterHelper>(R.layout.item_my_comment) {
            protected void convertItem(QuickAdapterHelper helper, MyCommentListResponse.ReplysBean item) {
                helper.setText(R.id.tv_date, item.date)
                        .setText(R.id.tv_me, "“ " + item.comments.content + " ”")
                        .setText(R.id.tv_admin, "管理员回复：" + item.content);
                // Read rows turn grey and unread rows black. Both colours are set on every bind
                // because rows are reused, so a stale grey would otherwise carry over to an unread
                // item.
                helper.setTextColor(R.id.tv_me, item.isRead ? Color.GRAY : Color.BLACK);
                helper.setTextColor(R.id.tv_admin, item.isRead ? Color.GRAY : Color.BLACK);
                // Registers the article view as a child click target. The listener set on the
                // adapter below sends these clicks to onItemChildClick.
                helper.addOnClickListener(R.id.tv_article);
            }

            @Override
            protected void convert(QuickAdapterHelper holder, MyCommentListResponse.ReplysBean item) {
                // The library's convert hook only hands off to convertItem, which does all the
                // binding.
                convertItem(holder, item);
            }
        };
        adapter.setOnItemChildClickListener(this);
        attachAdapter();
        setupLoadMore();
        setEmptyText(getString(R.string.empty_msg));
    }

    private void loadComments() {
        AccountApi.getMyComments(getActivity(), pageIndex, new JsonCallback<MyCommentListResponse>(MyCommentListResponse.class) {
            @Override
            public void onSuccess(MyCommentListResponse response) {
                super.onSuccess(response);
                // A null response, a status other than "ok" or a null reply list all end in
                // onDataLoaded with an empty list, so each success still goes through the same
                // path.
                if (response != null && "ok".equals(response.status) && response.replys != null) {
                    // The stored string looks like "12,40,". split drops the trailing empty piece,
                    // so it yields ["12", "40"].
                    String ids = PrefsUtils.getString(getContext(), "com.belvenix.cutv.PRE", "read_ids");
                    String[] arr = ids.split(",");
                    for (MyCommentListResponse.ReplysBean replysBean : response.replys) {
                        for (String id : arr) {
                            // Concatenating with "" turns the id into text so it can be compared
                            // with the split pieces. An id of 40 matches the piece "40", and the
                            // item is marked read before it is shown.
                            if (("" + replysBean.id).equals(id)) {
                                replysBean.isRead = true;
                                break;
                            }
                        }
                    }
                    onDataLoaded(response.replys);
                } else {
                    onDataLoaded(new ArrayList<MyCommentListResponse.ReplysBean>());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading view is hidden here. Failures are reported on their own through
                // onLoadFailed in onError.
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
    public void loadData() {
        loadComments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ids of the replies read here are added to the stored list, which keeps the ids of
        // replies on pages not loaded this time.
        List<MyCommentListResponse.ReplysBean> replysBeanList = getData();
        String stored = PrefsUtils.getString(getActivity(), "com.belvenix.cutv.PRE", "read_ids");
        StringBuilder ids = new StringBuilder(stored);
        for (MyCommentListResponse.ReplysBean replysBean : replysBeanList) {
            // The stored string is prefixed with a comma so the first id also has a comma on both
            // sides. With stored "12,40," the check searches ",12,40,". Id 40 finds ",40," and is
            // skipped, while id 4 does not match ",4," and is appended, giving "12,40,4,".
            if (replysBean.isRead && !("," + stored).contains("," + replysBean.id + ",")) {
                ids.append(replysBean.id).append(",");
            }
        }
        // Overwrites the key with the stored ids plus any newly read ones, so the next load greys
        // them out.
        PrefsUtils.putString(getActivity(), "com.belvenix.cutv.PRE", "read_ids", ids.toString());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the article view was registered as a child click target, so other ids are ignored.
        if (view.getId() == R.id.tv_article) {
            MyCommentListResponse.ReplysBean replysBean = this.adapter.getItem(position);
            if (replysBean != null) {
                // The flag lives only in memory until onDestroy saves it. notifyItemChanged
                // rebinds just this row so its text turns grey at once.
                replysBean.isRead = true;
                this.adapter.notifyItemChanged(position);
            }
        }
    }
}
