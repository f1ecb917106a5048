/*
 * A password login page where the user enters a phone number or an email plus a password, on top
 * of AbsPwdLoginUI. It keeps the chosen area code and enables tv_login only when the password
 * field is not empty and isPhoneLengthValid accepts the account field; both text watchers and a
 * region change re-check this. The region is picked in AreaCodeListActivity under request code 0,
 * and the result is saved through UserBehavior so that setRegion restores it next time. The
 * getters hand the area code, area name and account text to the base class.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginInfoManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import org.velreren.android.video.ui.account.view.PViewConfig;

/**
 * 手机号和密码登录界面
 *
 */
public class LoginByPhoneUI extends AbsPwdLoginUI {

	/**
	 * Recorded in LoginInfoManager through getPageTag when the layout is requested.
	 */
	public static final String PAGE_TAG = "LoginByPhoneUI";
	private EditText et_phone;

	/**
	 * Set by setRegion and replaced by a picked region; it chooses the length rule in
	 * isPhoneLengthValid and is returned by getAreaCode.
	 */
	private String area_code;
	private TextView mAreaNameTv;
	/**
	 * Written only by the password watcher and starts false, so the login button stays disabled
	 * until a password is typed.
	 */
	private boolean isPwdNotEmpty;
	private ImageView img_delete_t;
	public LoginByPhoneUI() {
	}

	@Override
	protected int getContentLayoutId() {
		LoginInfoManager.getInstance().setCurrentPageTag(getPageTag());
		return R.layout.psdk_login_phone;
	}

	@Override
	public void onViewCreated(View rootView,
			Bundle savedInstanceState) {
		// The parent call must come first, because initView uses includeView, et_pwd, tv_login and
		// img_delete_b, none of which are assigned in this class.
		super.onViewCreated(rootView, savedInstanceState);
		
		initView();
		// Runs after initView because it writes into mAreaNameTv, which initView looks up.
		setRegion();

		ImageView iv_icon_logo = (ImageView) includeView.findViewById(R.id.iv_icon_logo);
		iv_icon_logo.setImageDrawable(PassportManager.getUiConfig().getLogoDrawable());
		PViewConfig.startLogoAlphaIn(iv_icon_logo);

		onUICreated();
	}

	public void initView() {
		mAreaNameTv = (TextView) includeView.findViewById(R.id.phone_my_account_region_choice);
		mAreaNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PassportPingback.sendClick("psprt_region", getRpage());
				PassportHelper.hideSoftkeyboard(mActivity);
				Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
				// Request code 0 is the only one onActivityResult acts on.
				startActivityForResult(intent, 0);
			}
		});
		img_delete_t = (ImageView) includeView.findViewById(R.id.img_delete_t);
		img_delete_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field fires the phone watcher, which hides this icon and disables
				// the login button.
				et_phone.setText(null);
			}
		});
        TextView tv_protocol = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(mActivity, tv_protocol);

		et_phone = (EditText) includeView.findViewById(R.id.et_phone);
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s != null && s.length() > 0){
					img_delete_t.setVisibility(View.VISIBLE);
				} else {
					img_delete_t.setVisibility(View.GONE);
				}
				// Uses the cached password flag, so typing in the phone field never reads the
				// password field directly.
				tv_login.setEnabled(isPwdNotEmpty && isPhoneLengthValid());
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(editable != null && editable.length() > 0){
					img_delete_b.setVisibility(View.VISIBLE);
				} else {
					img_delete_b.setVisibility(View.GONE);
				}
				// The password flag and the button are updated only when the editable is not null.
				if (editable != null) {
					isPwdNotEmpty = editable.toString().length() != 0;
					tv_login.setEnabled(isPwdNotEmpty && isPhoneLengthValid());
				}
			}
		});
		// Also called again from onHiddenChanged each time the page becomes visible.
		initTopRightButton();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 当fragment从隐藏变为可见时再初始化右上角按钮
			initTopRightButton();
		}
	}

	/**
	 * An entry that ScreenCapture.isEmail accepts passes with no length check; otherwise area code
	 * 86 needs exactly 11 characters, 886 needs exactly 10, and any other code only needs the
	 * field to be non-empty, so with 86 a 10-character number fails.
	 */
	private boolean isPhoneLengthValid() {
		boolean result = true;
		// 邮箱格式的输入不校验号码长度
		if (et_phone.length() == 0 || !ScreenCapture.isEmail(et_phone.getText().toString())) {
			if("86".equals(area_code)) {
				if(et_phone.length() != 11){
					result = false;
				}
			} else if("886".equals(area_code)) {
				if(et_phone.length() != 10){
					result = false;
				}
			} else {
				if (et_phone.length() == 0) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 设置手机区号和名称，优先读取上次登录设置
	 */
	private void setRegion() {
	    // The stored region is used only when both its code and name are non-empty; otherwise
	    // Taiwan mode selects 886 and any other mode selects 86.
	    String lastRegionCode = UserBehavior.getLastRegionCode();
	    String lastRegionName = UserBehavior.getLastRegionName();
	    if (!TextUtils.isEmpty(lastRegionCode) && !TextUtils.isEmpty(lastRegionName)) {
	        area_code = lastRegionCode;
	        mAreaNameTv.setText(lastRegionName);
	    } else {
		    boolean mTaiwanMode = PassportManager.getClient().isTaiwanMode();
			mAreaNameTv.setText(mTaiwanMode ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland);
			area_code = mTaiwanMode ? "886" : "86";
        }
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// A null region in the result leaves the current code, name and button state
			// unchanged.
			Region _region = data.getParcelableExtra("region");
			if (_region != null) {
				area_code = _region.regionCode;
				// Re-checks the button with the new code, so switching from 86 to 886 makes a
				// 10-character number valid.
				tv_login.setEnabled(isPwdNotEmpty && isPhoneLengthValid());
				mAreaNameTv.setText(_region.regionName);
				// Saved so that setRegion restores this region the next time the page opens.
				UserBehavior.setLastRegionCode(area_code);
				UserBehavior.setLastRegionName(_region.regionName);
			}
		}
	}

	

	@Override
	protected String getAreaCode() {
		return area_code;
	}

	@Override
	protected String getAreaName() {
		// The name is read back from the label, which holds either the stored name or the chosen
		// region's name.
		return mAreaNameTv.getText().toString();
	}

	@Override
	protected String getName() {
		// Returns the raw field text, which may be a phone number or an email address.
		return et_phone.getText().toString();
	}

	@Override
	protected String getPageTag() {
		return PAGE_TAG;
	}

	@Override
	protected String getRpage() {
		return "account_login";
	}

	@Override
	protected Fragment getCurrentFragment() {
		return this;
	}

}
