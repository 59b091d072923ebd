/*
 * Loads, edits and uploads the signed-in user's profile through AccountApi and reports to a
 * ProfileView. fetchProfile and uploadAvatar need a logged-in user, and updateProfile needs
 * non-null profile data. After a successful update or avatar upload, the current user held by
 * UserManager gets the new nickname or avatar in memory without another fetch.
 */
package com.belvenix.d.account;

import android.app.Activity;

import com.belvenix.api.AccountApi;
import com.belvenix.cutv.R;
import com.belvenix.entity.AvatarResponse;
import com.belvenix.entity.MyProfileResponse;
import com.belvenix.entity.base.BaseResponse;
import com.belvenix.mvp.contract.ProfileView;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.UserManager;
import com.belvenix.util.http.JsonCallback;

/**
 * 个人信息
 */
public class ProfileService {

    public void fetchProfile(final Activity activity, final ProfileView view) {
        // A null activity or no logged-in user returns silently, with no toast and no request.
        if (activity == null || !UserManager.isLoggedIn()) {
            return;
        }

        AccountApi.getProfile(activity, new JsonCallback<MyProfileResponse>(MyProfileResponse.class) {
            @Override
            public void onSuccess(MyProfileResponse response) {
                super.onSuccess(response);
                // A success callback without data is treated like a failure, and the same failure
                // string is toasted.
                if (response != null && response.data != null) {
                    view.showProfile(response.data);
                } else {
                    ToastUtils.show(activity, R.string.profile_get_data_failed);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                ToastUtils.show(activity, R.string.profile_get_data_failed);
            }
        });
    }


    public void updateProfile(final Activity activity, final MyProfileResponse.MyProfileData profileData, final ProfileView view) {
        if (activity == null || profileData == null) {
            return;
        }

        AccountApi.updateProfile(activity, profileData, new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                if (response != null) {
                    ToastUtils.show(activity, response.message);

                    // Only the nickname is copied to the current user, although the whole
                    // profileData was sent. On ok the editing activity is closed with finish.
                    if ("ok".equalsIgnoreCase(response.status)) {
                        UserManager.getCurrentUser().nickname = profileData.nickname;
                        activity.finish();
                    }
                }
            }
        });
    }

    public void uploadAvatar(final Activity activity, String path, final ProfileView view) {
        if (activity == null || !UserManager.isLoggedIn()) {
            return;
        }

        AccountApi.uploadAvatar(activity, path, new JsonCallback<AvatarResponse>(AvatarResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(AvatarResponse response) {
                super.onSuccess(response);
                if (response != null) {
                    // The avatar is applied only on ok with data. The server message is toasted
                    // for every non-null response, whether it succeeded or not.
                    if ("ok".equalsIgnoreCase(response.status) && response.data != null) {
                        view.showAvatar(response.data.avatar);
                        UserManager.getCurrentUser().avator = response.data.avatar;
                    }

                   ToastUtils.show(activity, response.message);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog shown in onStart is dismissed here rather than in onSuccess.
                LoadingDialog.getInstance(activity).dismissLoading();
            }
        });
    }
}
