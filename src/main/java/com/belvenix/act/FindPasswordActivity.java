/*
 * Drives password recovery as a chain of fragments inside one activity. It starts on the
 * image-code fragment, and each FindPasswordEvent delivered on the main thread swaps in the next
 * step. Step 2 brings the SMS/voice code fragment with the mobile number and two tokens; step 3
 * brings the reset fragment with the token and uid.
 */
package com.belvenix.act;

import com.belvenix.base.BaseActivity;
import com.belvenix.entity.event.FindPasswordEvent;
import com.belvenix.fragment.me.ImageVerifyCodeFragment;
import com.belvenix.fragment.me.ResetPasswordFragment;
import com.belvenix.fragment.me.SmsCodeVerifyFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 找回密码: 图形验证码 → 短信/语音验证码 → 设置新密码，步骤由 FindPasswordEvent 推进.
 */
public class FindPasswordActivity extends BaseActivity {

    @Override
    protected void initData() {
        super.initData();
        // Needed for onFindPasswordEvent to be called at all; the flow moves forward only through
        // those events.
        enableEventBus();
        setTitleText("找回密码");
        ImageVerifyCodeFragment fragment = new ImageVerifyCodeFragment();
        fragment.setActionType(2);
        replaceFragment(fragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFindPasswordEvent(FindPasswordEvent event) {
        // Any other step value is ignored, so the current fragment stays on screen.
        switch (event.step) {
            case 2:
                SmsCodeVerifyFragment smsFragment = SmsCodeVerifyFragment.newInstance(event.mobile,
                        event.firstToken, event.secondToken);
                smsFragment.setStep(2);
                replaceFragment(smsFragment);
                break;
            case 3:
                ResetPasswordFragment resetFragment = new ResetPasswordFragment();
                resetFragment.setCredentials(event.token, event.uid);
                replaceFragment(resetFragment);
                break;
            default:
                break;
        }
    }
}
