/*
 * Base class for account pages built on PUIPage, where each subclass supplies getPageTag and
 * getRpage. onUICreated applies PViewConfig to the host activity and then passes getRpage() to
 * PassportPingback.show, and a back key press reports a click under the same value. The navigation
 * helpers cast mActivity to PhoneAccountActivity and open pages by UiId ordinal, so they only work
 * when that activity hosts the page.
 */
package org.velreren.android.video.ui.account.base;

import org.velreren.android.video.ui.account.UiId;
import com.iqiyi.pui.base.PUIPage;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.login.LoginInfoManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;

public abstract class AccountBaseUIPage extends PUIPage {
    public static final String PASSPORT_ONLINE_SERVICE = "https://help.iqiyi.com/m/?entry=passport";
    public static final String PASSPORT_ONLINE_SERVICE_TW = "https://help.iqiyi.com/m/?entry=tw-passport";
    protected View includeView = null;

    protected abstract String getPageTag();

    /**
     * The value returned here is the page argument to every PassportPingback call in this class:
     * the show in onUICreated and the back click in onKeyDown.
     */
    protected abstract String getRpage();

    protected void onUICreated() {
        PViewConfig.apply(mActivity);
        PassportPingback.show(getRpage());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back press is logged, and returning false leaves the key unconsumed so default
        // handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.click("psprt_back", getRpage());
        }
        return false;
    }

    /**
     * Throws ClassCastException unless the host is a PhoneAccountActivity. The click handler hides
     * the soft keyboard before opening the REGISTER page.
     */
    protected void initTopRightButton() {
        final PhoneAccountActivity accountActivity = (PhoneAccountActivity) mActivity;
        TextView tv = accountActivity.getTopRightButton();
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.psdk_phone_register);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PassportHelper.hideSoftkeyboard(accountActivity);
                accountActivity.openUIPage(UiId.REGISTER.ordinal());
            }
        });
    }

    /**
     * Picks the next login page from LoginInfoManager. A page tag of "LoginByMobileUI" goes to
     * LOGIN_SMS. Any other tag goes to LOGIN_MOBILE when mobile login is available, and to
     * LOGIN_SMS otherwise.
     */
    public void changeAccout() {

        // This local shadows the inherited mActivity field and holds the same object cast to
        // PhoneAccountActivity.
        PhoneAccountActivity mActivity = (PhoneAccountActivity) this.mActivity;
        if ("LoginByMobileUI".equals(LoginInfoManager.getInstance().getPageTag())) {
            mActivity.openUIPage(UiId.LOGIN_SMS.ordinal());
        } else if (LoginInfoManager.getInstance().isMobileLoginAvailable()) {
            mActivity.openUIPage(UiId.LOGIN_MOBILE.ordinal());
        } else {
            mActivity.openUIPage(UiId.LOGIN_SMS.ordinal());
        }
    }
}
