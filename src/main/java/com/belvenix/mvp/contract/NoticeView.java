/*
 * Receives notice results; showAgreed and showRejected take a row position, and showEmptyView
 * covers a list with nothing to show.
 */
package com.belvenix.mvp.contract;

import com.belvenix.entity.MyNoticeResponse;
import com.liuguangqiang.android.mvp.BaseUi;

import java.util.List;

/**
 * 通知页。
 */
public interface NoticeView extends BaseUi {

    void showNotices(List<MyNoticeResponse.Notice> notices);

    void showAgreed(int position);

    void showRejected(int position);

    void showEmptyView();

    void hideRefresh();
}
