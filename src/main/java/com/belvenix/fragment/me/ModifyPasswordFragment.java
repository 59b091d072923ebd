/*
 * Collects the old password and the new password entered twice, and validates them locally before
 * any request is made. After the checks pass, it sends the change through UserApi. It shows the
 * server's message and closes the host activity when the reply status is "ok".
 */
package com.belvenix.fragment.me;

import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.api.UserApi;
import com.belvenix.base.BaseFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.base.BaseResponse;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.http.JsonCallback;

public class ModifyPasswordFragment extends BaseFragment {

    @Bind(R.id.et_old_password)
    EditText etOldPassword;
    @Bind(R.id.et_new_password)
    EditText etNewPassword;
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;

    @OnClick(R.id.btn_login)
    public void onClick() {

        // The checks run in order: old password, new password, confirmation, then match. The first
        // failure shows its warning and returns, so only one warning appears per tap.
        String oldPassword = etOldPassword.getText().toString();

        if (StringUtils.isEmpty(oldPassword)) {
            ToastUtils.show(getHostActivity(), R.string.warn_empty_old_password);
            return;
        }
        String newPassword = etNewPassword.getText().toString();

        if (StringUtils.isEmpty(newPassword)) {
            ToastUtils.show(getHostActivity(), R.string.warn_empty_new_password);
            return;
        }
        String confirmPassword = etConfirmPassword.getText().toString();
        if (StringUtils.isEmpty(confirmPassword)) {
            ToastUtils.show(getHostActivity(), R.string.warn_empty_confirm_password);
            return;
        }
        // The comparison is exact, including case and whitespace, so "abc " and "abc" are rejected
        // as different.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.show(getHostActivity(), R.string.warn_no_same_password);
            return;
        }

        // submit changes
        submitPasswordChange(oldPassword, newPassword);

    }

    private void submitPasswordChange(String oldPassword, String newPassword) {

        UserApi.changePassword(getHostActivity(), oldPassword, newPassword, new JsonCallback<BaseResponse>
                (BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                // No toast appears when the message is null. The screen closes only on the status
                // "ok", matched case-sensitively; any other reply leaves the form open for another
                // try.
                if (response != null && response.message != null) {
                    ToastUtils.show(getHostActivity(), response.message);
                    if ("ok".equals(response.status)) {
                        getHostActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_password;
    }
}
