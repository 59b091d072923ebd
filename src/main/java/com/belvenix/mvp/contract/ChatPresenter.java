/*
 * Each call is given its context and ChatView explicitly, so the presenter holds no reference to a
 * page.
 */
package com.belvenix.mvp.contract;

import android.content.Context;

/**
 * 聊天页的操作（ChatFragment 调用，NotifyPresenter 实现）。
 */
public interface ChatPresenter {

    void loadMessages(Context context, int page, String friendId, ChatView ui);

    void sendMessage(Context context, String content, String friendId, ChatView ui);
}
