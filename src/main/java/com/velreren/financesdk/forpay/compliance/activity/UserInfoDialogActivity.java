/*
 * Hosts the half-screen user-info dialog in a transparent, animation-free activity and reports the
 * user's choice to a static listener. onCreate reads the extras written by buildIntent and shows
 * UserInfoHalfScreenDialogFragment; the fragment's result (1 for accept, 0 for refuse) is
 * forwarded as the same code with a null fragment. resultCallback must be assigned before the
 * activity starts. It is cleared after the first result and again in onDestroy, so at most one
 * result reaches it.
 */
package com.velreren.financesdk.forpay.compliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.dialog.listener.DialogResultListener;
import com.velreren.financesdk.forpay.base.PayBaseActivity;
import com.velreren.financesdk.forpay.compliance.fragment.UserInfoHalfScreenDialogFragment;
import com.velreren.financesdk.forpay.compliance.models.UserInfoDialogCommonModel;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class UserInfoDialogActivity extends PayBaseActivity {

    private UserInfoDialogCommonModel requestModel;
    private String rPage = "";
    public boolean isDark = false;

    /**
     * Static and shared across instances: callers set it before launching, and it is nulled after
     * a result or when the activity is destroyed.
     */
    public static DialogResultListener resultCallback;
    private UserInfoHalfScreenDialogFragment dialogFragment;

    private void registerRiskSmsStep() {
        if (resultCallback != null) {
            resultCallback.onDialogResult(0, null);
        }

    }

    private void registerBankCardStep() {
        if (resultCallback != null) {
            resultCallback.onDialogResult(1, null);
        }

    }


    private void registerBankCardRequestStep() {
        dialogFragment = UserInfoHalfScreenDialogFragment.newInstance(requestModel, rPage, isDark);

        dialogFragment.show(getSupportFragmentManager(), "userInfoHalfScreenDialogFragment");
        // The fragment's own dismiss-and-finish happen first; finish() only schedules destruction,
        // so onDestroy has not yet cleared resultCallback when the result is forwarded below.
        dialogFragment.setListener((result, dialogFragment) -> {
            dialogFragment.dismiss();
            finish();
            if (result == 0) {
                registerRiskSmsStep();
            } else if (result == 1) {
                registerBankCardStep();

            }
            // Cleared right after forwarding so a later result or a new launch never reaches a
            // stale listener.
            if (resultCallback != null) {
                resultCallback = null;
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        BaseCoreUtil.setTranslucentStatusBar(this);
        Intent intentParams = getIntent();
        requestModel = intentParams.getParcelableExtra("request_params_model");
        rPage = intentParams.getStringExtra("request_params_rpage");
        isDark = intentParams.getBooleanExtra("request_params_isdark", false);

        registerBankCardRequestStep();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits without a result, such as the fragment's onDestroyView finishing the
        // activity, so the static listener is released.
        if (resultCallback != null) {
            resultCallback = null;
        }
    }


    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the requested animations and always uses the no-animation resource for both
        // enter and exit.
        super.overridePendingTransition(R.anim.f_s_no_animation_out, R.anim.f_s_no_animation_out);
    }


    /**
     * 数据传递，结果回调在Activity类里回调
     */
    public static Intent buildIntent(Intent intent, UserInfoDialogCommonModel requestModel, String rPage, boolean isDark) {
        // Keys must match those read in onCreate; the cast selects the Parcelable overload of
        // putExtra.
        intent.putExtra("request_params_model", (Parcelable) requestModel);
        intent.putExtra("request_params_rpage", rPage);
        intent.putExtra("request_params_isdark", isDark);
        return intent;
    }
}
