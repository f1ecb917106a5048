/*
 * Shows a non-cancelable, centered dialog that asks the user to verify a login by scanning a QR
 * code, then logs in once the scan is confirmed. The static show builds an instance whose
 * constructor reads the bundle, binds views, picks the title and hint text, and requests a QR
 * token; the token's scene and phone/uid parameters depend on the bundle and the login flow. When
 * the QR image has loaded, a fresh Handler schedules a status poll every 2 seconds and a single
 * 60-second expiry. stopPolling cancels both, and dismissal, expiry, re-scan and each new token
 * request call it. A confirmed scan yields a token that authLogin exchanges for a cookie login
 * before the dialog is dismissed.
 */
package org.velreren.pad.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.register.INetReqCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.NetErrorHandler;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.verify.PsdkLoginSecVerifyManager;
import com.iqiyi.pui.dialog.PassportDialogs;

import dm.VerifyBean;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.pad.DialogLoginActivity;
import org.velreren.pad.PadLoginUtils;

import psdk.v.PB;
import psdk.v.PDV;
import psdk.v.PLL;
import psdk.v.PTV;

import org.velreren.android.video.ui.account.util.FormatStringUtils;

/**
 * 二次验证扫码弹窗
 */
public class PadScanVerifyDialog {

    /**
     * Log tag; getPageTag also returns it, and that value is saved as the last login way after a
     * successful login.
     */
    private static final String TAG = "PadScanVerifyDialog";
    //动态密码保护设备认证参数
    public static final String PWD_PROTECT_DEVICE_AUTH_UID = "PWD_PROTECT_DEVICE_AUTH_UID";
    /**
     * Host activity; it supplies the loading bar, the rpage value, strings and the post-login
     * logic.
     */
    private final PBActivity mActivity;
    private PDV qrScanCodeIv;
    private ImageView qrScanRefresh;
    private PLL qrScanSuccess;
    private PTV dialogTitle;
    private PTV dialogHintTextTop;
    private PTV dialogHintTextSecond;
    private PLL qrCodeRefreshPll;
    private PB qrCodeRefreshPb;
    /**
     * Created once in createDialog; every async callback checks isDialogShow, so results that
     * arrive after dismissal are dropped.
     */
    private Dialog mDialog;
    private boolean phoneEncrypt;
    private boolean security;
    private String phoneNumber;
    private boolean showQRSuccess = true; // 第一次显示成功，之后的二维码刷新不需要显示

    // 从二次验证页面来
    private int mPageNumFrom;

    protected String mdevice_name;
    /**
     * Default phone parameter for the QR token request; a non-empty toVerifyAccount replaces it in
     * getQrcode.
     */
    protected String newdevice_phone;
    protected String toVerifyAccount;

    private View mRootView;
    /**
     * Set when the token request or the image load fails and reset at the start of getQrcode;
     * tapping the QR image requests a new code only while it is true.
     */
    private boolean qrLoadFail;
    /**
     * Delay in milliseconds between one status query finishing and the next being sent.
     */
    private static final int POLLING_PERIOD = 2000;
    /**
     * Milliseconds from a loaded QR image until the code is shown as expired.
     */
    private static final int REFRESH_PERIOD = 60000;
    /**
     * Non-null only while a QR code is live: onQrcodeSet replaces it and stopPolling nulls it.
     * Pending poll callbacks compare it with the instance they captured to detect a stopped or
     * newer round.
     */
    private Handler handler;

    //二次验证动态密码保护设备认证uid
    private String pwdDeviceAuthUid = "";

    /**
     * Builds and wires the whole dialog and issues the first token request before the static show
     * calls show(), so that request's callbacks rely on show() having run by the time they arrive.
     */
    private PadScanVerifyDialog(@NonNull PBActivity mActivity, Bundle bundle) {
        this.mActivity = mActivity;
        createDialog(bundle);
    }

    /**
     * Exchanges the token from a confirmed scan for a cookie login through PBLoginMgr, with a
     * loading bar meanwhile. A failure shows a tips dialog whose dismissal reveals the expired
     * panel so a new code can be requested; a network error only shows a toast.
     */
    private void authLogin(String qrCodeConfirm) {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
        PBLoginMgr.getInstance().loginWithCookie(qrCodeConfirm, new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if (!isDialogShow()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.sendErrorPingback(getRpage(), code);
                PassportDialogs.showTipsDialog(mActivity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (qrCodeRefreshPll != null) {
                            qrCodeRefreshPll.setVisibility(View.VISIBLE);
                            qrScanSuccess.setVisibility(View.GONE);
                        }
                    }
                }, getRpage());
                LoginStatistics.reportSmsQuality("loginByAuthReal_qr", code, msg);
                DebugLog2.recordFail(getRpage());
            }

            @Override
            public void onNetworkError() {
                if (!isDialogShow()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.sendPingback("psprt_timeout", getRpage());
                ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                DebugLog2.recordFail(getRpage());
                NetErrorHandler.logNetError("loginByAuthReal_qr", null);
            }

            @Override
            public void onSuccess() {
                // Runs before the visibility check, so the last login way is saved even if the
                // dialog has already closed; the early return only skips UI work.
                LoginWayUtil.saveLastLoginWay(getPageTag());

                if (!isDialogShow()) {
                    return;
                }
                PadLoginUtils.INSTANCE.sendPadShowPingBack("mbaqrlgnok");
                mActivity.dismissLoadingBar();
                // Dismissing fires onDialogDismiss, which stops polling before the activity's
                // post-login logic runs.
                mDialog.dismiss();
                mActivity.doLogicAfterLoginSuccess();
            }
        });
    }

    /**
     * Reached from the back-to-scan button: clears the scanned flag, cancels polling and the
     * expiry timer, hides the scanned state and requests a fresh code.
     */
    private void backToReScan() {
        LoginManager.getInstance().setQrScanned(false);
        stopPolling();
        qrScanSuccess.setVisibility(View.GONE);
        getQrcode();
    }

    /**
     * Action value built into the QR image URI; with 2, getQrcode uses phone scene "1". Protected
     * so a subclass can return another value.
     */
    protected int getQrAction() {
        return 2;
    }

    /**
     * A null bundle is replaced by one holding only security=true, which selects the risk-login
     * text. initData must run before initView because initVerifyView reads its fields. initView
     * must run before getQrcode because getQrcode uses the bound image and refresh views.
     */
    private void createDialog(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putBoolean("security", true);
        }

        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.pad_dialog_risk_verify_qr, null);
        PBUIHelper.setLiteBgWithAllRound(mRootView, StringUtils2.dip2px(12));

        mDialog = new Dialog(mActivity, R.style.psdk_Theme_dialog);
        mDialog.setContentView(mRootView);
        // Back key and outside taps do not close it; only the close or back buttons and the login
        // and SMS flows dismiss it.
        mDialog.setCancelable(false);
        // Whatever closes the dialog, this listener cancels pending polls and the expiry timer.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismiss();
            }
        });

        Window win = mDialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.CENTER;
            // Fixed 270 x 370 dp window, converted to pixels.
            params.width = StringUtils2.dip2px(270);
            params.height = StringUtils2.dip2px(370);
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        initData(bundle);
        initView();
        getQrcode();
    }

    /**
     * Loads the QR image from a URI built from size "240", the token and getQrAction. Polling and
     * the expiry timer start only after the image has finished loading, through onQrcodeSet. On
     * failure the handler stays null, so nothing polls, and qrLoadFail lets a tap on the image
     * retry.
     */
    private void createQrCode(final String qrCodeConfirm) {
        qrScanCodeIv.setImageURI(PassportUtil.getLoginQrcodeURI("240", qrCodeConfirm, getQrAction()), new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                if (!isDialogShow()) {
                    return;
                }
                PassportLog.logPassport(TAG, "onFinalImageSet success ,id is :" + id);

                dismissRefresh();
                onQrcodeSet(qrCodeConfirm);
                if (showQRSuccess) {
                    showQRSuccess = false;
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Set before the visibility check so the retry flag holds even when the result is
                // otherwise ignored.
                qrLoadFail = true;
                if (!isDialogShow()) {
                    return;
                }
                PassportLog.logPassport(TAG, "onFinalImageSet failed : " + throwable);

                if (qrScanCodeIv != null) {
                    qrScanCodeIv.setImageResource(R.drawable.psdk_qrlogin_bg);
                }
                dismissRefresh();
                PassportLog.logTrace(throwable != null ? throwable.toString() : "nul");
            }
        });
    }

    private void dismissRefresh() {
        if (qrScanRefresh != null) {
            qrScanRefresh.clearAnimation();
            qrScanRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * With no phone number it returns a generic device-lock message. Otherwise FormatStringUtils
     * formats the number, which is placed in parentheses and followed by a line break before the
     * device-lock text.
     */
    private String getPadProtectTips() {
        String tips = "";
        if (StringUtils2.isEmpty(phoneNumber)) {
            tips = "当前登录账号开启了设备锁";
        } else {
            String formatPhone = FormatStringUtils.getFormatNumber("", phoneNumber);
            tips = "账号(" + formatPhone + ")\n开启了设备锁";
        }

        return tips;
    }

    /**
     * Later checks override earlier ones. Example: newdevice_phone set, toVerifyAccount empty and
     * action 2 give scene "1" with that phone; both empty give scene "0" with "". A non-empty
     * pwdDeviceAuthUid switches to scene "2" with that uid and no phone. Coming from the
     * second-verify page wins last: scene "3", no phone, and the uid from the verify bean when one
     * exists.
     */
    private void getQrcode() {
        qrLoadFail = false;
        // Cancels the previous code's polling and expiry before a new code is requested.
        stopPolling();

        if (qrScanCodeIv != null) {
            qrScanCodeIv.setImageResource(R.drawable.psdk_qrlogin_bg);
        }
        showRefresh();

        String scene = "0";
        String phoneParam = newdevice_phone;
        String phoneScene = getQrAction() == 2 ? "1" : "0";
        if (!StringUtils2.isEmpty(toVerifyAccount)) {
            phoneParam = toVerifyAccount;
            phoneScene = "1";
        }
        if (StringUtils2.isEmpty(phoneParam)) {
            phoneParam = "";
        } else {
            scene = phoneScene;
        }

        //动态密码保护设备认证
        String uid = "";
        if (!StringUtils2.isEmpty(pwdDeviceAuthUid)) {
            phoneParam = "";
            scene = "2";
            uid = pwdDeviceAuthUid;
        }

        //二次验证风险登录流程
        if (isFromSecondVerifyPage()) {
            scene = "3";
            phoneParam = "";
            VerifyBean secVerifyBean = PsdkLoginSecVerifyManager.INSTANCE.getVerifyBean();
            if (secVerifyBean != null) {
                uid = secVerifyBean.getUid();
            }
        }

        // Only a successful token leads to an image load, and polling waits for that load.
        PassportApi.getQrcodeToken(scene, phoneParam, uid, new ICallback<String>() {
            @Override
            public void onFailed(Object error) {
                qrLoadFail = true;
                if (!isDialogShow()) {
                    return;
                }

                if (qrScanCodeIv != null) {
                    qrScanCodeIv.setImageResource(R.drawable.psdk_qrlogin_bg);
                }
                dismissRefresh();
                // A String error is shown in an error dialog; any other error object is treated as
                // a network failure.
                if (error instanceof String) {
                    PassportDialogs.showErrorDialog(mActivity, (String) error, null, "");
                } else {
                    ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(String qrCodeConfirm) {
                if (!isDialogShow()) {
                    return;
                }
                createQrCode(qrCodeConfirm);
            }
        });
    }

    private String getRpage() {
        return mActivity.getRpage();
    }

    /**
     * Dismisses the dialog and copies the phone state into LoginFlow. The bundle takes rpage from
     * LoginFlow, falling back to the activity's, and adds block and rseat only when they are set.
     * Only a DialogLoginActivity host opens the SMS page; any other host just sees the dialog
     * close.
     */
    private void gotoSmsLogin() {
        mDialog.dismiss();
        LoginFlow.get().setPhoneEncrypt(phoneEncrypt);
        LoginFlow.get().setPhoneNumber(phoneNumber);

        Bundle bundle = new Bundle();
        if (StringUtils2.isEmpty(LoginFlow.get().getRpage())) {
            bundle.putString("rpage", getRpage()); //rpage
        } else {
            bundle.putString("rpage", LoginFlow.get().getRpage()); //rpage
        }
        if (!StringUtils2.isEmpty(LoginFlow.get().getBlock())) {
            bundle.putString("block", LoginFlow.get().getBlock());
        }
        if (!StringUtils2.isEmpty(LoginFlow.get().getRseat())) {
            bundle.putString("rseat", LoginFlow.get().getRseat());
        }

        if (mActivity instanceof DialogLoginActivity) {
            ((DialogLoginActivity) mActivity).openSmsLoginPage(bundle);
        }
    }

    /**
     * Missing keys leave phoneNumber, toVerifyAccount and pwdDeviceAuthUid null, the booleans
     * false and mPageNumFrom 0. The LoginFlow values are read whether or not a bundle exists.
     */
    private void initData(Bundle bundle) {
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber");
            phoneEncrypt = bundle.getBoolean("phoneEncrypt");
            security = bundle.getBoolean("security");

            toVerifyAccount = bundle.getString("to_verify_account");
            mPageNumFrom = bundle.getInt("psdk_key_page_from");
            pwdDeviceAuthUid = bundle.getString(PWD_PROTECT_DEVICE_AUTH_UID);
        }

        mdevice_name = LoginFlow.get().getMaster_device();
        newdevice_phone = LoginFlow.get().getNewdevice_phone();
    }

    /**
     * 根据二次验证拦截类型，初始化页面
     */
    private void initVerifyView() {
        // Branches in priority order: a non-empty new-device message, the security flag, the
        // device-lock uid, and otherwise the new-device message with the second hint hidden.
        if (!StringUtils2.isEmpty(LoginFlow.get().getNewDeviceMessage())) {
            dialogHintTextTop.setText(LoginFlow.get().getNewDeviceMessage());
            dialogHintTextSecond.setVisibility(View.GONE);
        } else if (security) {
            dialogTitle.setText("当前登录存在风险");
            dialogHintTextTop.setText("为了您的账号安全");
        } else if (!StringUtils2.isEmpty(pwdDeviceAuthUid)) { //动态密码保护设备认证
            dialogTitle.setText("您的账号已开启设备锁");
            dialogHintTextTop.setText(getPadProtectTips());
        } else {
            dialogHintTextTop.setText(LoginFlow.get().getNewDeviceMessage());
            dialogHintTextSecond.setVisibility(View.GONE);
        }

        //二次验证风险登录流程
        if (isFromSecondVerifyPage()) {
            // INVISIBLE rather than GONE keeps the SMS link's space in the layout while hiding it.
            mRootView.findViewById(R.id.risk_verify_qr_msg_hint).setVisibility(View.INVISIBLE);
            dialogHintTextTop.setText("使用主设备打开示例视频\n点击页面右上角“+”-“扫一扫”\n扫描下方二维码，授权登录");
            dialogHintTextSecond.setVisibility(View.GONE);

            if (dialogTitle != null) {
                dialogTitle.setText("主设备扫码验证");
            }
            mRootView.findViewById(R.id.risk_verify_qr_back).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.risk_verify_qr_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first stops this dialog's polling before the second-verify dialog
                    // opens.
                    mDialog.dismiss();
                    PadSecondVerifyDialog.show(mActivity);
                }
            });
        } else {
            mRootView.findViewById(R.id.risk_verify_qr_back).setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views and click handlers. The QR image retries only after a load failure; the
     * refresh button hides the expired panel and requests a new code.
     */
    private void initView() {
        DebugLog2.log(TAG, "initView");
        mRootView.findViewById(R.id.risk_verify_qr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mRootView.findViewById(R.id.risk_verify_qr_msg_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSmsLogin();
            }
        });
        mRootView.findViewById(R.id.pad_back_to_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToReScan();
            }
        });
        qrScanCodeIv = (PDV) mRootView.findViewById(R.id.iv_qrlogin);
        // Opts the QR view out of automatic dark-mode recolouring on Android 10 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            qrScanCodeIv.setForceDarkAllowed(false);
        }
        qrScanRefresh = (ImageView) mRootView.findViewById(R.id.iv_qrlogin_refresh);
        qrScanSuccess = (PLL) mRootView.findViewById(R.id.pad_scan_success_pll);
        dialogTitle = (PTV) mRootView.findViewById(R.id.risk_verify_qr_title);
        dialogHintTextTop = (PTV) mRootView.findViewById(R.id.risk_verify_qr_hint);
        dialogHintTextSecond = (PTV) mRootView.findViewById(R.id.risk_verify_qr_scan);
        qrScanCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qrLoadFail) {
                    PassportPingback.sendPingback("psprt_qrcodechg", getRpage());
                    getQrcode();
                }
            }
        });
        qrCodeRefreshPll = (PLL) mRootView.findViewById(R.id.pad_scan_time_out_pll);
        qrCodeRefreshPb = (PB) mRootView.findViewById(R.id.pad_qr_code_refresh);
        qrCodeRefreshPb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrCodeRefreshPll.setVisibility(View.GONE);
                getQrcode();
            }
        });

        initVerifyView();
    }

    /**
     * False both before show() and after dismissal, which makes late callbacks return early.
     */
    private boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    private boolean isFromSecondVerifyPage() {
        // True only when the bundle's "psdk_key_page_from" was 61; an absent key gives 0.
        return mPageNumFrom == 61;
    }

    /**
     * Each round posts one query 2 s later on the current handler and captures that handler, so
     * callbacks drop their result once it is replaced or nulled. P01006 marks the code as scanned
     * and polls again; P01007 shows the expired panel and stops. Other failures and network errors
     * poll again, while success stops polling and logs in. With a null handler nothing is
     * scheduled.
     */
    private void laterIsQrcodeLogin(final String qrCodeConfirm) {
        if (handler != null) {
            final Handler pollHandler = handler;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PassportApi.queryQrLoginState(qrCodeConfirm, new INetReqCallback<String>() {
                        @Override
                        public void onFailed(String code, String msg) {
                            if (!isDialogShow() || handler != pollHandler) {
                                return;
                            }
                            if ("P01006".equals(code)) {
                                qrScanSuccess.setVisibility(View.VISIBLE);
                                qrCodeRefreshPll.setVisibility(View.GONE);
                                LoginManager.getInstance().setQrScanned(true);
                            } else if ("P01007".equals(code)) {
                                qrScanSuccess.setVisibility(View.GONE);
                                qrCodeRefreshPll.setVisibility(View.VISIBLE);
                                stopPolling();
                                return;
                            }
                            laterIsQrcodeLogin(qrCodeConfirm);
                        }

                        @Override
                        public void onNetworkError(Throwable e) {
                            if (!isDialogShow() || handler != pollHandler) {
                                return;
                            }
                            laterIsQrcodeLogin(qrCodeConfirm);
                        }

                        @Override
                        public void onSuccess(String qrToken) {
                            // Runs before the visibility check, so the expiry timer is cancelled
                            // even if the dialog has closed.
                            stopPolling();
                            if (!isDialogShow()) {
                                return;
                            }
                            authLogin(qrToken);
                        }
                    });
                }
            }, POLLING_PERIOD);
        }
    }

    /**
     * 二维码60s过期
     */
    private void laterRefreshQrcode() {
        // Posted on the same handler as the polls, so stopPolling also cancels this timer. When it
        // fires, it hides the scanned state, shows the refresh panel and stops polling.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    qrScanSuccess.setVisibility(View.GONE);
                    qrCodeRefreshPll.setVisibility(View.VISIBLE);
                    stopPolling();
                }
            }, REFRESH_PERIOD);
        }
    }

    /**
     * Protected; the returned value is stored as the last login way.
     */
    protected String getPageTag() {
        return TAG;
    }

    private void onDialogDismiss() {
        stopPolling();
    }

    private void onQrcodeSet(String qrCodeConfirm) {
        // A new Handler on the calling thread's Looper. It schedules the 60 s expiry and the first
        // poll 2 s later; getQrcode has already stopped any earlier handler.
        handler = new Handler();
        laterRefreshQrcode();
        laterIsQrcodeLogin(qrCodeConfirm);
    }

    public static void show(PBActivity activity, Bundle bundle) {
        new PadScanVerifyDialog(activity, bundle).show();
    }

    private void show() {
        mDialog.show();
    }

    /**
     * Spins the refresh icon while a token and image are loading; dismissRefresh hides it again.
     */
    private void showRefresh() {
        if (qrScanRefresh != null) {
            qrScanRefresh.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.psdk_phone_account_vcode_refresh_anim);
            qrScanRefresh.setAnimation(animation);
            qrScanRefresh.startAnimation(animation);
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending poll and the expiry timer. Nulling the
     * handler makes in-flight poll callbacks discard their results and turns later scheduling
     * calls into no-ops.
     */
    private void stopPolling() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
