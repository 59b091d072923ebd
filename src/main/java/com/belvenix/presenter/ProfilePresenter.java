/*
 * Fills a ProfileView from a ProfileService model. It fetches the profile when the view is
 * populated. The callback built here lets the view send an edited profile or an avatar file path
 * back to the same model. The stored activity and the view go with every call.
 */
package com.belvenix.presenter;

import android.app.Activity;

import com.belvenix.d.account.ProfileService;
import com.belvenix.entity.MyProfileResponse;
import com.belvenix.mvp.contract.ProfileView;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class ProfilePresenter extends Presenter {

    ProfileService model;
    private Activity activity;

    public ProfilePresenter(Activity activity, ProfileView ui) {
        super(ui);
        this.activity = activity;
        model = new ProfileService();
    }

    protected void loadProfile(final ProfileView ui) {
        model.fetchProfile(activity,ui);
    }

    protected com.belvenix.mvp.contract.ProfilePresenter buildCallback(final ProfileView ui) {
        return new com.belvenix.mvp.contract.ProfilePresenter() {
            @Override
            public void updateProfile(MyProfileResponse.MyProfileData profile) {
                model.updateProfile(activity, profile, ui);
            }

            // The path is forwarded as given; this class does not check that a file exists there.
            @Override
            public void uploadAvatar(String avatarPath) {
                model.uploadAvatar(activity, avatarPath, ui);
            }
        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((ProfileView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        loadProfile((ProfileView) ui);
    }
}
