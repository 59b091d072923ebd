/*
 * Screen where the user types a code sent to a phone number. The number and two tokens arrive as
 * arguments from newInstance, and initView shows the number, falling back to the stored password
 * mobile when none is given. The submit button is enabled only while the input has text, and its
 * label depends on the step set before initView. A 45-second countdown keeps the get-code button
 * disabled at start. Submitting verifies the code with the second token, and asking again sends a
 * voice code to the number with the first token, both through the presenter passed in by
 * setUiCallback.
 */
package com.belvenix.fragment.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.base.BaseFragment;
import com.belvenix.cutv.R;
import com.belvenix.mvp.contract.ModifyPresenter;
import com.belvenix.mvp.contract.ModifyView;
import com.belvenix.presenter.ReportPresenter;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.UserManager;
import com.liuguangqiang.android.mvp.Presenter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SmsCodeVerifyFragment extends BaseFragment implements ModifyView {
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    /**
     * The default of -1 keeps the layout's own button text. A value of 1 shows the login label and
     * 2 the next label, and it must be set before initView to have any effect.
     */
    private int step = -1;
    @Bind(R.id.et_voice_code)
    EditText et_voice_code;
    @Bind(R.id.tv_get_verify_code)
    Button tvGetVerifyCode;
    @Bind(R.id.btn_login)
    Button btn_login;
    private CountDownTimer countDownTimer;
    private String phone;
    private ModifyPresenter presenter;
    private String firstToken;
    private String secondToken;

    public SmsCodeVerifyFragment() {
    }

    /**
     * The fragment should be made through this method. initView reads getArguments directly, which
     * the empty constructor leaves unset.
     */
    public static SmsCodeVerifyFragment newInstance(String phoneNum, String firstToken, String secondToken) {
        SmsCodeVerifyFragment fragment = new SmsCodeVerifyFragment();
        Bundle args = new Bundle();
        args.putString("key_phone", phoneNum);
        args.putString("key_first_token", firstToken);
        args.putString("key_second_token", secondToken);
        fragment.setArguments(args);
        return fragment;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setPresenter(ModifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initView() {
        super.initView();
        phone = getArguments().getString("key_phone");
        firstToken = getArguments().getString("key_first_token");
        secondToken = getArguments().getString("key_second_token");
        FrameworkLog.info("===mobile:" + phone);
        if (!StringUtils.isEmpty(phone)) {
            tv_phone.setText(phone);
        } else {
            // The field is set too, so a later voice-code request goes to the same number that is
            // shown.
            phone = UserManager.getPwdMobile();
            tv_phone.setText(UserManager.getPwdMobile());
        }
        switch (step) {
            case 1:
                btn_login.setText(R.string.action_login);
                break;
            case 2:
                btn_login.setText(R.string.action_next);
                break;

            default:
                break;
        }
        et_voice_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button follows the input: enabled with at least one character and
                // disabled when it is empty.
                if (s.length() > 0) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            }
        });
        // Runs for 45000 ms and ticks each second. The label shows whole seconds left by integer
        // division, so 30500 ms shows "30". When it ends, the button reads get code again and is
        // enabled.
        countDownTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Timer callbacks can still arrive after the fragment is detached, and getString
                // needs an attached fragment, so the UI is updated only while it is added.
                if (isAdded()) {
                    tvGetVerifyCode.setText(String.format(getString(R.string.prompt_re_get_time_tick), String.valueOf(millisUntilFinished / 1000)));
                    tvGetVerifyCode.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (isAdded()) {
                    tvGetVerifyCode.setText(R.string.prompt_get_voice_code_btn);
                    tvGetVerifyCode.setEnabled(true);
                }
            }

        };
        // The countdown starts as soon as the view is set up, so the get-code button begins
        // disabled.
        countDownTimer.start();
    }

    @Override
    public void setGetCodeEnabled(boolean enabled) {
        // The presenter can call this at any time, so the button is changed only while the
        // fragment is added, not being removed, and the view is bound.
        if (isAdded() && !isRemoving() && tvGetVerifyCode != null) {
            tvGetVerifyCode.setEnabled(enabled);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sms_code;
    }

    @Override
    public Presenter createPresenter() {
        return new ReportPresenter(getHostActivity(), this);
    }

    @OnClick({R.id.tv_get_verify_code, R.id.btn_login})
    void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_login:
                String smsCode = et_voice_code.getText().toString();
                // An empty code shows an error toast and sends nothing. The trace exit call is
                // repeated before the early return so it stays paired with the enter call.
                if (StringUtils.isEmpty(smsCode)) {
                    ToastUtils.show(getHostActivity(), R.string.error_invalid_smscode);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Verification uses the second token, while sending a voice code below uses the
                // first token with the phone number.
                presenter.verifyCode(secondToken, smsCode);
                break;
            case R.id.tv_get_verify_code:
                presenter.sendVoiceCode(phone, firstToken);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops any further ticks from reaching the views while the fragment is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void setUiCallback(Object data) {
        // The object must be a ModifyPresenter, or the cast throws ClassCastException. Both clicks
        // call the presenter, so it must be set before the user taps.
        setPresenter((ModifyPresenter) data);
    }
}
