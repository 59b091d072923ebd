/*
 * Handles the daily sign-in and the loading of the current user's profile for a UserProfileView.
 * signIn disables the sign button, marks the cached current user signed through
 * UserManager.getCurrentUser().issign, shows the credit total and confirms with a dialog. loadUser
 * saves the fetched user through UserManager and shows it. It uses the requesting flag to skip new
 * loads while one is running.
 */
package com.belvenix.d.account;

import android.app.Activity;

import com.belvenix.api.AccountApi;
import com.belvenix.cutv.R;
import com.belvenix.entity.SignResponse;
import com.belvenix.entity.UserResponse;
import com.belvenix.mvp.contract.UserProfileView;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.UserManager;
import com.belvenix.util.http.JsonCallback;
import com.belvenix.widget.dialogs.ConfirmDialog;

public class SignPresenter {

    /**
     * Set in loadUser's onStart and cleared in its onFinish; while it is true, loadUser returns
     * without a request.
     */
    private boolean requesting = false;

    public void signIn(final Activity activity,final UserProfileView userProfileView) {

        if (activity != null) {
            AccountApi.signIn(activity, new JsonCallback<SignResponse>(SignResponse.class) {
                @Override
                public void onStart() {
                    super.onStart();
                    LoadingDialog.getInstance(activity).showLoading();
                }

                @Override
                public void onSuccess(SignResponse result) {
                    super.onSuccess(result);
                    if (result != null) {
                        // Status comparisons ignore case. A "no" is toasted, and the last check
                        // also treats the fixed already-signed message as a completed sign-in.
                        if (result.status.equalsIgnoreCase("no")) {
                            ToastUtils.show(activity, result.message);
                        }
                        if (result.data != null && result.status.equalsIgnoreCase("ok")) {
                            userProfileView.setSignButtonEnabled(false);
                            // Marks the cached current user as signed with "1", the same value the
                            // already-signed branch writes.
                            UserManager.getCurrentUser().issign = "1";
                            userProfileView.showSignStatus(result.data.total_credits);
                            ConfirmDialog dialog = new ConfirmDialog(activity,
                                String.format(activity.getString(R.string.warn_sign_success),result.data.add_credits));
                            dialog.setMessage(result.message);
                            dialog.setPositiveButton(R.string.str_sure, null);
                            dialog.show();

                        }
                        // For example, status "no" with exactly this message disables the button
                        // and marks the user signed, as on success, but shows no dialog and no
                        // credit total.
                        if (result.status.equalsIgnoreCase("no") && "已经签到".equals(result.message)) {
                            userProfileView.setSignButtonEnabled(false);
                            UserManager.getCurrentUser().issign = "1";
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    LoadingDialog.getInstance(activity).dismissLoading();
                }
            });
        }
    }

    public void loadUser(final Activity context, final String uid, final UserProfileView userProfileView) {
        // Skipped with no activity, with null uid, or while a previous load is still running.
        if (context != null && uid != null && !requesting) {
            AccountApi.loadUser(context, uid,
                    new JsonCallback<UserResponse>(UserResponse.class) {
                        @Override
                        public void onStart() {
                            super.onStart();

                            requesting = true;
                        }

                        @Override
                        public void onSuccess(UserResponse result) {
                            super.onSuccess(result);
                            if (result != null && result.status.equals("ok") && result.data != null) {
                                UserManager.saveUser(context, result.data);
                                userProfileView.showUserInfo(result.data);
                            }
                            // Any non-null message is toasted, on success as well as on failure.
                            if (result != null && result.message != null) {
                                ToastUtils.show(context, result.message);
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            requesting = false;
                        }
                    });
        }
    }
}
