/*
 * Password login for the account used last. Before the base view setup, it reads the last icon,
 * account and area code from the passport module and then gives the account and area code to
 * AbsPwdLoginUI as the login name and region. The avatar shows the stored icon or a default image,
 * and the name label shows the account formatted with its area code. Only the password is typed
 * here, and its watcher enables login whenever it is non-empty. A change-login link leaves for SMS
 * or phone login, depending on which one is the default.
 */
package org.velreren.android.video.ui.account.login;

import org.velreren.android.video.ui.account.UiId;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PBUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import psdk.v.PDV;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 重新登录：上次登录账号的密码登录
 *
 */
public class LoginByRepwdUI extends AbsPwdLoginUI {

    public static final String PAGE_TAG = "LoginByRepwdUI";

    private PDV avatar;
    private TextView tv_relogin_name, tv_chg_login;

    /**
     * All three are filled by setLastInfo from the passport module's user info.
     */
    private String icon, user_account, area_code;

    @Override
    protected int getContentLayoutId() {
        LoginInfoManager.getInstance().setCurrentPageTag(getPageTag());
        return R.layout.psdk_login_repwd;
    }

    @Override
    protected String getRpage() {
        // An empty area code marks a mail account; for example "" gives "re_mail_login" and "86"
        // gives "re_account_login".
        return TextUtils.isEmpty(area_code) ? "re_mail_login" : "re_account_login";
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Loads the last account first, so the fields are set before the base setup and initView
        // run.
        setLastInfo();
        super.onViewCreated(view, savedInstanceState);
        initView();
        onUICreated();
    }

    @Override
    protected Fragment getCurrentFragment() {
        return this;
    }

    @Override
    protected String getName() {
        return user_account;
    }

    @Override
    protected String getAreaCode() {
        return area_code;
    }

    @Override
    protected String getAreaName() {
        // "86" gives the mainland name and "886" the Taiwan name; any other code, including null,
        // falls back to the last stored region name.
        return "86".equals(area_code) ?
                mActivity.getString(R.string.psdk_phone_my_setting_region_mainland) :
                ("886".equals(area_code) ? mActivity.getString(R.string.psdk_phone_my_setting_region_taiwan) : UserBehavior.getLastRegionName());
    }

    public void initView() {

        avatar = (PDV) includeView.findViewById(R.id.phone_avatar_icon);

        tv_relogin_name = (TextView) includeView.findViewById(R.id.tv_relogin_name);

        tv_chg_login = (TextView) includeView.findViewById(R.id.tv_chg_login);
        tv_chg_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("psprt_other", getRpage());
                // The other login page is SMS login when that is the default, otherwise
                // phone-and-password login.
                if (PassportHelper.isSmsLoginDefault()) {
                    mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
                } else {
                    mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                }
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s && s.length() > 0) {
                    img_delete_b.setVisibility(View.VISIBLE);
                } else {
                    img_delete_b.setVisibility(View.GONE);
                }
                if (null != s) {
                    // The account is fixed on this page, so a non-empty password is enough to
                    // enable login.
                    tv_login.setEnabled(s.toString().length() != 0);
                }
            }
        });


        // If no last icon is stored, the bundled default login image is shown instead.
        if (!PBUtils.isEmpty(icon)) {
            avatar.setImageURI(Uri.parse(icon));
        } else {
            avatar.setImageResource(R.drawable.psdk_my_main_login_img);
        }

        tv_relogin_name.setText(getFormatPhone());
    }

    private void setLastInfo() {

        // Reads the last-login fields from the UserInfo the passport module returns for this
        // request.
        UserInfo user = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));

        icon = user.getLastIcon();
        user_account = user.getUserAccount();
        area_code = user.getAreaCode();

    }

    private String getFormatPhone() {
        // The label shows the account as formatted by FormatStringUtils for its area code.
        return FormatStringUtils.getFormatNumber(area_code, user_account);
    }

}
