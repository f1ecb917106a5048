/*
 * A confirmation page shown after phone verification succeeds, with one submit button. The submit
 * click and the back key follow the same path. Each first sends a click pingback under the page
 * name from getRpage, then calls jumpUnderLoginOrFinish. That method picks the next page, or
 * finishes the activity, from the state held by LoginInfoManager.
 */
package org.velreren.android.video.ui.account.verification;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;

public class VerificationPhoneCompleteUI extends AccountBaseUIPage {

    public static final String TAG = "VerificationPhoneCompleteUI";
    private TextView tv_setPwd_text;
    private TextView tv_submit;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verification_complete;
    }

    @Override
    public void onViewCreated(View vContent, Bundle savedInstanceState) {
        super.onViewCreated(vContent, savedInstanceState);
        // includeView must be set before findViews, which looks its views up from it; setListener
        // then needs the tv_submit that findViews assigned.
        includeView = vContent;
        findViews();
        setListener();
        onUICreated();
    }

    private void findViews() {
        tv_setPwd_text = (TextView) includeView.findViewById(R.id.tv_setPwd_text);
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
    }

    private void setListener() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pingback goes out before the page changes, so its page name comes from the
                // login state as it stands at the click.
                PassportPingback.clickPingback("ver_success", getRpage());
                jumpUnderLoginOrFinish();
            }
        });
    }

    /**
     * The checks run in order, so edit-info status 2 wins over verify-login state 0. The under-login page uses
     * replaceUIPage while the edit page uses openUIPage.
     */
    private void jumpUnderLoginOrFinish() {
        if (LoginInfoManager.getInstance().getEditInfoStatus() == 2) {
            mActivity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
        } else if (LoginInfoManager.getInstance().getVerifyLoginState() == 0) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            mActivity.finish();
        }
    }

    @Override
    protected String getPageTag() {
        return TAG;
    }

    @Override
    protected String getRpage() {
        // The other-login verification is tested before the account one, so when both hold, the "ol_" page name is reported.
        if (LoginInfoManager.getInstance().isOlVerification()) {
            return "ol_verification_ok";
        } else if (LoginInfoManager.getInstance().isAlVerification()) {
            return "al_verification_ok";
        } else {
            return "verification_phone_complete";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed and returns true; any other key returns false, so the
        // caller keeps its default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.clickPingback("psprt_back", getRpage());
            jumpUnderLoginOrFinish();
            result = true;
        }
        return result;
    }
}
