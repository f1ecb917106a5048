package org.velreren.android.video.ui.account.login.finger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * The screen that sets the finger sign-in up (FingerLoginHelper.guideSetLoginFinger: the server's
 * check, the device's finger, the binding), started with the request code of its caller: 1000
 * after a sign-in (the guide dialog asks first), 1001 before a logout, 1002 for the finger pay,
 * 1003 from the signed-in page. It closes when the flow ends (the flow finishes it) or is refused.
 */
public class PassportFingerLoginActivity extends AccountBaseActivity {
    public static final String KEY_REQUEST_CODE = "finger_request_code";
    public static final String KEY_FROM_UNDER_LOGIN = "finger_from_under_login";

    public static void start(Context context, int requestCode) {
        start(context, requestCode, false);
    }

    public static void start(Context context, int requestCode, boolean fromUnderLogin) {
        Intent intent = new Intent(context, PassportFingerLoginActivity.class);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        intent.putExtra(KEY_FROM_UNDER_LOGIN, fromUnderLogin);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int requestCode = getIntent().getIntExtra(KEY_REQUEST_CODE, 1000);
        PassportLog.logPassport("PassportFingerLoginActivity", "request code : " + requestCode);
        if (savedInstanceState != null) {
            // the flow's steps do not survive a recreation
            finish();
            return;
        }
        if (requestCode == 1000) {
            ConfirmDialog.showFingerprintGuideDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFingerUp();
                }
            });
        } else {
            setFingerUp();
        }
    }

    private void setFingerUp() {
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        FingerLoginHelper.guideSetLoginFinger(this, "");
    }
}
