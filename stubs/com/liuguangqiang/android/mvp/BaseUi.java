// Stand-in for android-mvp (com.liuguangqiang.android:mvp): the view side of a Presenter.
package com.liuguangqiang.android.mvp;

/**
 * MVP中的Ui，Presenter通过setUiCallback把回调交给它.
 */
public interface BaseUi {
    void setUiCallback(Object uiCallback);
}
