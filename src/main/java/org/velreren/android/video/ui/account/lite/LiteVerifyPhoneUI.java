/*
 * Shows a dialog where the user picks a region code and types a phone number, then asks the
 * passport session to send an SMS code to that number. The submit area stays disabled until the
 * number's length suits the region. Tapping it shows a spinner and sends the request, and
 * needVcodeCallback turns each reply into a toast, a slide check, an over-limit dialog, or a
 * hand-off to LiteSmsVerifyUI. A slide check comes back through onActivityResult with request code
 * 1501, which repeats the request with the returned token. Protected hooks such as getRpage,
 * getPageAction and onClickSubmitBtn let a subclass change page names and submit behaviour.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginInfoManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class LiteVerifyPhoneUI extends LiteBaseFragment
{
    /**
     * Request code for the slide check. The same value 1501 is also written as a literal in
     * onSlideVerification and matched in onActivityResult, so all three must change together.
     */
    private static final int SLIDE_REQUET_CODE = 1501;
    /**
     * Region code without the plus sign, for example "86". It selects the length rule in
     * isPhoneLengthValid and is sent with each SMS request.
     */
    protected String area_code;
    protected EditText et_phone;
    protected View loading_view;
    protected View mContentView;
    /**
     * Token returned by the slide check activity. It is used only when getVerifyCodeNew is called
     * with useSlideToken true.
     */
    private String mSlideToken;
    /**
     * Number copied from et_phone when the request is sent. The callbacks pass on this copy, not
     * the live field.
     */
    protected String phoneNumber;
    /**
     * Clickable submit area. tv_submit inside it is the idle label, and tv_submit2 is the label
     * shown while loading.
     */
    protected View rl_btl;
    private View.OnClickListener btClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            LiteVerifyPhoneUI.this.onClickSubmitBtn();
        }
    };
    /**
     * Receives the outcome of the SMS request. Every branch first calls dismissLoading so the
     * submit area can be used again.
     */
    private SmsCodeCallback needVcodeCallback = new SmsCodeCallback()
    {
        public void onFailed(String code, String message)
        {
            PassportPingback.sendError(LiteVerifyPhoneUI.this.getRpage(), code);
            LiteVerifyPhoneUI.this.dismissLoading();
            PassportManager.getUiHelper().showToastText(LiteVerifyPhoneUI.this.mActivity, message);
        }

        public void onNeedVcode(String message)
        {
            LiteVerifyPhoneUI.this.dismissLoading();
            PassportManager.getUiHelper().showToastText(LiteVerifyPhoneUI.this.mActivity, message);
        }

        public void onNetworkError()
        {
            LiteVerifyPhoneUI.this.dismissLoading();
            PassportPingback.sendClick("psprt_timeout", LiteVerifyPhoneUI.this.getRpage());
            PassportManager.getUiHelper().showToast(LiteVerifyPhoneUI.this.mActivity, R.string.psdk_net_err);
        }

        public void onSlideVerification()
        {
            LiteVerifyPhoneUI.this.dismissLoading();
            // Starts the slide check for a result on this fragment, so the token arrives in
            // onActivityResult.
            PassportHelper.toSlideVerification(LiteVerifyPhoneUI.this.mActivity, LiteVerifyPhoneUI.this.getFragment(), 1501);
        }

        public void onSuccess()
        {
            LiteVerifyPhoneUI.this.dismissLoading();
            PassportManager.getUiHelper().showToast(LiteVerifyPhoneUI.this.mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            LiteVerifyPhoneUI.this.hideKeyboard(LiteVerifyPhoneUI.this.et_phone);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", LiteVerifyPhoneUI.this.phoneNumber);
            bundle.putString("areaCode", LiteVerifyPhoneUI.this.area_code);
            bundle.putInt("page_action_vcode", LiteVerifyPhoneUI.this.getPageAction());
            LoginInfoManager.getInstance().setLoginFlag(false);
            // The next dialog receives the number, the region and the page action. This dialog is
            // dismissed only after that one has been shown.
            LiteSmsVerifyUI.show(LiteVerifyPhoneUI.this.mActivity.getSupportFragmentManager(), "LiteSmsVerifyUI", bundle);
            LiteVerifyPhoneUI.this.dismiss();
        }

        public void onVerifyUpSMS()
        {
            LiteVerifyPhoneUI.this.dismissLoading();
            LiteVerifyPhoneUI.this.hideKeyboard(LiteVerifyPhoneUI.this.et_phone);
            PassportPingback.sendClick("psprt_P00174", LiteVerifyPhoneUI.this.getRpage());
            // Offers cancel, which only records a click, or a switch to PhoneAccountActivity with
            // action 26. That switch carries the same number, region and page action, then
            // finishes the current activity.
            ConfirmDialog.show(LiteVerifyPhoneUI.this.mActivity, LiteVerifyPhoneUI.this.getString(R.string.psdk_sms_over_limit_tips), LiteVerifyPhoneUI.this.getString(R.string.psdk_btn_cancel), new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    PassportPingback.sendClick("psprt_P00174_1/2", LiteVerifyPhoneUI.this.getRpage());
                }
            }, LiteVerifyPhoneUI.this.getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    LoginInfoManager.getInstance().setLoginFlag(false);
                    Intent intent = new Intent();
                    intent.setClass(LiteVerifyPhoneUI.this.mActivity, PhoneAccountActivity.class);
                    intent.putExtra("actionid", 26);
                    intent.putExtra("phoneNumber", LiteVerifyPhoneUI.this.phoneNumber);
                    intent.putExtra("areaCode", LiteVerifyPhoneUI.this.area_code);
                    intent.putExtra("page_action_vcode", LiteVerifyPhoneUI.this.getPageAction());
                    LiteVerifyPhoneUI.this.mActivity.startActivity(intent);
                    LiteVerifyPhoneUI.this.mActivity.finish();
                    PassportPingback.sendClick("psprt_P00174_2/2", LiteVerifyPhoneUI.this.getRpage());
                }
            });
        }
    };
    protected TextView tv_region;
    protected TextView tv_submit;
    protected TextView tv_submit2;

    /**
     * Protected, so a subclass can inflate another layout; onCreateDialog looks up the same view
     * ids in whatever this returns.
     */
    protected View getContentView()
    {
        return View.inflate(this.mActivity, R.layout.psdk_lite_verify_phone, null);
    }

    /**
     * Picks the starting region in this order: the last region the user chose, then 886 when the
     * SDK is in Taiwan mode, otherwise 86. The result is shown with a leading plus.
     */
    protected void initData()
    {
        String lastRegionCode = UserBehavior.getLastRegionCode();
        if (!TextUtils.isEmpty(lastRegionCode))
        {
            this.area_code = lastRegionCode;
            this.tv_region.setText("+" + this.area_code);
            return;
        }
        if (PassportManager.getSdkConfig().isTaiwanMode())
        {
            this.area_code = "886";
            this.tv_region.setText("+" + this.area_code);
            return;
        }
        this.area_code = "86";
        this.tv_region.setText("+" + this.area_code);
    }

    // Mainland numbers need 11 digits, Taiwan numbers 10, any other region just a non-empty number.
    private boolean isPhoneLengthValid()
    {
        // For example, area 86 with 10 digits typed gives false, so the button stays disabled;
        // area 44 with any non-empty text gives true.
        boolean valid = true;
        if ("86".equals(this.area_code))
        {
            if (this.et_phone.length() != 11)
                valid = false;
        }
        else if ("886".equals(this.area_code))
        {
            if (this.et_phone.length() != 10)
                valid = false;
        }
        else if (this.et_phone.length() == 0)
            valid = false;
        return valid;
    }

    public static void show(FragmentActivity activity)
    {
        new LiteVerifyPhoneUI().show(activity.getSupportFragmentManager(), "LiteVerifyPhoneUI");
    }

    /**
     * Looks up the views first, because initData writes to tv_region. Submit starts disabled since
     * the field is empty.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        this.mContentView = getContentView();
        this.loading_view = this.mContentView.findViewById(R.id.loading_view);
        this.rl_btl = this.mContentView.findViewById(R.id.rl_btl);
        this.tv_submit2 = ((TextView)this.mContentView.findViewById(R.id.tv_submit2));
        this.tv_submit = ((TextView)this.mContentView.findViewById(R.id.tv_submit));
        this.tv_region = ((TextView)this.mContentView.findViewById(R.id.phone_my_account_region_choice));
        this.mContentView.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PassportPingback.sendClick("psprt_region", LiteVerifyPhoneUI.this.getRpage());
                LiteVerifyPhoneUI.this.hideKeyboard(LiteVerifyPhoneUI.this.et_phone);
                Intent intent = new Intent(LiteVerifyPhoneUI.this.mActivity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                // Request code 0 marks the region picker's result in onActivityResult.
                LiteVerifyPhoneUI.this.startActivityForResult(intent, 0);
            }
        });
        this.et_phone = ((EditText)this.mContentView.findViewById(R.id.et_phone));
        this.et_phone.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable editable)
            {
                // Re-checked on every edit so the button follows the length rule for the current
                // region.
                LiteVerifyPhoneUI.this.tv_submit.setEnabled(LiteVerifyPhoneUI.this.isPhoneLengthValid());
                LiteVerifyPhoneUI.this.rl_btl.setEnabled(LiteVerifyPhoneUI.this.isPhoneLengthValid());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        this.rl_btl.setOnClickListener(this.btClickListener);
        this.tv_submit.setEnabled(false);
        this.rl_btl.setEnabled(false);
        this.mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PassportPingback.sendClick("psprt_close", LiteVerifyPhoneUI.this.getRpage());
                LiteVerifyPhoneUI.this.hideKeyboard(LiteVerifyPhoneUI.this.et_phone);
                // Closing finishes the whole host activity rather than only dismissing the dialog.
                LiteVerifyPhoneUI.this.mActivity.finish();
            }
        });
        PViewConfig.apply(this.mContentView);
        initData();
        onCreateDialogEx();
        return createDialog(this.mContentView);
    }

    protected void onClickSubmitBtn()
    {
        // The default submit sends a fresh request with the spinner shown and no slide token.
        getVerifyCodeNew(true, false);
    }

    protected void onCreateDialogEx()
    {
        PassportPingback.sendPageShow(getRpage());
    }

    /**
     * Logs a relogin click when the last login way was SMS on the sms_login_embed page, and a
     * login click otherwise. It then sends the request, passing mSlideToken only when
     * useSlideToken is true.
     */
    public void getVerifyCodeNew(boolean needLoading, boolean useSlideToken)
    {
        if (needLoading)
            showLoading();
        if (("LoginBySMSUI".equals(UserBehavior.getLastLoginWay())) && (getRpage().equals("sms_login_embed")))
            PassportPingback.sendClick("sl_relogin", getRpage());
        else
            PassportPingback.sendClick("sl_login", getRpage());
        // Stored before the request so the callbacks pass on the number that was actually sent.
        this.phoneNumber = this.et_phone.getText().toString();
        if (useSlideToken)
            PassportSession.getInstance().requestSmsCodeWithToken(getRequestType(), this.phoneNumber, this.area_code, this.mSlideToken, this.needVcodeCallback);
        else
            PassportSession.getInstance().requestSmsCode(getRequestType(), this.phoneNumber, this.area_code, this.needVcodeCallback);
    }

    protected int getPageAction()
    {
        // Passed to the next screen under page_action_vcode; a subclass can return its own value.
        return 9;
    }

    protected String getRpage()
    {
        return "ol_verification_phone";
    }

    /**
     * setClickable(false) blocks repeat submits while a request is pending.
     */
    protected void showLoading()
    {
        this.rl_btl.setClickable(false);
        this.tv_submit.setVisibility(View.GONE);
        this.tv_submit2.setVisibility(View.VISIBLE);
        this.loading_view.setVisibility(View.VISIBLE);
    }

    protected void dismissLoading()
    {
        // Setting the listener again also makes the view clickable, which undoes
        // setClickable(false) from showLoading.
        this.rl_btl.setOnClickListener(this.btClickListener);
        this.loading_view.setVisibility(View.GONE);
        this.tv_submit2.setVisibility(View.GONE);
        this.tv_submit.setVisibility(View.VISIBLE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled region picker or slide check changes nothing here.
        if ((requestCode == 0) && (resultCode == -1))
        {
            Region region = (Region)data.getParcelableExtra("region");
            if (region != null)
            {
                this.tv_region.setText("+" + region.regionCode);
                this.area_code = region.regionCode;
                // The new region may use a different length rule, so the button state is
                // recomputed for the digits already typed. The choice is also saved so initData
                // picks it next time.
                this.tv_submit.setEnabled(isPhoneLengthValid());
                this.rl_btl.setEnabled(isPhoneLengthValid());
                UserBehavior.setLastRegionCode(region.regionCode);
                UserBehavior.setLastRegionName(region.regionName);
                showKeyboard(this.et_phone);
            }
        }
        else if ((requestCode == 1501) && (resultCode == -1))
        {
            // A missing result intent leaves the token null, and the request is still resent with
            // it.
            this.mSlideToken = data != null ? data.getStringExtra("token") : null;
            getVerifyCodeNew(true, true);
        }
    }

    protected void onBackKeyEvent()
    {
        finishActivity();
    }

    protected Fragment getFragment()
    {
        return this;
    }
}
