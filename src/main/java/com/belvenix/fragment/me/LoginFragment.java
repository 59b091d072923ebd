/*
 * Runs the phone login screen. onClick checks the mobile, password and, once shown, image-code
 * fields, then hands login, code and image-code requests to an AccountPresenter, while the social
 * buttons start a ThirdPartyLogin whose result goes to thirdPartyLogin. The AccountView methods
 * below update the views and share state with onClick: showImageCode stores imageCodeToken for the
 * next login, setBindToken stores bindToken for showBindMobile, and the countdown or
 * switchToVoiceCode clears smsCodeMode. Most view updates first check isAdded, so a callback that
 * arrives after detach does nothing.
 */
package com.belvenix.fragment.me;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.themes.classic.login.OnLoginListener;
import cn.sharesdk.onekeyshare.themes.classic.login.UserInfo;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belvenix.act.FindPasswordActivity;
import com.belvenix.base.BaseFragment;
import com.belvenix.cutv.R;
import com.belvenix.mvp.contract.AccountPresenter;
import com.belvenix.mvp.contract.AccountView;
import com.belvenix.presenter.FavoritePresenter;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.ImageLoaderUtils;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.Navigator;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ThirdPartyLogin;
import com.belvenix.util.ToastUtils;
import com.liuguangqiang.android.mvp.Presenter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class LoginFragment extends BaseFragment implements AccountView {

    @Bind(R.id.et_mobile)
    EditText etMobile;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.btn_send_code)
    Button btnSendCode;
    @Bind(R.id.et_vcode)
    EditText et_vcode;
    @Bind(R.id.iv_vcode)
    ImageView iv_vcode;
    @Bind(R.id.ll_imagecode)
    LinearLayout llImageCode;

    /**
     * Set only through setUiCallback or setPresenter and null until then. Every use in this class
     * is null-checked.
     */
    private AccountPresenter presenter;
    /**
     * Created on the first startCountdown and reused after that. onDestroy cancels it, so no tick
     * touches the views after destroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Token that came with the last image code shown. Every login sends it, and it stays null
     * until showImageCode receives both a source and a token.
     */
    private String imageCodeToken;
    /**
     * Kept from setBindToken and passed to the bind-mobile page. Later logins do not clear it.
     */
    private String bindToken;
    private String imageCodeState;

    // false once the send button switches to requesting a voice code
    boolean smsCodeMode = true;
    /**
     * Filled from the platform's stored record in onLogin and passed to thirdPartyLogin. These
     * three fields keep the values of the last platform used.
     */
    private String platformName;
    private String userOpenid;
    private String accessToken;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }


    /**
     * One handler serves all the buttons and chooses its branch by view id. Each path, including
     * the early returns, closes the trace with onClickEventExit to match the onClickEventEnter at
     * the top.
     */
    @OnClick({R.id.btn_login, R.id.tv_find_password,
            R.id.btn_wechat, R.id.btn_qq, R.id.btn_sina,
            R.id.iv_vcode, R.id.btn_send_code})
    void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_login:
                String mobile = etMobile.getText().toString();
                String password = etPassword.getText().toString();
                String vcode = et_vcode.getText().toString();

                // TextUtils.isEmpty also treats null as empty, so isMobile only ever sees a
                // non-empty string.
                if (TextUtils.isEmpty(mobile) || !StringUtils.isMobile(mobile)) {
                    ToastUtils.show(getHostActivity(), R.string.error_invalid_phone);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // A non-empty password always has a length of at least 1, so this rejects only an
                // empty password.
                if (TextUtils.isEmpty(password) || password.length() < 1) {
                    ToastUtils.show(getHostActivity(), R.string.error_invalid_password);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // The image code is only required once setNeedCaptcha has made its row visible. Before
                // that an empty code is sent.
                if (llImageCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(vcode)) {
                    ToastUtils.show(getHostActivity(), R.string.error_invalid_vcode_null);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // The password is URL-encoded as UTF-8 before login, so "a b&c" becomes "a+b%26c".
                // If encoding fails, the unencoded password is sent.
                try {
                    password = URLEncoder.encode(password, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (presenter != null) {
                    // imageCodeToken stays null until showImageCode has run.
                    presenter.login(mobile, password, vcode, imageCodeToken);
                }
                break;
            case R.id.tv_find_password:
                // Opens find-password for a result, then finishes the host activity, which closes
                // the login screen.
                Navigator.openActivityForResult(getHostActivity(), FindPasswordActivity.class, 1);
                getHostActivity().finish();
                break;
            case R.id.btn_send_code:
                mobile = etMobile.getText().toString();
                if (TextUtils.isEmpty(mobile) || !StringUtils.isMobile(mobile)) {
                    ToastUtils.show(getHostActivity(), R.string.error_invalid_phone);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (presenter != null) {
                    // On the first press this sends a code. Once the countdown finishes or
                    // switchToVoiceCode runs, smsCodeMode is false and later presses call getVoiceCode
                    // instead.
                    if (smsCodeMode) {
                        presenter.sendCode(mobile);
                    } else {
                        presenter.getVoiceCode(mobile);
                    }
                }
                break;
            // Tapping the image makes the same presenter call that setNeedCaptcha makes when it reveals
            // the image-code row.
            case R.id.iv_vcode:
                if (presenter != null) {
                    presenter.getImageCode();
                }
                break;
            case R.id.btn_wechat:
                // WeChat login starts only when the WeChat package is found among the installed
                // packages. QQ and Sina start without such a check.
                if (isWechatInstalled(getHostActivity())) {
                    loginWithPlatform(Wechat.NAME);
                } else {
                    ToastUtils.show(getHostActivity(), R.string.third_not_login_wechat);
                }
                break;
            case R.id.btn_qq:
                loginWithPlatform(QQ.NAME);
                break;
            case R.id.btn_sina:
                loginWithPlatform(SinaWeibo.NAME);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Shows the shared loading dialog and starts the platform login. onLogin reads the platform
     * name, user id and token from ShareSDK's record for that platform, stores them and forwards
     * them to the presenter.
     */
    private void loginWithPlatform(String platform) {
        LoadingDialog.getInstance(getHostActivity()).showLoading();
        ThirdPartyLogin login = new ThirdPartyLogin(getHostActivity());
        login.setPlatform(platform);
        login.setLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                Platform plat = ShareSDK.getPlatform(platform);
                platformName = plat.getDb().getPlatformNname();
                userOpenid = plat.getDb().getUserId();
                accessToken = plat.getDb().getToken();
                FrameworkLog.info("===platformNname:"+platformName+"==userOpenid:"+userOpenid);
                if (presenter != null) {
                    presenter.thirdPartyLogin(accessToken,platformName,userOpenid);
                }
                return true;
            }

            @Override
            public boolean onRegister(UserInfo info) {
                return true;
            }

            @Override
            public int loginStatus(int res) {
                FrameworkLog.info("===loginStatus:"+res);
                // The dialog is only dismissed here, so the loading stays up until the login flow
                // reports a status.
                LoadingDialog.getInstance(getHostActivity()).dismissLoading();
                return res;
            }
        });
        login.login();
    }

    public void setPresenter(AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSetPassword(String initPassword, String token, String uid) {
        // Only initPassword "1" opens the next page with the credentials. Any other value, including
        // null, does nothing.
        if (initPassword != null && "1".equals(initPassword)) {
            Navigator.openSetPassword(getHostActivity(), token, uid);
        }
    }

    @Override
    public void setBindToken(String token) {
        // Empty tokens are ignored, so the last non-empty token is kept for showBindMobile.
        if (StringUtils.isEmpty(token)) {
            return;
        }
        bindToken = token;
    }

    @Override
    public void setImageCodeEnabled(boolean enabled) {
        // Does nothing when the fragment is detached or being removed, or when unbind has already
        // nulled the view. setLoginEnabled uses the same guard.
        if (!isAdded() || isRemoving() || iv_vcode == null) {
            return;
        }
        iv_vcode.setEnabled(enabled);
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        if (!isAdded() || isRemoving() || btnLogin == null) {
            return;
        }
        btnLogin.setEnabled(enabled);
    }

    @Override
    public void startCountdown() {
        // The countdown runs 45 s and ticks every second. onTick shows the remaining whole seconds
        // (44500 ms left shows 44) and keeps the button disabled. onFinish re-enables the button
        // with the voice-code label and clears smsCodeMode.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(45 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isAdded()) {
                        String label = String.format(getString(R.string.prompt_re_get_time_tick), String.valueOf(millisUntilFinished / 1000));
                        btnSendCode.setText(label);
                        btnSendCode.setEnabled(false);
                    }
                }

                @Override
                public void onFinish() {
                    if (isAdded()) {
                        btnSendCode.setText(R.string.prompt_get_voice_code_btn);
                        btnSendCode.setEnabled(true);
                        smsCodeMode = false;
                    }
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    public void showImageCode(String src, String imageCodeToken) {
        if (!isAdded() || getHostActivity() == null) {
            return;
        }
        // The image and the token change together. If either is null, the previous token and image
        // stay.
        if (src != null && imageCodeToken != null) {
            this.imageCodeToken = imageCodeToken;
            ImageLoaderUtils.loadImage(getHostActivity(), src, iv_vcode);
        }
    }

    @Override
    public void switchToVoiceCode() {
        if (isAdded()) {
            // Sets a different label from the one onFinish shows and leaves the button's enabled
            // state unchanged.
            btnSendCode.setText(R.string.prompt_get_voice_code);
            smsCodeMode = false;
        }
    }

    @Override
    public void setNeedCaptcha(String needCaptcha) {
        if (getHostActivity() == null || !isAdded()) {
            return;
        }
        imageCodeState = needCaptcha;
        // A null or "1" flag shows the image-code row and fetches a new image. Any other value
        // leaves the row as it is, so a row shown earlier is not hidden again.
        if (needCaptcha == null || "1".equals(needCaptcha)) {
            llImageCode.setVisibility(View.VISIBLE);
            if (presenter != null) {
                presenter.getImageCode();
            }
        }
    }

    @Override
    public void showBindMobile(String needBind) {
        if (TextUtils.isEmpty(needBind)) {
            return;
        }
        // "1" opens the bind-mobile page with the token last saved by setBindToken. Any non-empty value
        // finishes the host, and empty returns without finishing.
        if (needBind.equals("1")) {
            Navigator.openBindMobile(getHostActivity(), bindToken, needBind);
        }
        getHostActivity().finish();
    }

    /**
     * Scans the installed packages for the WeChat package name and stops at the first match. A
     * null list counts as not installed.
     */
    public boolean isWechatInstalled(Context context) {
        boolean installed = false;
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    @Override
    protected void initView() {
        super.initView();
        // Enables login while the mobile field has any text and disables it when the field is
        // emptied. Only the length is checked here, and onClick checks validity.
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(isAdded()) {
                    if (s.length() > 0) {
                        btnLogin.setEnabled(true);
                    } else {
                        btnLogin.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public Presenter createPresenter() {
        return new FavoritePresenter(getHostActivity(), this);
    }

    @Override
    public void setUiCallback(Object callback) {
        // The callback must be an AccountPresenter, or the cast throws ClassCastException.
        setPresenter((AccountPresenter) callback);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so no tick or finish runs after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
