/*
 * agreeFriend and rejectFriend pass the list position, so the view can update that row through
 * showAgreed or showRejected.
 */
package com.belvenix.mvp.contract;

import android.content.Context;

/**
 * 通知页的操作（MyNoticeFragment 调用，DownloadPresenter 实现）。
 */
public interface NoticeModel {

    void loadNotices(Context context, int page, NoticeView ui);

    void agreeFriend(Context context, String authorId, String nid, int position, NoticeView ui);

    void rejectFriend(Context context, String authorId, String nid, int position, NoticeView ui);
}
