/*
 * Loads a page of chat messages with a target and sends new ones, passing results to a ChatView.
 * Both methods return at once when the context or the view is null. showMessages receives 0 as its
 * second argument for a loaded page and 1 for a sent message. Only sendMessage shows the loading
 * dialog.
 */
package com.belvenix.d.account;

import android.app.Activity;
import android.content.Context;

import com.belvenix.api.AccountApi;
import com.belvenix.entity.ChatResponse;
import com.belvenix.entity.SendMessageResponse;
import com.belvenix.mvp.contract.ChatView;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.http.JsonCallback;

public class MessagePresenter {

    public void loadChatMessages(final Context context, int page, String targetId,
                                 final ChatView chatView) {
        if (context == null || chatView == null) {
            return;
        }

        AccountApi.loadChatMessages(context, page, targetId,
                new JsonCallback<ChatResponse>(ChatResponse.class) {
                    @Override
                    public void onSuccess(ChatResponse result) {
                        super.onSuccess(result);
                        // An empty list is dropped like a null one, so the view keeps what it
                        // shows. hideRefresh sits in onFinish rather than here, so this early
                        // return does not skip it.
                        if (result == null || result.status == null || result.data == null
                                || result.data.size() <= 0) {
                            return;
                        }
                        chatView.showMessages(result.data, 0);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        chatView.hideRefresh();
                    }
                });
    }

    public void sendMessage(final Context context, String content, String targetId,
                            final ChatView chatView) {
        if (context == null || chatView == null) {
            return;
        }
        AccountApi.sendMessage(context, content, targetId,
                new JsonCallback<SendMessageResponse>(SendMessageResponse.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The cast requires the context to be an Activity. The dialog is obtained
                        // through the same cast in onStart and in onFinish.
                        LoadingDialog.getInstance((Activity) context).showLoading();
                    }

                    @Override
                    public void onSuccess(SendMessageResponse result) {
                        super.onSuccess(result);
                        if (result == null || result.status == null || result.data == null) {
                            return;
                        }
                        // Status is compared case-sensitively here, and any status other than
                        // "ok", not only "no", is toasted with the server message.
                        if (result.status.equals("ok")) {
                            chatView.showMessages(result.data, 1);
                        } else {
                            ToastUtils.show(context, result.message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialog.getInstance((Activity) context).dismissLoading();
                    }
                });
    }
}
