/*
 * Shows a sign-in QR code in a pad dialog and watches it until the user signs in, the code times
 * out or an error comes back. Each showing runs getQrcode, which fetches a token; refreshQrCode
 * then loads the code image. Only once that image is set does onQrcodeSet start a 60-second
 * timeout on the shared handler and begin polling the sign-in state with the token. Poll results
 * switch between the scan-success pane and the time-out/refresh pane, and both refresh paths lead
 * back into getQrcode. onPause cancels the timeout and the polling, and onResume starts over with
 * a fresh token.
 */
package org.velreren.pad.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.open.LoginQrHelper;
import com.iqiyi.passportsdk.register.INetReqCallback;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.pad.DialogLoginActivity;
import org.velreren.pad.PadLoginUtils;

import psdk.v.PB;
import psdk.v.PDV;
import psdk.v.PLL;

import com.iqiyi.pui.dialog.PassportDialogs;

public class PadQrLoginFragment extends PadBaseFragment implements View.OnClickListener {

    private static final String TAG = "PadQrLoginFragment";

    /**
     * Time a shown code stays live before the refresh pane takes over: 60 * 1000 = 60,000 ms,
     * counted from the moment the image is set.
     */
    private static final int REFRESH_PERIOD = 60 * 1000;

    /**
     * Created on the thread that builds the fragment. It runs the timeout runnable and is also
     * handed to the polling helper, so removeRunnable and stopPolling together quiet both.
     */
    private final Handler handler = new Handler();

    private View includeView;

    private PDV ivQrLogin;
    /**
     * True after the token request or the image load fails; only then does tapping the code image
     * start a new fetch.
     */
    private boolean qrLoadFail;

    private ImageView qrLoginRefreshIv;

    private PLL qrScanSuccessPll;

    /**
     * Lets the psprt_qrcode pingback go out once per fragment instance, on the first image that
     * loads; nothing sets it back to true.
     */
    private boolean showQRSuccess = true;

    /**
     * Guards the show pingback so it goes out once per scanned code; back-to-scan and the P01007
     * reply set it true again.
     */
    private boolean isFirstShowQrCodeSuccess = true;

    // 二维码超时：隐藏扫码成功界面，显示刷新界面
    private final Runnable showTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Stopping the poll here means a scan of the expired code no longer changes the
            // screen; only the refresh button fetches a new one.
            qrScanSuccessPll.setVisibility(View.GONE);
            qrCodeRefreshPll.setVisibility(View.VISIBLE);
            stopPolling();
        }
    };

    private PLL qrCodeRefreshPll;

    /**
     * Builds a new instance and hands it to the base class's show, with the class's simple name as
     * the tag and the caller's onDefaultPage value.
     */
    public static void show(DialogLoginActivity activity, int onDefaultPage) {
        final PadQrLoginFragment fragment = new PadQrLoginFragment();
        fragment.show(activity, PadQrLoginFragment.class.getSimpleName(), onDefaultPage);
    }

    /***
     * 停止刷新动画并隐藏
     */
    private void dismissRefresh() {
        qrLoginRefreshIv.clearAnimation();
        qrLoginRefreshIv.setVisibility(View.GONE);
    }

    private View getContentView() {
        return View.inflate(mActivity, R.layout.pad_dialog_qr_layout, null);
    }

    /**
     * Starts a fresh code. It clears the failure flag and cancels the old timeout and poll first,
     * so nothing tied to the previous token can fire into the new one. Then it shows the spinning
     * refresh icon and the placeholder image and asks for a token.
     */
    private void getQrcode() {
        qrLoadFail = false;
        removeRunnable();
        stopPolling();
        showRefresh();
        qrScanSuccessPll.setVisibility(View.GONE);
        ivQrLogin.setImageResource(R.drawable.psdk_qrlogin_bg);
        String qrAction = "0";
        if (getQrAction() == 2) {
            qrAction = "1";
        }
        String loginToken = "";
        if (StringUtils2.isEmpty(loginToken)) {
            qrAction = "0";
        }
        // The two empty strings are passed as they are. On success the token goes to
        // refreshQrCode; on failure the spinner stops and the placeholder stays.
        PassportApi.getQrcodeToken(qrAction, "", "", new ICallback<String>() {
            @Override
            public void onFailed(Object data) {
                // The flag is set before the isAdded check, so it holds even if the view comes
                // back. A String payload is shown in an error dialog; anything else sends a
                // psprt_timeout pingback and a network-failure toast.
                qrLoadFail = true;
                if (!isAdded()) {
                    return;
                }
                ivQrLogin.setImageResource(R.drawable.psdk_qrlogin_bg);

                dismissRefresh();

                if (data instanceof String) {
                    PassportDialogs.showErrorDialog(mActivity, (String) data, null, "");
                } else {
                    PassportPingback.sendPingback("psprt_timeout", getRpage());
                    ToastHelper.showToast(PadQrLoginFragment.this.mActivity, R.string.psdk_tips_network_fail_and_try);
                }

            }

            @Override
            public void onSuccess(String data) {
                // Callbacks can arrive after the fragment has left its activity, so the async
                // handlers here return early in that case and leave detached views alone.
                if (!isAdded()) {
                    return;
                }
                refreshQrCode(data);
            }
        });

    }

    /**
     * Subclasses can override this. getQrcode turns 2 into the action string "1", and
     * refreshQrCode passes the raw value into the code's URI.
     */
    protected int getQrAction() {
        return 0;
    }

    private void initView() {
        ivQrLogin = (PDV) includeView.findViewById(R.id.iv_qrlogin);
        // Opting out of force-dark on API 29+ keeps the system from recoloring the code, which
        // could make it unreadable to a scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ivQrLogin.setForceDarkAllowed(false);
        }
        qrLoginRefreshIv = (ImageView) includeView.findViewById(R.id.iv_qrlogin_refresh);
        qrScanSuccessPll = (PLL) includeView.findViewById(R.id.pad_scan_success_pll);
        // The back-to-scan button goes through this fragment's onClick; the image and refresh
        // button use inline listeners.
        includeView.findViewById(R.id.pad_back_to_scan).setOnClickListener(this);

        ivQrLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps on a code that loaded are ignored; after a failed load, the image itself
                // becomes the retry button.
                if (qrLoadFail) {
                    getQrcode();
                }
            }
        });

        qrCodeRefreshPll = (PLL) includeView.findViewById(R.id.pad_scan_time_out_pll);

        PB padQrCodeRefresh = (PB) includeView.findViewById(R.id.pad_qr_code_refresh);
        padQrCodeRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the time-out pane first leaves only the spinner visible while the new
                // token loads.
                qrCodeRefreshPll.setVisibility(View.GONE);
                getQrcode();
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.pad_back_to_scan) {
            // 重置为第一次扫码
            isFirstShowQrCodeSuccess = true;
            // Clears the scanned mark in LoginManager so the new code starts from an unscanned
            // state.
            LoginManager.getInstance().setQrScanned(false);
            qrScanSuccessPll.setVisibility(View.GONE);
            getQrcode();
        }
    }

    /**
     * Hands the shared handler and the token to LoginQrHelper, which reports back through onFailed
     * with a code and message, onNetworkError or onSuccess.
     */
    private void laterIsQrcodeLogin(String qrCodeToken) {
        LoginQrHelper.pollLoginState(handler, qrCodeToken, new INetReqCallback<String>() {
            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) {
                    return;
                }

                // P01006 shows the scan-success pane and cancels the 60-second timeout, so a
                // scanned code is not swapped for the refresh pane.
                if ("P01006".equals(code)) {
                    qrScanSuccessPll.setVisibility(View.VISIBLE);
                    // 刷的首次
                    if (isFirstShowQrCodeSuccess) {
                        isFirstShowQrCodeSuccess = false;
                        // 发pingback
                        PingbackSender.sendShowPingback(getRpage());
                    }

                    removeRunnable();
                    LoginManager.getInstance().setQrScanned(true);
                    DebugLog2.logLoginType(mActivity.getRpage(), "pqr");
                } else if ("P01007".equals(code)) {
                    isFirstShowQrCodeSuccess = true;
                    qrScanSuccessPll.setVisibility(View.GONE);
                    LoginManager.getInstance().setQrScanned(false);
                    getQrcode();
                } else {
                    if (!StringUtils2.isEmpty(msg)) {
                        PassportDialogs.showTipsDialog(mActivity, msg, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        qrCodeRefreshPll.setVisibility(View.VISIBLE);
                                        qrScanSuccessPll.setVisibility(View.GONE);
                                    }
                                });
                        DebugLog2.recordFail(getRpage());
                    } else {
                        qrCodeRefreshPll.setVisibility(View.VISIBLE);
                        qrScanSuccessPll.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNetworkError(Throwable e) {
                if (!isAdded()) {
                    return;
                }
                // Handled like an unknown code with a message: a failure record, then the refresh
                // pane once the dialog closes.
                DebugLog2.recordFail(getRpage());
                PassportDialogs.showTipsDialog(mActivity, mActivity.getString(R.string.psdk_tips_network_fail_and_try),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            qrCodeRefreshPll.setVisibility(View.VISIBLE);
                            qrScanSuccessPll.setVisibility(View.GONE);
                        }
                    });
            }

            @Override
            public void onSuccess(String msg) {
                // The last login way is saved before the isAdded check, so it is recorded even if
                // the fragment is gone by the time sign-in succeeds.
                LoginWayUtil.saveLastLoginWay(TAG);
                if (!isAdded()) {
                    return;
                }
                // 扫码登录成功切换界面
                PadLoginUtils.INSTANCE.sendPadShowPingBack("mbaqrlgnok");
                doUnderTakeAndFinishActivity();
            }
        });
    }

    private void laterRefreshQrcode() {
        // Posts showTimeOutRunnable to fire once, 60,000 ms from now; getQrcode, onPause and the
        // P01006 reply remove it.
        handler.postDelayed(showTimeOutRunnable, REFRESH_PERIOD);
    }

    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        // The layout must be inflated before initView, which looks up every view from includeView.
        includeView = getContentView();
        DebugLog2.log(TAG, "onCreateContentView");
        initView();

        return includeView;
    }

    /**
     * Runs only after the image is on screen, so the 60-second window and the polling both start
     * with a visible code.
     */
    private void onQrcodeSet(final String qrCodeToken) {
        laterRefreshQrcode();
        laterIsQrcodeLogin(qrCodeToken);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both are stopped so a paused screen neither times out nor keeps polling; onResume
        // fetches a new token rather than resuming the old one.
        removeRunnable();
        stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        getQrcode();
    }

    /***
     * 刷新二维码
     */
    private void refreshQrCode(final String qrCodeToken) {
        // Builds the image URI from the literal "220", the token and getQrAction, then loads it
        // with a listener that decides the next step.
        ivQrLogin.setImageURI(PassportUtil
            .getLoginQrcodeURI("220", qrCodeToken, getQrAction()), new BaseControllerListener() {

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failed image leaves the token unused: no timeout and no poll start, and the
                // placeholder doubles as a retry tap.
                qrLoadFail = true;
                if (!isAdded()) {
                    return;
                }
                ivQrLogin.setImageResource(R.drawable.psdk_qrlogin_bg);
                dismissRefresh();
                // Logs the throwable's text, or "nul" when there is none.
                PassportLog.logPassport(TAG, throwable != null ? throwable.toString() : "nul");
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                if (!isAdded()) {
                    return;
                }
                dismissRefresh();
                // Both panes are hidden so that only the fresh code shows.
                qrCodeRefreshPll.setVisibility(View.GONE);
                qrScanSuccessPll.setVisibility(View.GONE);
                // 二维码加载成功

                onQrcodeSet(qrCodeToken);
                if (showQRSuccess) {
                    PassportPingback.sendPingback("psprt_qrcode", getRpage());
                    showQRSuccess = false;
                }
            }

        });
    }

    /**
     * Cancels only a pending timeout; a running poll is left to stopPolling.
     */
    private void removeRunnable() {
        handler.removeCallbacks(showTimeOutRunnable);
    }

    @Override
    public String getRpage() {
        // Fixed page name used by this fragment's pingbacks and failure records.
        return "login_page";
    }

    /***
     * 显示刷新
     */
    private void showRefresh() {
        // Loads a fresh animation on each call and both attaches and starts it on the refresh
        // icon; dismissRefresh clears it again.
        qrLoginRefreshIv.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(
            mActivity, R.anim.psdk_phone_account_vcode_refresh_anim);
        qrLoginRefreshIv.setAnimation(anim);
        qrLoginRefreshIv.startAnimation(anim);
    }

    private void stopPolling() {
        // Switches polling off through LoginQrHelper (the sign-in data stays). pollLoginState is called
        // again for each new token.
        LoginQrHelper.resetPolling(false);
    }
}
