// Stand-in for android-mvp (com.liuguangqiang.android:mvp): the presenter base class.
package com.liuguangqiang.android.mvp;

/**
 * Presenter基类：attach时把回调交给Ui，再填充Ui，然后通知监听器.
 */
public abstract class Presenter {
    private final BaseUi ui;
    private boolean attachedUi;
    private OnUiAttachedListener onUiAttachedListener;

    public Presenter(BaseUi ui) {
        this.ui = ui;
    }

    protected abstract Object createUiCallback(BaseUi ui);

    protected abstract void populateUi(BaseUi ui);

    public void attach() {
        ui.setUiCallback(createUiCallback(ui));
        populateUi(ui);
        attachedUi = true;
        if (onUiAttachedListener != null) {
            onUiAttachedListener.onAttachedUi();
        }
    }

    public boolean isAttachedUi() {
        return attachedUi;
    }

    public void setOnUiAttachedListener(OnUiAttachedListener listener) {
        onUiAttachedListener = listener;
    }

    public interface OnUiAttachedListener {
        void onAttachedUi();
    }
}
