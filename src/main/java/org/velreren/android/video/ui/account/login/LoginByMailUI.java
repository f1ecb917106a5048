/*
 * Email-and-password login page on top of AbsPwdLoginUI. It supplies the layout, page tag and
 * report page name, and gives the typed email as the account name with an empty area code and area
 * name. Two text watchers each keep one flag, a valid email and a non-empty password, and each
 * watcher enables the login button from both flags while showing or hiding its field's clear icon.
 * The hosting PhoneAccountActivity's top-right button is turned into a register link when the
 * views are built and again each time the page is shown after being hidden.
 */
package org.velreren.android.video.ui.account.login;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PBUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.EmailAutoComplete;

/**
 * 邮箱密码登录
 *
 */
public class LoginByMailUI extends AbsPwdLoginUI {

    public static final String PAGE_TAG = "LoginByMailUI";

    private EmailAutoComplete phoneMyAccountEmail;
    private ImageView img_delete_t;

    /**
     * Only the text watchers change these flags and both start false, so the first edit of one
     * field leaves login disabled until the other field has also been filled.
     */
    private boolean isMailValid;
    private boolean isPwdNotEmpty;

    @Override
    protected int getContentLayoutId() {
        // Marks this page as current in the login info manager as a side effect of the layout
        // lookup.
        LoginInfoManager.getInstance().setCurrentPageTag(getPageTag());
        return R.layout.psdk_login_email;
    }

    @Override
    protected String getRpage() {
        // Report page name sent with click pingbacks, such as the register click below.
        return "mail_login";
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base call because it finds views through includeView and uses et_pwd,
        // img_delete_b and tv_login, none of which this class sets.
        initView();
        ((ImageView) includeView.findViewById(R.id.iv_icon_logo)).setImageDrawable(PassportSdkFacade.getSessionModule().getLogoDrawable());
        onUICreated();
    }

    @Override
    protected Fragment getCurrentFragment() {
        return this;
    }

    @Override
    protected String getName() {
        // The raw text of the email field is used as the account name, with no trimming.
        return phoneMyAccountEmail.getText().toString();
    }

    @Override
    protected String getAreaCode() {
        // Mail login has no region, so the area code and area name are both empty strings.
        return "";
    }

    @Override
    protected String getAreaName() {
        return "";
    }

    public void initView() {

        img_delete_t = (ImageView) includeView.findViewById(R.id.img_delete_t);
        img_delete_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon and disables
                // login, since empty text is not a valid email.
                phoneMyAccountEmail.setText("");
            }
        });

        phoneMyAccountEmail = (EmailAutoComplete) includeView.findViewById(R.id.phoneMyAccountEmail);
        phoneMyAccountEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s && s.length() > 0) {
                    img_delete_t.setVisibility(View.VISIBLE);
                } else {
                    img_delete_t.setVisibility(View.GONE);
                }

                if (null != s) {
                    // Empty text gives false without calling isEmail; otherwise the flag is
                    // whatever StringUtils2.isEmail returns.
                    isMailValid = (s.toString().length() != 0 && StringUtils2.isEmail(s.toString()) ? true : false);
                    tv_login.setEnabled(isMailValid && isPwdNotEmpty);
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
                    // Any non-empty password counts, including one made only of spaces.
                    isPwdNotEmpty = (s.toString().length() != 0);
                    tv_login.setEnabled(isMailValid && isPwdNotEmpty);
                }
            }

        });

        initTopRightButton();
    }

    protected void initTopRightButton() {
        // Casts the inherited mActivity, so this page only works inside PhoneAccountActivity.
        PhoneAccountActivity mActivity = (PhoneAccountActivity) this.mActivity;
        mActivity.getTopRightButton().setVisibility(View.VISIBLE);
        mActivity.getTopRightButton().setText(R.string.psdk_phone_register);
        // Clears any icons another page left on the shared button.
        mActivity.getTopRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mActivity.getTopRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("psprt_reg",getRpage());
                PassportHelper.hideSoftkeyboard(mActivity);
                Bundle args = new Bundle();
                // The register page reads this flag back from the transferred data as isBaseLine.
                args.putBoolean("isBaseLine", true);
                try {
                    // A failure while switching pages is only printed, so the click then does
                    // nothing more.
                    mActivity.replaceUIPage(UiId.REGISTER.ordinal(), true, args);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 页面重新显示时重设右上角按钮
        if (!hidden) {
            // The top-right button belongs to the activity and other pages change it, so it is set
            // up again whenever this page returns to view.
            initTopRightButton();
        }
    }

}
