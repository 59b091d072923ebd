/*
 * Exposes a NoticeModel that forwards notice loading and friend-request agree or reject calls to a
 * NoticePresenter model. Populating the view sends nothing, as attach is empty. The constructor's
 * context is not stored, so every model call uses the context the caller passes.
 */
package com.belvenix.presenter;

import android.content.Context;

import com.belvenix.d.account.NoticePresenter;
import com.belvenix.mvp.contract.NoticeModel;
import com.belvenix.mvp.contract.NoticeView;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class DownloadPresenter  extends Presenter {

    private NoticePresenter model;

    public DownloadPresenter(Context context, NoticeView ui) {
        super(ui);
        model = new NoticePresenter();
    }

    protected void attach(final NoticeView ui) {

    }

    protected NoticeModel buildCallback(final NoticeView ui) {
        return new NoticeModel() {
            // Each method's own context and ui parameters shadow the captured view, so results go
            // to whichever view the caller passes, which need not be the one this callback was
            // built for.
            @Override
            public void loadNotices(Context context, int page, NoticeView ui) {
                model.loadNotices(context, page, ui);
            }

            @Override
            public void agreeFriend(Context context, String authorId, String nid, int position, NoticeView ui) {
                model.agreeFriend(context, authorId, nid, position, ui);
            }

            @Override
            public void rejectFriend(Context context, String authorId, String nid, int position, NoticeView ui) {
                model.rejectFriend(context, authorId, nid, position, ui);
            }
        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((NoticeView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        attach((NoticeView) ui);
    }
}
