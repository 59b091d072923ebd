/*
 * Collects a phone number and the text of an image captcha, and asks a FeedbackPresenter to verify
 * them. The presenter pushes the captcha image and its unique id through showImageCode and toggles
 * the image and the button through the two enable setters; tapping the image asks for a new
 * captcha. Tapping the SMS button validates the phone and the code, and only action type 2 saves
 * the phone and submits phone, code and the stored unique id. setActionType must be called before
 * that tap, since with the default of -1 the tap only logs.
 */
package com.belvenix.fragment.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.base.BaseFragment;
import com.belvenix.cutv.R;
import com.belvenix.mvp.contract.FeedbackPresenter;
import com.belvenix.mvp.contract.FeedbackView;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.ImageLoaderUtils;
import com.belvenix.util.LogUtils;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.UserManager;
import com.liuguangqiang.android.mvp.Presenter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ImageVerifyCodeFragment extends BaseFragment implements FeedbackView {

	@Bind(R.id.et_username)
	EditText et_username;
	@Bind(R.id.et_vcode)
	EditText et_vcode;
	@Bind(R.id.iv_vcode)
	ImageView iv_vcode;

	@Bind(R.id.btn_get_sms_code)
	Button btnGetSmsCode;

	private String phone;// 手机号
	private String vcode;// 验证码
	/**
	 * Only 2 triggers verification; 3 does nothing and any other value logs a message.
	 */
	private int actionType = -1;// 操作类型
	/**
	 * Stays null until showImageCode delivers one, in which case verifyImageCode receives null.
	 */
	private String uniqId;// 图形验证码唯一标识

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	@Override
	public void setImageCodeEnabled(boolean enabled) {
		if (iv_vcode != null)
			iv_vcode.setEnabled(enabled);
	}

	private FeedbackPresenter presenter;

	public void setPresenter(FeedbackPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_vcode;
	}

	@Override
	public void showImageCode(String src, String uniqId) {

		// Images that arrive after the fragment is detached are dropped, and a null src or id
		// leaves the previous captcha and uniqId in place.
		if (isAdded() && getHostActivity() != null) {
			// The src parameter is the image to load, not the typed code field. uniqId is kept
			// so that verifyImageCode submits it alongside the typed code.
			if (src != null && uniqId != null) {
				Log.i(LogUtils.getCallerInfo(), "=====vcode:" + src + "===uniqid:" + uniqId);
				this.uniqId = uniqId;
				ImageLoaderUtils.loadImage(getHostActivity(), src, iv_vcode);
			}
		}
	}

	@OnClick({ R.id.iv_vcode, R.id.btn_get_sms_code })
	void onClick(View view) {
		// Every exit path, including both early returns, calls onClickEventExit to pair with this
		// enter.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {

		case R.id.iv_vcode:
			presenter.refreshImageCode();
			break;

		case R.id.btn_get_sms_code:
			phone = et_username.getText().toString();
			if (!StringUtils.isMobile(phone)) {
				ToastUtils.show(getHostActivity(), R.string.error_invalid_phone);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			vcode = et_vcode.getText().toString();
			if (StringUtils.isEmpty(vcode)) {
				ToastUtils.show(getHostActivity(), R.string.error_invalid_vcode_null);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			switch (actionType) {
			case 2:

				// The phone is saved before the request is made, whatever its result.
				UserManager.savePwdMobile(getHostActivity(), phone);
				presenter.verifyImageCode(phone, vcode, uniqId);
				break;
			case 3:
				break;
			default:
				FrameworkLog.info("未知操作！");
				break;
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void setGetSmsCodeEnabled(boolean enabled) {
		if (btnGetSmsCode != null)
			btnGetSmsCode.setEnabled(enabled);
	}

	@Override
	public Presenter createPresenter() {
		return new com.belvenix.presenter.FeedbackPresenter(getHostActivity(), this);
	}

	@Override
	protected void initView() {
		super.initView();

		et_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled as soon as any text is present; the number format is
				// checked only on tap, through isMobile.
				if (s.length() > 0) {
					btnGetSmsCode.setEnabled(true);
				} else {
					btnGetSmsCode.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void setUiCallback(Object uiCallback) {
		setPresenter((FeedbackPresenter) uiCallback);
	}

}
