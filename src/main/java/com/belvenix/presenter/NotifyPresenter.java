/*
 * Passes chat actions from a ChatView to a MessagePresenter model: loading a page of messages for
 * a nickname, and sending a message to a user id. Populating sends nothing because attach is
 * empty.
 */
package com.belvenix.presenter;

import android.content.Context;

import com.belvenix.d.account.MessagePresenter;
import com.belvenix.mvp.contract.ChatPresenter;
import com.belvenix.mvp.contract.ChatView;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class NotifyPresenter extends Presenter {

    private MessagePresenter model;
    private Context context;

    public NotifyPresenter(Context context, ChatView ui) {
        super(ui);
        this.context = context;
        model = new MessagePresenter();
    }

    protected void attach(final ChatView ui) {

    }

    protected ChatPresenter buildCallback(final ChatView ui) {
        return new ChatPresenter() {
            // The context and ui parameters shadow the stored field and the captured view, so the
            // model works with the ones each caller supplies.
            @Override
            public void loadMessages(Context context, int page, String nick_name, ChatView ui) {
                // The view's loadMessages becomes the model's loadChatMessages, with the same
                // arguments in the same order.
                model.loadChatMessages(context, page, nick_name, ui);
            }

            @Override
            public void sendMessage(Context context, String userid, String talk_message, ChatView ui) {
                model.sendMessage(context, userid, talk_message, ui);
            }
        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((ChatView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        attach((ChatView) ui);
    }
}
