/*
 * Displays chat messages and ends the refresh indicator; the type argument separates loaded
 * history from a message that was just sent.
 */
package com.belvenix.mvp.contract;

import com.belvenix.entity.bean.ChatBean;
import com.liuguangqiang.android.mvp.BaseUi;

import java.util.List;

/**
 * 聊天页。
 */
public interface ChatView extends BaseUi {

    /**
     * type 0: 加载的一页消息，1: 刚发出的消息
     */
    void showMessages(List<ChatBean> list, int type);

    void hideRefresh();
}
