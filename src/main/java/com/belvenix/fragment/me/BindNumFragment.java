/*
 * Screen for binding a phone number: the user enters a mobile number and a password, requests a
 * code, and submits through the presenter's bindThirdParty. As a BindNumView, it receives calls
 * from the presenter set through setUiCallback: startCountdown, switchToVoiceCode, setBindEnabled
 * and showSetPassword. bindToken and needBind come from the arguments built by newInstance and are
 * passed to bindThirdParty unchanged. smsCodeMode chooses between SMS and voice codes. It becomes
 * false once a countdown ends or when the presenter asks for voice.
 */
package com.belvenix.fragment.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.cutv.R;
import com.belvenix.mvp.contract.BindNumPresenter;
import com.belvenix.mvp.contract.BindNumView;
import com.belvenix.base.BaseFragment;
import com.belvenix.presenter.CommentPresenter;
import com.belvenix.util.LogUtils;
import com.belvenix.util.Navigator;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.liuguangqiang.android.mvp.Presenter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BindNumFragment extends BaseFragment implements BindNumView {

    @Bind(R.id.et_mobile)
    EditText etMobile;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_send_code)
    Button btnSendCode;
    @Bind(R.id.btn_bind_phonenum)
    Button btnBindNum;
    @Bind(R.id.ll_bindNum)
    LinearLayout ll_BindNum;

    /**
     * Created on the first countdown and reused after that; cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private String needBind;
    private String bindToken;
    /**
     * When true, the send-code button asks for an SMS code; when false, for a voice code. No code
     * shown sets it back to true.
     */
    boolean smsCodeMode = true;

    private BindNumPresenter presenter;


    /**
     * initView reads these two keys back, so the fragment expects to be created here with its
     * arguments set.
     */
    public static BindNumFragment newInstance(String bindToken, String needBind) {
        BindNumFragment fragment = new BindNumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_bindtoken", bindToken);
        bundle.putString("key_needbind", needBind);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPresenter(BindNumPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initView() {
        super.initView();
        needBind = getArguments().getString("key_needbind");
        bindToken = getArguments().getString("key_bindtoken");

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bind button is enabled exactly when the mobile field is non-empty.
                if (s.length() > 0) {
                    btnBindNum.setEnabled(true);
                } else {
                    btnBindNum.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mobile_bind;
    }

    @Override
    public Presenter createPresenter() {
        // The presenter built here is separate from the BindNumPresenter that clicks use, which
        // arrives through setUiCallback.
        return new CommentPresenter(getHostActivity(), this);
    }

    @Override
    public void showSetPassword(String token, String uid) {
        Navigator.openSetPassword(getHostActivity(), token, uid);
        // Finishing the host removes the binding screen once the set-password screen opens.
        getHostActivity().finish();
    }

    @Override
    public void setBindEnabled(boolean enabled) {
        // The null check guards against calls that arrive after unbind has cleared the view
        // fields.
        if (btnBindNum != null) {
            btnBindNum.setEnabled(enabled);
        }

    }

    @Override
    public void startCountdown() {
        if (countDownTimer == null) {
            // Counts 45 s in 1 s steps. The label shows whole seconds, for example 30500 ms
            // remaining shows 30. The button stays disabled on every tick.
            countDownTimer = new CountDownTimer(45000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String tick = String.format(getString(R.string.prompt_re_get_time_tick), String.valueOf(millisUntilFinished / 1000));
                    btnSendCode.setText(tick);
                    btnSendCode.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the button offers a voice code, and the next tap
                    // requests one.
                    btnSendCode.setText(R.string.prompt_get_voice_code_btn);
                    btnSendCode.setEnabled(true);
                    smsCodeMode = false;
                }
            };
        }
        // start() restarts the full 45 s even when the timer is reused.
        countDownTimer.start();
    }

    @Override
    public void switchToVoiceCode() {
        // Only the label and mode change here; the button's enabled state is left as it is.
        btnSendCode.setText(R.string.prompt_get_voice_code_btn);
        smsCodeMode = false;
    }

    @OnClick({R.id.btn_send_code, R.id.btn_bind_phonenum})
    void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.btn_send_code:
                String phoneNum = etMobile.getText().toString();
                Log.i(LogUtils.getCallerInfo(), "===phoneNum:" + phoneNum + "===isType:" + smsCodeMode);
                // The number must be non-empty and pass StringUtils.isMobile; otherwise a toast is
                // shown and nothing is sent.
                if (!TextUtils.isEmpty(phoneNum) && StringUtils.isMobile(phoneNum)) {
                    // With no presenter set, a tap does nothing.
                    if (presenter != null) {
                        if (smsCodeMode) {
                            presenter.getSmsCode(phoneNum);
                        } else {
                            presenter.getVoiceCode(phoneNum);
                        }
                    }
                } else {
                    ToastUtils.show(getHostActivity(), R.string.error_invalid_phone);
                }
                break;
            case R.id.btn_bind_phonenum:
                String mobile = etMobile.getText().toString();
                String password = etPassword.getText().toString();
                if (!TextUtils.isEmpty(mobile) && StringUtils.isMobile(mobile)) {
                    // An empty password shows a toast and leaves early, calling the exit trace
                    // first so the enter and exit trace calls stay paired.
                    if (TextUtils.isEmpty(password) || password.length() < 1) {
                        ToastUtils.show(getHostActivity(), R.string.error_invalid_password);
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    if (presenter != null) {
                        presenter.bindThirdParty(bindToken, mobile, password, needBind);
                    }
                } else {
                    ToastUtils.show(getHostActivity(), R.string.error_invalid_phone);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops pending ticks from updating the buttons of a destroyed fragment.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setUiCallback(Object callback) {
        // The callback must be a BindNumPresenter; any other type throws ClassCastException.
        setPresenter((BindNumPresenter) callback);
    }
}
