/*
 * Shows and edits the signed-in user's profile through a presenter. The presenter pushes loaded
 * data into showProfile, which stores it and fills in the nickname, the masked mobile and the
 * avatar. The title-bar save action then writes the edited nickname into that stored object and
 * asks the presenter to update it. The avatar row opens a photo picker whose first chosen image is
 * uploaded, the password row opens the change-password page, and the logout row asks for
 * confirmation before logging out and closing.
 */
package com.belvenix.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.base.BaseActivity;
import com.belvenix.cutv.R;
import com.belvenix.mvp.contract.ProfilePresenter;
import com.belvenix.mvp.contract.ProfileView;
import com.belvenix.entity.MyProfileResponse;
import com.belvenix.util.DataUtil;
import com.belvenix.util.ImageLoaderUtils;
import com.belvenix.util.Navigator;
import com.belvenix.util.PhotoPicker;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.UserManager;
import com.belvenix.widget.CircleImageView;
import com.belvenix.widget.dialogs.ConfirmDialog;
import com.liuguangqiang.android.mvp.Presenter;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.util.PictureConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MyProfileActivity extends BaseActivity implements ProfileView, TraceFieldInterface {

    @Bind(R.id.tv_mobile)
    TextView mTvMobile;

    /**
     * Held by the title bar's save action. The weak reference means the listener alone does not
     * keep the activity alive, and a click after the activity has been collected does nothing.
     */
    public class MyProfileClickListener implements View.OnClickListener {
        WeakReference<MyProfileActivity> mMyProfileActivity;

        MyProfileClickListener(MyProfileActivity mMyProfileAct) {
            mMyProfileActivity = new WeakReference<MyProfileActivity>(mMyProfileAct);
        }

        @Override
        public void onClick(View v) {
            if (mMyProfileActivity.get() != null)
                mMyProfileActivity.get().saveProfile(v);
        }

    }

    /**
     * Saving needs a non-empty nickname and a profile already delivered by showProfile. If either
     * is missing it only shows a toast and the presenter is not called.
     */
    final void saveProfile(View v) {
        if (TextUtils.isEmpty(et_nickname.getText().toString())) {
            ToastUtils.show(this, R.string.error_nickname_empty);
        } else {
            if (profile == null) {
                ToastUtils.show(getActivity(), "抱歉，更新个人信息失败！");
            } else {
                this.profile.nickname = StringUtils.isEmpty(et_nickname.getText().toString()) ? "" : et_nickname.getText().toString();
                presenter.updateProfile(this.profile);
            }
        }
    }

    @Bind(R.id.iv_avatar)
    CircleImageView iv_avatar;

    @Bind(R.id.et_nickname)
    EditText et_nickname;

    /**
     * Set only by showProfile. saveProfile edits this same object, so fields other than nickname
     * keep their loaded values.
     */
    private MyProfileResponse.MyProfileData profile;
    /**
     * Assigned through setPresenter, which setUiCallback calls with a cast; a callback of another
     * type throws ClassCastException.
     */
    private ProfilePresenter presenter;

    @Override
    protected void initData() {
        super.initData();
        setTitle(R.string.set_user_info);
        setTitleAction(R.string.me_save, new MyProfileClickListener(this));
    }


    public void setPresenter(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showProfile(MyProfileResponse.MyProfileData data) {
        // A load that finishes after the activity has started finishing is ignored, so views are
        // not touched on the way out.
        if (!isFinishing()) {
            this.profile = data;
            et_nickname.setText(StringUtils.isEmpty(data.nickname) ? "" : data.nickname);
            String phone = UserManager.getMobile();
            // Masks the middle digits: an 11-digit value 12345678901 becomes 123****8901. The
            // mobile must have at least 11 characters, or substring throws.
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            mTvMobile.setText(phone);
            // The avatar comes from the cached current user, not from data.
            showAvatar(UserManager.getCurrentUser().avator);
        }
    }

    @Override
    public void showAvatar(String avatarUrl) {
        if (!StringUtils.isEmpty(avatarUrl)) {
            ImageLoaderUtils.loadImageWithPlaceholder(getActivity(), avatarUrl, iv_avatar, R.drawable.ic_default_avatar);

        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_profile;
    }

    @Override
    public Presenter createPresenter() {
        return new com.belvenix.presenter.ProfilePresenter(this, this);
    }


    @OnClick({R.id.layout_avatar, R.id.tv_logout, R.id.tv_modify_password})
    public void onClick(View v) {
        // Every path through the switch reaches the exit call, so each enter is paired with an
        // exit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.layout_avatar://修改头像
                PhotoPicker.pickPhoto(getActivity(), selectCallback);
                break;
            case R.id.tv_modify_password://修改密码
                Navigator.openPage(this, ContainerActivity.PAGE_MODIFY_PASSWORD, getString(R.string.title_modify_password));
                break;
            case R.id.tv_logout://退出登录
                final ConfirmDialog mDialog = new ConfirmDialog(getActivity(), R.string.set_logout_title);
                mDialog.setMessage(R.string.set_logout_msg);
                // Only the confirm button has an action; cancel passes null. Confirm dismisses the
                // dialog before logging out and finishing the activity.
                mDialog.setButtons(R.string.str_sure, R.string.str_cancel, () -> {
                    mDialog.dismiss();
                    UserManager.logout(this);
                    finish();
                }, null);
                mDialog.show();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void setUiCallback(Object uiCallback) {
        setPresenter((ProfilePresenter) uiCallback);
    }

    private PictureConfig.OnSelectResultCallback selectCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> images) {
            List<String> list = new ArrayList<String>();

            for (LocalMedia file : images) {
                // Prefers the compressed copy when the picker made one.
                if (file.isCompressed()) {
                    list.add(file.getCompressPath());
                } else {
                    list.add(file.getPath());
                }
            }
            // Only the first picked image is used, and an empty selection uploads nothing. The
            // path is stored in DataUtil and read back from there for the upload.
            if (list.size() > 0) {
                DataUtil.setPhotoPath(list.get(0));
                presenter.uploadAvatar(DataUtil.getPhotoPath());
            }
        }
    };

}
