/*
 * Each method issues one AccountApi request and answers the NoticeView from its JsonCallback.
 * Loading notices ends the view's refresh in onFinish and shows the empty view from onFailure.
 * Agreeing and rejecting share one flow. The loading dialog spans the request, "ok" reports the
 * caller's list position back, and any other status or a failure is toasted.
 */
package com.belvenix.d.account;

import android.app.Activity;
import android.content.Context;

import com.belvenix.api.AccountApi;
import com.belvenix.entity.MyNoticeResponse;
import com.belvenix.entity.base.BaseResponse;
import com.belvenix.mvp.contract.NoticeView;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.http.JsonCallback;

/**
 * Lists notices and agrees to or rejects friend requests for a NoticeView.
 */
public class NoticePresenter {

    public void loadNotices(Context context, int page, final NoticeView noticeView) {
        AccountApi.loadNotices(context, page, new JsonCallback<MyNoticeResponse>(MyNoticeResponse.class) {
            @Override
            public void onSuccess(MyNoticeResponse result) {
                super.onSuccess(result);
                // Only a null data list returns early; an empty list is still passed to
                // showNotices as is.
                if (result == null || result.status == null || result.data == null) {
                    return;
                }
                noticeView.showNotices(result.data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                noticeView.hideRefresh();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                noticeView.showEmptyView();
            }
        });
    }

    /**
     * position is never sent to the server; it is only echoed back to showAgreed on success.
     */
    public void agreeFriend(final Context context, String authorId, String nid, final int position, final NoticeView noticeView) {
        AccountApi.agreeFriend(context, authorId, nid, new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                // context is cast to Activity for the dialog here and in onFinish, so callers must
                // pass an activity.
                LoadingDialog.getInstance((Activity) context).showLoading();
            }

            @Override
            public void onSuccess(BaseResponse result) {
                super.onSuccess(result);
                if (result == null || result.status == null) {
                    return;
                }
                // The match is case-sensitive: a status of "OK" would be toasted as a failure.
                if ("ok".equals(result.status)) {
                    noticeView.showAgreed(position);
                } else {
                    ToastUtils.show(context, result.message);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.getInstance((Activity) context).dismissLoading();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // The failure text itself is toasted, whereas a non-"ok" status toasts the
                // server's message.
                ToastUtils.show(context, error);
            }
        });
    }

    /**
     * Mirrors agreeFriend step for step, differing only in the API call and the view method used
     * on success.
     */
    public void rejectFriend(final Context context, String authorId, String nid, final int position, final NoticeView noticeView) {
        AccountApi.rejectFriend(context, authorId, nid, new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.getInstance((Activity) context).showLoading();
            }

            @Override
            public void onSuccess(BaseResponse result) {
                super.onSuccess(result);
                if (result == null || result.status == null) {
                    return;
                }
                if ("ok".equals(result.status)) {
                    // rejectFriend reports success through showRejected with the caller's position.
                    noticeView.showRejected(position);
                } else {
                    ToastUtils.show(context, result.message);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.getInstance((Activity) context).dismissLoading();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                ToastUtils.show(context, error);
            }
        });
    }
}
