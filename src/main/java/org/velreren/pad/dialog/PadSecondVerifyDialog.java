/*
 * Builds and shows a centered, non-cancelable dialog that offers several ways to finish a second
 * verification step: scan, sending an SMS, or QQ/WeChat authorization, plus a link to the scan
 * login page. The static show builds an instance whose constructor inflates the layout, sizes the
 * window and wires every listener through initView. The scan and SMS buttons pack a bundle
 * carrying the phone number from the verify manager, open the next dialog and then dismiss this
 * one. The QQ and WeChat icons lazily build a presenter over a contract view, which reports back
 * through thirdLoginCallback.
 */
package org.velreren.pad.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.verify.PsdkLoginSecVerifyManager;

import com.iqiyi.pui.login.LoginChecker;

import dm.VerifyBean;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.pad.DialogLoginActivity;
import org.velreren.pad.third.PadThirdLoginContractView;

import psdk.v.PB;

public class PadSecondVerifyDialog {

    /**
     * Created in the constructor before initView runs, so every listener can dismiss it without a
     * null check.
     */
    private Dialog mDialog;
    private PBActivity mActivity;
    private View mRootView;

    private PadSecondVerifyDialog() {

    }

    /**
     * Stays null until the first QQ or WeChat tap, when getThirdLoginPresenter builds it.
     */
    private ThirdLoginPresenter mThirdLoginPresenter;

    public interface ThirdLoginCallback {
        /**
         * 第三方授权成功
         */
        void onSuccess();

        /**
         * 第三方授权失败
         */
        void onFail(Object result);
    }

    /**
     * Passed to the contract view; both branches first check isDialogShowing, so a result that
     * arrives after the dialog has closed neither dismisses nor shows a toast.
     */
    private final ThirdLoginCallback thirdLoginCallback = new ThirdLoginCallback() {
        @Override
        public void onSuccess() {
            if (isDialogShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onFail(Object result) {
            if (isDialogShowing()) {
                ToastHelper.showToast(mActivity, "验证失败");
            }
        }
    };

    private ThirdLoginContract.View mThirdLoginContractView;

    /**
     * Makes sure the presenter exists before starting QQ authorization, and shows a QQ-specific
     * toast instead of calling it when it is still null.
     */
    private void doQQLogin() {
        if (mThirdLoginPresenter == null) {
            getThirdLoginPresenter();
        }
        if (mThirdLoginPresenter == null) {
            ToastHelper.showToast(mActivity, "QQ验证失败");
            return;
        }
        mThirdLoginPresenter.doQQSdkLogin(mActivity);
    }

    private void doWeXinLogin() {
        if (mThirdLoginPresenter == null) {
            getThirdLoginPresenter();
        }
        if (mThirdLoginPresenter == null) {
            ToastHelper.showToast(mActivity, "微信验证失败");
            return;
        }
        mThirdLoginPresenter.doWeixinLogin(mActivity);
    }

    /**
     * Built once and cached, so the presenter and thirdLoginCallback always work through the same
     * view instance.
     */
    public ThirdLoginContract.View getThirdLoginContractView() {
        if (mThirdLoginContractView == null) {
            mThirdLoginContractView = new PadThirdLoginContractView(mActivity)
                .setThirdLoginCallback(thirdLoginCallback);
        }
        return mThirdLoginContractView;
    }

    /**
     * Building the presenter also builds the contract view it is wrapped around.
     */
    public ThirdLoginPresenter getThirdLoginPresenter() {
        if (mThirdLoginPresenter == null) {
            mThirdLoginPresenter = new ThirdLoginPresenter(getThirdLoginContractView());
        }
        return mThirdLoginPresenter;
    }

    private void initView() {
        DebugLog2.log("PadSecondVerifyDialog", "initView");
        mRootView.findViewById(R.id.security_verify_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Always closes the dialog, but only opens the scan login page when the host is a
        // DialogLoginActivity.
        mRootView.findViewById(R.id.security_verify_msg_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mActivity instanceof DialogLoginActivity) {
                    ((DialogLoginActivity) mActivity).openScanLoginPage();
                }
            }
        });

        View mThirdLoginLL = mRootView.findViewById(R.id.security_verify_rl);
        View mWeChatIv = mRootView.findViewById(R.id.security_verify_wx);
        View mQQIV = mRootView.findViewById(R.id.security_verify_qq);

        PB scanVerifyBT = mRootView.findViewById(R.id.security_scan_verify_bt);
        PB msgVerifyBT = mRootView.findViewById(R.id.security_msg_verify_bt);

        scanVerifyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToScanPage();
            }
        });

        msgVerifyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUpSmsPage();
            }
        });

        // Each icon is shown only when its app is available, and the row is hidden only when
        // neither is; for example, WeChat available and QQ not gives a visible WeChat icon, a gone
        // QQ icon and a visible row.
        boolean isWeChatAvailable = LoginChecker.isWeixinAvailable(mActivity, false);
        boolean isQQAvailable = LoginChecker.isQqAvailable(mActivity);
        if (isWeChatAvailable) {
            mWeChatIv.setVisibility(View.VISIBLE);
        } else {
            mWeChatIv.setVisibility(View.GONE);
        }
        if (isQQAvailable) {
            mQQIV.setVisibility(View.VISIBLE);
        } else {
            mQQIV.setVisibility(View.GONE);
        }
        if (isWeChatAvailable || isQQAvailable) {
            mThirdLoginLL.setVisibility(View.VISIBLE);
        } else {
            mThirdLoginLL.setVisibility(View.GONE);
        }

        // Listeners are attached even to hidden icons; a tap starts authorization only when the
        // host is a DialogLoginActivity.
        mQQIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog2.log("PadSecondVerifyDialog","Click qq");
                if (mActivity instanceof DialogLoginActivity) {
                    doQQLogin();
                }
            }
        });
        mWeChatIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog2.log("PadSecondVerifyDialog","Click wechat");
                if (mActivity instanceof DialogLoginActivity) {
                    doWeXinLogin();
                }
            }
        });
    }

    /**
     * Null-safe, so callback results that come in before or after the dialog exists are ignored.
     */
    private boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Opens the scan verify dialog with a bundle holding the two page keys, plus the phone number
     * only when the manager has a verify bean; the next dialog is shown before this one is
     * dismissed.
     */
    private void jumpToScanPage() {
        DebugLog2.log("PadSecondVerifyDialog","Click scan");
        Bundle bundle = new Bundle();
        bundle.putInt("psdk_key_page_from", 61);
        bundle.putInt("page_action_vcode", 4);

        VerifyBean verifyBean = PsdkLoginSecVerifyManager.INSTANCE.getVerifyBean();
        if (verifyBean != null) {
            bundle.putString("phoneNumber", verifyBean.getPhoneNumber());
        }

        PadScanVerifyDialog.show(mActivity, bundle);
        mDialog.dismiss();
    }

    /**
     * Same bundle as jumpToScanPage, but hands it to the SMS verify dialog.
     */
    private void jumpToUpSmsPage() {
        DebugLog2.log("PadSecondVerifyDialog","Click upsms");
        Bundle bundle = new Bundle();
        bundle.putInt("psdk_key_page_from", 61);
        bundle.putInt("page_action_vcode", 4);

        VerifyBean verifyBean = PsdkLoginSecVerifyManager.INSTANCE.getVerifyBean();
        if (verifyBean != null) {
            bundle.putString("phoneNumber", verifyBean.getPhoneNumber());
        }

        PadSendMsgVerifyDialog.show(mActivity, bundle);
        mDialog.dismiss();
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Only public way to build the dialog, so every shown instance has gone through the
     * constructor setup.
     */
    public static void show(PBActivity activity) {
        new PadSecondVerifyDialog(activity).show();
    }

    /**
     * Order matters: the root view must be inflated before initView, which looks up every child
     * inside it, and the dialog must exist before its window is read.
     */
    private PadSecondVerifyDialog(PBActivity activity) {
        this.mActivity = activity;
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.pad_dialog_security_verify, null);
        PBUIHelper.setLiteBgWithAllRound(mRootView, StringUtils2.dip2px(12.0F));

        mDialog = new Dialog(mActivity, R.style.psdk_Theme_dialog);
        mDialog.setContentView(mRootView);
        // The back key and outside taps do not close it; only the close button, the hint, the scan
        // or SMS buttons, or a successful third-party callback do.
        mDialog.setCancelable(false);

        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // Sizes are given in dp and converted to pixels for the window's attribute object, 270
            // by 370 dp.
            params.width = StringUtils2.dip2px(270.0F);
            params.height = StringUtils2.dip2px(370.0F);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initView();
    }
}
