/*
 * Sets a new password using the token given in setCredentials. The commit button is enabled only
 * while the field has text. submitNewPassword URL-encodes the password and sends it through
 * UserApi.resetPassword. The callback disables the button and shows a loading dialog while the
 * request runs. On an "ok" reply, it posts LoginSuccessEvent with userId, which MeFragmentShantou
 * handles by reloading that user, and then finishes the host activity.
 */
package com.belvenix.fragment.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.api.UserApi;
import com.belvenix.base.BaseFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.base.BaseResponse;
import com.belvenix.entity.event.LoginSuccessEvent;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.http.JsonCallback;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;

public class ResetPasswordFragment extends BaseFragment {

    @Bind(R.id.et_new_password)
    EditText et_new_password;
    @Bind(R.id.btn_commit)
    Button btn_commit;

    /**
     * The token and userId are supplied only by setCredentials. Without a token, submitNewPassword
     * returns silently.
     */
    private String token;
    private String userId;

    /**
     * The guards let the network callbacks run after the fragment is removed or unbound without
     * touching a missing button.
     */
    private void setCommitEnabled(boolean enabled) {
        if (isAdded() && !isRemoving() && btn_commit != null) {
            btn_commit.setEnabled(enabled);
        }
    }

    private void submitNewPassword() {
        String new_password = et_new_password.getText().toString();
        // Empty input or a missing token returns without any message to the user.
        if (StringUtils.isEmpty(new_password)) {
            return;
        }

        if (StringUtils.isEmpty(token)) {
            return;
        }
        // UTF-8 is always available, but if encoding throws, the raw password is sent unchanged.
        try {
            new_password = URLEncoder.encode(new_password, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserApi.resetPassword(getHostActivity(), token, new_password, new JsonCallback<BaseResponse>
                (BaseResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                // The button stays disabled through the request and is re-enabled only in onError
                // or by the next text change.
                setCommitEnabled(false);
                LoadingDialog.getInstance(getHostActivity()).showLoading();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                if (response != null) {
                    ToastUtils.show(getHostActivity(), response.message);

                    // Unlike the change-password screen, the status is matched without regard to
                    // case.
                    if ("ok".equalsIgnoreCase(response.status)) {

                        EventBus.getDefault().post(new LoginSuccessEvent(userId));
                        // close current activity
                        getHostActivity().finish();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish dismisses the loading dialog whether the request succeeded or failed.
                LoadingDialog.getInstance(getHostActivity()).dismissLoading();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                setCommitEnabled(true);
            }
        });
    }


    public void setCredentials(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    @Override
    protected void initView() {
        super.initView();
        et_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the button enabled exactly while the field is non-empty. Clearing the
                // field disables it, and typing any character enables it.
                if (s.length() > 0) {
                    setCommitEnabled(true);
                } else {
                    setCommitEnabled(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_password;
    }


    @OnClick(R.id.btn_commit)
    public void onClick() {
        submitNewPassword();
    }
}
