/*
 * Shows the account settings page of a logged-in user: name, avatar, bound phone and email, the
 * password entry, the primary-device and device-protection rows, a fingerprint-login switch and
 * logout. onViewCreated binds the views, hides rows the platform turns off and calls refreshData,
 * which runs again each time the page is shown. Primary-device and online-device data come from
 * MdeviceApi and are kept in the MdeviceCache singleton. A tap on a row whose data is not cached
 * yet starts a fetch tagged with a CLICK_* code, and the success callback finishes that tap by
 * dispatching on the code. mDeviceManagementState holds the protection state derived from those
 * fetches and decides where the protection rows lead, while a shared counter keeps one loading bar
 * up as long as any request is pending.
 */
package org.velreren.android.video.ui.account.mdevice;

import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import org.velreren.android.video.ui.account.UiId;
import com.iqiyi.pui.base.PUIPage;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.BindInfoApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.thirdparty.common.ThirdPartyHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import psdk.v.PDV;
import psdk.v.PLL;
import psdk.v.PTV;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Page hosted by mActivity that also acts as the click listener for the rows wired through
 * setOnClickListening and for the fingerprint row; the other rows get anonymous listeners that are
 * replaced on every refresh.
 */
public class PhoneUnderLoginUI extends PUIPage implements View.OnClickListener {

    /**
     * Used as the log prefix when the fingerprint receiver fails to read its extras.
     */
    public static final String TAG = "PhoneUnderLoginUI: ";
    public static final String UI_ACTION = "UI_ACTION";
    /**
     * The CLICK_* codes record which tap started a primary-device fetch, so getMdeviceInfo can
     * finish it once data arrives. CLICK_NONE only refreshes labels, CLICK_NONE_DM reruns
     * deviceManagement, and CLICK_PROTECT versus CLICK_LOGIN_PROTECT also picks the pingback and
     * the target page in onClickProtect.
     */
    private static final int CLICK_NONE_DM = 6;
    private static final int CLICK_NONE = 0;
    private static final int CLICK_PROTECT = 1;
    private static final int CLICK_PHONE = 2;
    private static final int CLICK_MDEVICE = 3;
    private static final int CLICK_PASSWORD = 4;
    private static final int CLICK_LOGIN_PROTECT = 7;
    /**
     * Root view passed to onViewCreated; every lookup in this class goes through it, so findView
     * must run before any other view work.
     */
    private View includeView = null;
    private TextView tv_bind_phone, tv_open_protect, tv_pwdset, tv_emailset, tv_mdset;
    private TextView tv_username;
    private PDV iv_phone_avatar;
    private LinearLayout bind_phone_layout;
    private View tv_bind_phone_arrow, ll_user_pwd, ll_user_device, ll_user_email, line_mdevice, mLoginDeviceManger;
    private PTV line_login_protect;
    private PLL ll_login_protect;
    /**
     * Protection state. It is 0 until known; 1 means protection is on and 3 means it is off but
     * can be turned on (both derived from online-device data); 2 means the primary device is not
     * of type 1 and a tap leads to phone verification first. Each assignment is mirrored into
     * MdeviceCache.setProtectState.
     */
    private int mDeviceManagementState;
    private UserTracker userTracker;

    //Finger Login
    private PLL mFingerLoginLayout;
    private PTV mFingerLoginView;
    /**
     * Created on the first registration and reused, so unRegisterReceiver removes the same
     * instance that was registered; it listens for the outcome of fingerprint registration.
     */
    private FingerRegisterReceiver mFingerReceiver;

    /**
     * Number of loading requests still pending. The bar is shown on the step from 0 to 1 and
     * dismissed on the step from 1 to 0, so overlapping fetches share a single bar.
     */
    private AtomicInteger sameLoadingCount = new AtomicInteger();

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_under_login_new;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        // Without a login the activity closes at once and none of the setup below runs, so no
        // views are bound, no tracker is started and no receiver is registered.
        if (!PassportManager.isLogin()) {
            mActivity.finish();
        } else {
            // The order matters: views must be bound before the listeners, the region hiding and
            // refreshData touch them.
            findView();
            setOnClickListener();
            initRegion();
            refreshData();
            startUserTrack();
            PassportPingback.show(getRpage());
            PViewConfig.apply(mActivity);
            // Registered only on the logged-in path; onDestroyView removes it when the receiver
            // exists.
            registerReceiver();
        }
    }

    private void registerReceiver() {
        if (mFingerReceiver == null) {
            mFingerReceiver = new FingerRegisterReceiver();
        }
        // Uses the app-local broadcast manager, so only broadcasts sent through
        // LocalBroadcastManager inside this process reach the receiver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFingerReceiver, new IntentFilter("IPassport.BroadCast.Finger.Register"));
    }

    private void unRegisterReceiver() {
        // A page that finished before registering never created the receiver, and this guard skips
        // the unregister for it.
        if (mFingerReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFingerReceiver);
        }
    }

    /**
     * Page name attached to the click pingbacks recorded here.
     */
    private String getRpage() {
        return "setting_account";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page becomes visible again it reloads every row and starts a new tracker; while
        // hidden the tracker is stopped and released.
        if (!hidden) {
            refreshData();
            startUserTrack();
        } else {
            stopUserTrack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tracker and receiver are released together with the view, so no callback from either
        // touches views that are gone.
        stopUserTrack();
        unRegisterReceiver();
    }

    private void startUserTrack() {
        // The callback closes the activity when a user change leaves nobody logged in, so the page
        // does not keep showing data of a logged-out account.
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldInfo, UserInfo newInfo) {
                if (!PassportManager.isLogin()) {
                    mActivity.finish();
                }
            }
        };
    }

    private void stopUserTrack() {
        // Clearing the reference makes a second stop harmless and lets the next startUserTrack
        // create a fresh tracker.
        if (userTracker != null) {
            userTracker.stopTracking();
            userTracker = null;
        }
    }

    /**
     * Binds every view field from includeView. It always returns false, and the caller ignores the
     * result.
     */
    public boolean findView() {
        tv_username = (TextView) includeView.findViewById(R.id.tv_username);
        iv_phone_avatar = (PDV) includeView.findViewById(R.id.iv_phone_avatar);
        tv_bind_phone = (TextView) includeView.findViewById(R.id.tv_bind_phone);
        bind_phone_layout = (LinearLayout) includeView.findViewById(R.id.bind_phone_layout);
        ll_user_pwd = includeView.findViewById(R.id.ll_user_pwd);
        mLoginDeviceManger = includeView.findViewById(R.id.ll_user_protect);
        tv_bind_phone_arrow = includeView.findViewById(R.id.tv_bind_phone_arrow);
        tv_pwdset = (TextView) includeView.findViewById(R.id.tv_pwdset);
        tv_open_protect = (TextView) includeView.findViewById(R.id.tv_open_protect);
        ll_user_device = includeView.findViewById(R.id.ll_user_device);
        tv_mdset = (TextView) includeView.findViewById(R.id.tv_mdset);
        ll_user_email = includeView.findViewById(R.id.ll_user_email);
        tv_emailset = (TextView) includeView.findViewById(R.id.tv_emailset);
        line_mdevice = includeView.findViewById(R.id.line_mdevice);
        line_login_protect = (PTV) includeView.findViewById(R.id.line_login_protect);
        ll_login_protect = (PLL) includeView.findViewById(R.id.ll_login_protect);
        mFingerLoginLayout = (PLL) includeView.findViewById(R.id.ll_login_finger_switch);
        mFingerLoginView = (PTV) includeView.findViewById(R.id.ll_login_finger_text);
        return false;
    }

    public boolean setOnClickListener() {
        setOnClickListening(R.id.edit_info_layout);
        setOnClickListening(R.id.bind3rd_layout);
        // The logout row is wired only when the account manager allows login; otherwise it is
        // hidden. The method always returns false.
        if (PassportManager.getAccountManager().isLoginEnabled()) {
            setOnClickListening(R.id.phone_my_setting_exit_login);
        } else {
            if (includeView != null) {
                includeView.findViewById(R.id.phone_my_setting_exit_login).setVisibility(View.GONE);
            }
        }
        return false;
    }

    private void setOnClickListening(int resId) {
        // Ids missing from the inflated layout are skipped, so a layout without one of these rows
        // does not fail here.
        if (includeView != null && includeView.findViewById(resId) != null) {
            includeView.findViewById(resId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The fingerprint row reaches this method because refreshData sets
        // this page as its listener when fingerprints are supported.
        int id = v.getId();
        if (id == R.id.edit_info_layout) {
            // 修改个人信息
            PassportPingback.recordClick("setting_account_info", getRpage());
            // The page is opened with Integer 0 as its extra argument.
            mActivity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), Integer.valueOf(0));
        } else if (id == R.id.bind3rd_layout) {
            // 绑定管理
            mActivity.openUIPage(UiId.SNSBINDLIST.ordinal());
        } else if (id == R.id.phone_my_setting_exit_login) {
            PassportPingback.recordClick("settings_logout", "settings");
            // Logout goes through the passport module; see doLogout.
            doLogout();
        } else if (id == R.id.ll_login_finger_switch){
            changeFingerState();
        }
    }

    private void doLogoutCheck() {
        // Opens the logout page with is_open_logout false; doLoginLogout differs only by passing
        // true.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_open_logout", false);
        mActivity.openUIPage(UiId.ACCOUNT_LOGOUT_PAGE.ordinal(), bundle);
    }

    private void doLoginLogout() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_open_logout", true);
        mActivity.openUIPage(UiId.ACCOUNT_LOGOUT_PAGE.ordinal(), bundle);
    }

    /**
     * Handles taps on the device-management row (CLICK_PROTECT) and the login-protect row
     * (CLICK_LOGIN_PROTECT). Any other code records no pingback, and without cached data it is
     * passed on to the fetch.
     */
    private void onClickProtect(int click) {

        if (click == CLICK_PROTECT) {
            PassportPingback.recordClick("dev_admin", getRpage());
        } else if (click == CLICK_LOGIN_PROTECT) {
            PassportPingback.recordClick("dev_protin", getRpage());
        }

        // With no primary-device data yet, the tap is delegated to a fetch whose success callback
        // calls this method again with the same code, so navigation waits for the data.
        if (MdeviceCache.getInstance().getMdeviceInfo() == null) {
            getMdeviceInfo(click);
        } else {
            Bundle bundle = new Bundle();
            // States 1 and 3 lead to the same pages, and state 2 goes through verification. State
            // 0 matches no case, so a tap made while the state is still unknown does nothing.
            switch (mDeviceManagementState) {
                case 1:
                    bundle.putBoolean("isNeedRefreshData", false);
                    if (click == CLICK_PROTECT) {
                        mActivity.openUIPage(UiId.ACCOUNT_PROTECT.ordinal(), bundle);
                    } else if (click == CLICK_LOGIN_PROTECT) {
                        mActivity.openUIPage(UiId.TRUST_DEVICE.ordinal(), bundle);
                    }
                    break;
                case 2:
                    // When ScreenCapture.isJailBreak() reports true, only a notice dialog with no
                    // action is shown.
                    if (ScreenCapture.isJailBreak()) {
                        //越狱手机
                        ConfirmDialog.show(mActivity, getString(R.string.psdk_account_phonenumber_root), null, "");
                    } else if (!ScreenCapture.isNotEmpty(PassportUserInfo.getPhoneNumber())) {
                        // With no bound phone, the bind-phone page replaces this page instead of
                        // being stacked on it.
                        mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), null);
                    } else {
                        //验证手机号码进行保护
                        PassportPingback.show("dev_verify");
                        ConfirmDialog.show(mActivity, getString(R.string.psdk_frequent_operation_tip), getString(R.string.psdk_device_management_tip),
                                getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.recordClick("dev_verifycncl", "dev_verify");
                                    }
                                }, getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.recordClick("dev_verifygo", "dev_verify");
                                        if (click == CLICK_PROTECT) {
                                            // Verify type 1 stands for the device-management row
                                            // and 5 for the login-protect row; it is stored in
                                            // MdeviceCache before the verification entrance
                                            // replaces this page.
                                            MdeviceCache.getInstance().setVerifyType(1);
                                        } else {
                                            MdeviceCache.getInstance().setVerifyType(5);
                                        }
                                        Bundle twoBundle = new Bundle();
                                        twoBundle.putString("phoneNumber", PassportUserInfo.getPhoneNumber());
                                        mActivity.replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), twoBundle);
                                    }
                                });
                    }
                    break;
                case 3:
                    // Same targets as state 1; the two states differ only in the label and colour
                    // set by getOnlineDeviceInfo.
                    bundle.putBoolean("isNeedRefreshData", false);
                    if (click == CLICK_PROTECT) {
                        mActivity.openUIPage(UiId.ACCOUNT_PROTECT.ordinal(), bundle);
                    } else if (click == CLICK_LOGIN_PROTECT) {
                        mActivity.openUIPage(UiId.TRUST_DEVICE.ordinal(), bundle);
                    }
                    break;
            }
        }

    }

    private void onClickMPhone(MdeviceInfo mdeviceInfo) {
        // The caller must pass non-null data, since its fields are read without a check. The
        // change-phone page opens only when editing is allowed and the server flag equals 1;
        // otherwise the phone-number page opens with action 2 and the server's area code.
        if (PassportHelper.isOpenEditPhone() && mdeviceInfo.changePhoneFlag == 1) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMdeviceChangePhone", true);
            mActivity.openUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("areaCode", mdeviceInfo.area_code);
            bundle.putString("phoneNumber", PassportUserInfo.getPhoneNumber());
            bundle.putInt("page_action_number", 2);
            mActivity.openUIPage(UiId.PHONENUMBER.ordinal(), bundle);
        }
    }

    private void onClickPassword() {
        //flag 4
        MdeviceCache.getInstance().setModifyPwdCall(ModifyPwdCall.withType(4));
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PassportUserInfo.getPhoneNumber());
        bundle.putString("email", PassportUserInfo.getEmail());
        bundle.putString("areaCode", PassportUserInfo.getAreaCode());
        bundle.putInt("page_action_vcode", 11);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void refreshData() {
        // The keyboard is hidden first, then the login is checked again, because this also runs
        // each time the page is shown.
        PassportHelper.hideSoftkeyboard(mActivity);

        if (!PassportManager.isLogin()) {
            mActivity.finish();
        } else {
            showUserInfo();
            saveBindInfo();

            // Master-device branch: the device row is shown, and taps on the device and password
            // rows wait for primary-device data. The phone row is filled later by the
            // getMdeviceInfo callback.
            if (PassportHelper.isOpenMasterDevice()) {
                ll_user_device.setVisibility(View.VISIBLE);
                line_mdevice.setVisibility(View.VISIBLE);
                //获取主设备信息
                ll_user_device.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MdeviceCache.getInstance().getMdeviceInfo() == null) {
                            getMdeviceInfo(CLICK_MDEVICE);
                        } else {
                            PhonePrimaryDeviceUI.toPrimaryDeviceUI(mActivity, MdeviceCache.getInstance().getMdeviceInfo());
                        }
                    }
                });

                // Initial fetch that only labels the device and phone rows; CLICK_NONE makes the
                // success path navigate nowhere.
                getMdeviceInfo(CLICK_NONE);

                ll_user_pwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MdeviceCache.getInstance().getMdeviceInfo() == null) {
                            getMdeviceInfo(CLICK_PASSWORD);
                        } else {
                            onClickPassword();
                        }
                    }
                });
            } else {

                // Without the master-device feature, the phone row is filled right here from
                // PassportUserInfo, using the area code from the user info manager.
                ll_user_device.setClickable(false);
                ll_user_device.setVisibility(View.GONE);
                line_mdevice.setVisibility(View.GONE);

                ll_user_pwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickPassword();
                    }
                });

                if (TextUtils.isEmpty(PassportUserInfo.getPhoneNumber())) {
                    tv_bind_phone.setText(mActivity.getString(R.string.psdk_phone_my_account_user_not_bind));
                    tv_bind_phone_arrow.setVisibility(View.VISIBLE);
                    bind_phone_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转绑定手机页面
                            PassportPingback.recordClick("setting_account_phone", getRpage());
                            jumpToSaftyPageToBindPhone();
                        }
                    });
                } else {
                    // Here a bound phone is shown but cannot be tapped; only the master-device
                    // path offers changing it.
                    tv_bind_phone.setText(getFormatPhone(PassportManager.getUserInfoManager().getAreaCode(), PassportUserInfo.getPhoneNumber()));
                    bind_phone_layout.setClickable(false);
                    tv_bind_phone_arrow.setVisibility(View.GONE);
                }
            }
            // Runs on both branches. If the cache is still empty at this point, it issues its own
            // fetch with CLICK_NONE_DM, and the shared counter keeps one loading bar for both
            // requests.
            deviceManagement();

            // The email rows stay visible only when email binding is enabled and isTaiwanMode()
            // holds; if either check fails, both the row and its divider are hidden.
            if (!PassportManager.getAccountManager().isEmailBindEnabled() || !PassportManager.getRegionManager().isTaiwanMode()) {
                includeView.findViewById(R.id.ll_user_email).setVisibility(View.GONE);
                includeView.findViewById(R.id.line_email).setVisibility(View.GONE);
            }

            // When fingerprints are not supported, the row keeps the visibility the layout gives
            // it.
            if (ThirdPartyHelper.isFingerSupported()){
                mFingerLoginLayout.setVisibility(View.VISIBLE);
                checkFingerLoginSwitch();
                mFingerLoginLayout.setOnClickListener(this);
            }

        }
    }

    private void changeFingerState() {
        if (isAdded()) {
            // The selected state of mFingerLoginView stands for fingerprint login being on. A
            // selected switch offers to turn it off, and an unselected one starts registration;
            // taps after the page is detached are ignored.
            if (mFingerLoginView.isSelected()) {
                doLogoutStuff();
            } else {
                guideRegisterFinger();
            }
        }
    }

    private void guideRegisterFinger() {
        // Started with request code 1000. A successful registration is reported back through
        // FingerRegisterReceiver; onActivityResult here only calls super.
        PassportFingerLoginActivity.start(mActivity, 1000);
    }

    private void doLogoutStuff() {
        if (isAdded()) {
            // Confirmation dialog whose cancel button does nothing; only the OK button starts the
            // fingerprint logout.
            ConfirmDialog.show(mActivity, "", mActivity.getString(R.string.psdk_confirm_logout_finger),
                    mActivity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.showLoginLoadingBar(null);
                            ThirdPartyHelper.logoutFinger(new PassportActionCallback() {
                                @Override
                                public void onSuccess() {
                                    // Every result callback checks isAdded before touching the
                                    // activity or views, because the answer can come back after
                                    // the page was detached.
                                    if (isAdded()) {
                                        mActivity.dismissLoadingBar();
                                        // View changes are posted to the view's message queue, so
                                        // they run on the main thread whichever thread delivers
                                        // the callback.
                                        mFingerLoginView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mFingerLoginView.setSelected(false);
                                                PassportManager.getToastManager().
                                                        showToast(PassportManager.getApplicationContext(),
                                                                mActivity.getString(R.string.psdk_logout_finger_success));
                                                // The registered flag is cleared only on success,
                                                // keeping it in step with the unselected switch.
                                                ThirdPartyHelper.setFingerRegistered(false);
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onFailed(String errorCode, String message) {
                                    if (isAdded()) {
                                        mActivity.dismissLoadingBar();
                                        mFingerLoginView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On failure the switch is put back to selected,
                                                // since fingerprint login is still on.
                                                mFingerLoginView.setSelected(true);
                                                PassportManager.getToastManager().
                                                        showToast(PassportManager.getApplicationContext(),
                                                                mActivity.getString(R.string.psdk_logout_finger_failed));
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onNetworkError() {
                                    if (isAdded()) {
                                        // A network error dismisses the bar and shows a toast but
                                        // leaves the switch as it was.
                                        mActivity.dismissLoadingBar();
                                        PassportManager.getToastManager().
                                                showToast(PassportManager.getApplicationContext(),
                                                        mActivity.getString(R.string.psdk_net_err));
                                    }
                                }
                            });
                        }
                    });
        }
    }

    private void checkFingerLoginSwitch() {
        // The local flag is sent as 1 when enabled and 2 when not, and the result decides the row.
        // Success selects the switch, a failure unselects it, and a network error hides the whole
        // row; for example, with the flag true and a successful reply, the row shows selected.
        boolean isFingerLogin = PassportSession.getInstance().isFingerLoginEnabled();
        int setFingerLoginSwitch = isFingerLogin ? 1 : 2;
        PassportSession.getInstance().setFingerLogin(setFingerLoginSwitch, new PassportActionCallback() {
            @Override
            public void onSuccess() {
                mFingerLoginLayout.setVisibility(View.VISIBLE);
                mFingerLoginView.setSelected(true);
            }

            @Override
            public void onFailed(String errorCode, String message) {
                mFingerLoginLayout.setVisibility(View.VISIBLE);
                mFingerLoginView.setSelected(false);
            }

            @Override
            public void onNetworkError() {
                mFingerLoginLayout.setVisibility(View.GONE);
            }
        });
    }

    private void saveBindInfo() {
        // Copies the server's bindType onto the cached login response; a failure is ignored, and
        // the previous value stays.
        BindInfoApi.queryBindInfo(new ResultCallback<UserBindInfo>() {
            @Override
            public void onSuccess(UserBindInfo data) {
                PassportManager.getUserInfoManager().getLoginResponse().bind_type = data.bindType;
            }

            @Override
            public void onFailed(Object error) {

            }
        });
    }

    /**
     * Fetches primary-device data, caches it, fills the device and phone rows, and then completes
     * the pending tap named by clickWhat. Every call pairs one showSameLoading with exactly one
     * dismissSameLoading on either callback path.
     */
    private void getMdeviceInfo(final int clickWhat) {
        showSameLoading();
        // The phone text stays hidden until data arrives; the success path shows it again.
        tv_bind_phone.setVisibility(View.GONE);

        MdeviceApi.queryMdeviceInfo(new ResultCallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo data) {
                if (data == null) {
                    // A null payload goes down the failure path, so the loading counter is still
                    // decremented and the retry listener is installed.
                    onFailed(null);
                } else {
                    // Cached before the isAdded check, so later taps can reuse the data even if
                    // this page was detached meanwhile.
                    MdeviceCache.getInstance().setMdeviceInfo(data);
                    dismissSameLoading();
                    if (isAdded()) {

                        // Device types 1, 2 and 3 map to their labels; any other value leaves the
                        // label unchanged.
                        if (MdeviceCache.getInstance().getMdeviceInfo().primaryDeviceType == 1) {
                            tv_mdset.setText(R.string.psdk_account_primarydevice_benji);
                        } else if (MdeviceCache.getInstance().getMdeviceInfo().primaryDeviceType == 2) {
                            tv_mdset.setText(R.string.psdk_account_primarydevice_nobenji);
                        } else if (MdeviceCache.getInstance().getMdeviceInfo().primaryDeviceType == 3) {
                            // 未设置
                            tv_mdset.setText(R.string.psdk_phone_my_account_user_set);
                        }

                        tv_bind_phone.setVisibility(View.VISIBLE);

                        String phoneNumber = PassportUserInfo.getPhoneNumber();
                        //绑定手机的操作
                        if (TextUtils.isEmpty(phoneNumber)) {
                            //没有绑定手机
                            tv_bind_phone.setText(mActivity.getString(R.string.psdk_phone_my_account_user_not_bind));
                            tv_bind_phone_arrow.setVisibility(View.VISIBLE);

                            bind_phone_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //跳转绑定手机页面
                                    PassportPingback.recordClick("setting_account_phone", getRpage());
                                    jumpToSaftyPageToBindPhone();
                                }
                            });
                        } else {
                            // The phone is formatted with the area code from the response, not the
                            // one kept in the user info manager.
                            tv_bind_phone.setText(getFormatPhone(data.area_code, phoneNumber));
                            tv_bind_phone_arrow.setVisibility(View.VISIBLE);

                            if (PassportHelper.isOpenEditPhone()) {
                                bind_phone_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.recordClick("setting_account_phone", getRpage());
                                        jumpToSaftyPageToChangePhone();
                                    }
                                });
                            } else {
                                bind_phone_layout.setClickable(false);
                                tv_bind_phone_arrow.setVisibility(View.GONE);
                            }
                        }

                        // Finishes the tap that triggered the fetch. For example, a tap on the
                        // password row with an empty cache calls getMdeviceInfo(CLICK_PASSWORD),
                        // and once data is cached onClickPassword runs; CLICK_NONE matches no
                        // case.
                        switch (clickWhat) {
                            case CLICK_PROTECT:
                                onClickProtect(CLICK_PROTECT);
                                break;
                            case CLICK_PHONE:
                                if (TextUtils.isEmpty(phoneNumber)) {
                                    jumpToSaftyPageToBindPhone();
                                } else {
                                    jumpToSaftyPageToChangePhone();
                                }
                                break;
                            case CLICK_MDEVICE:
                                PhonePrimaryDeviceUI.toPrimaryDeviceUI(mActivity, MdeviceCache.getInstance().getMdeviceInfo());
                                break;
                            case CLICK_PASSWORD:
                                onClickPassword();
                                break;
                            case CLICK_NONE_DM:
                                deviceManagement();
                                break;
                            case CLICK_LOGIN_PROTECT:
                                onClickProtect(CLICK_LOGIN_PROTECT);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                // On failure the loading count is released, and a tap on the phone row retries
                // with CLICK_PHONE. The success of that retry opens the bind or change flow
                // depending on whether a phone number is present.
                dismissSameLoading();
                if (isAdded()) {
                    bind_phone_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.recordClick("setting_account_phone", getRpage());
                            getMdeviceInfo(CLICK_PHONE);
                        }
                    });
                }
            }
        });
    }

    private void jumpToSaftyPageToBindPhone() {
        //跳转绑定手机页面
        Bundle bundle = new Bundle();
        // Binding sends only the email with action 2, since no phone number exists yet.
        bundle.putString("email", PassportUserInfo.getEmail());
        bundle.putInt("page_action_vcode", 2);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    private void jumpToSaftyPageToChangePhone() {
        // Changing the phone sends the current phone, area code and email with action 7.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PassportUserInfo.getPhoneNumber());
        bundle.putString("areaCode", PassportUserInfo.getAreaCode());
        bundle.putString("email", PassportUserInfo.getEmail());
        bundle.putInt("page_action_vcode", 7);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * isClick false only refreshes the protect label and records the state as 1 or 3. isClick true
     * skips the label update, records the state when none is known yet and routes the tap through
     * onClickProtect.
     */
    private void getOnlineDeviceInfo(final boolean isClick, final int click) {
        // Shares the loading counter with getMdeviceInfo, so a bar already on screen is not shown
        // twice.
        showSameLoading();
        MdeviceApi.queryOnlineDeviceInfo(new ResultCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo data) {
                if (data == null) {
                    // A null payload goes down the failure path, which releases the loading count.
                    onFailed(null);
                } else {
                    // Cached first, so the tap listeners in deviceManagement skip the fetch next
                    // time.
                    MdeviceCache.getInstance().setOnlineDeviceInfo(data);
                    dismissSameLoading();
                    if (isAdded()) {

                        if (!isClick) {
                            if (MdeviceCache.getInstance().getOnlineDeviceInfo().protectEnabled) {
                                tv_open_protect.setText(R.string.psdk_device_management_protect);
                                // On and off get different label texts and colours; the state is
                                // set in step with the label.
                                tv_open_protect.setTextColor(Color.parseColor("#0bbe06"));
                                //1.保护已开启
                                MdeviceCache.getInstance().setProtectState(1);
                                mDeviceManagementState = 1;
                            } else {
                                tv_open_protect.setText(R.string.psdk_device_management_not_protect);
                                tv_open_protect.setTextColor(Color.parseColor("#eb3f25"));
                                //3.保护未开启，但是可以开启
                                MdeviceCache.getInstance().setProtectState(3);
                                mDeviceManagementState = 3;
                            }
                        }

                        if (isClick) {
                            if (mDeviceManagementState == 0) {
                                // A state already set by an earlier fetch or by deviceManagement
                                // is kept; only an unknown state (0) is derived from the fresh
                                // data, without touching the label.
                                mDeviceManagementState = data.protectEnabled ? 1 : 3;
                                MdeviceCache.getInstance().setProtectState(mDeviceManagementState);
                            }
                            onClickProtect(click);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                // A failure only releases the loading count. The tap is dropped and the state is
                // unchanged, so the next tap retries while the cache stays empty or the state is
                // 0.
                dismissSameLoading();
            }
        });
    }

    private void showSameLoading() {
        // getAndIncrement returns the old value, so only the first of overlapping calls shows the
        // bar. Two fetches move the count 0→1 (shown) and then 1→2 (no second bar).
        if (sameLoadingCount.getAndIncrement() == 0) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
    }

    private void dismissSameLoading() {
        // decrementAndGet returns the new value, so the bar closes only when the last pending
        // request ends (2→1 keeps it, 1→0 dismisses it).
        if (sameLoadingCount.decrementAndGet() == 0) {
            mActivity.dismissLoadingBar();
        }
    }

    /**
     * Formatting is delegated to FormatStringUtils with the area code and phone as given.
     */
    private String getFormatPhone(String areaCode, String phone) {
        return FormatStringUtils.getFormatNumber(areaCode, phone);
    }

    private void showUserInfo() {

        String nickname = PassportUserInfo.getUserName();
        // The nickname is preferred, with the account name as the fallback. If both are empty, the
        // text keeps whatever it showed before.
        if (!ScreenCapture.isEmpty(nickname)) {
            tv_username.setText(nickname);
        } else if (!ScreenCapture.isEmpty(PassportManager.getUserInfoManager().getUserAccount())) {
            tv_username.setText(PassportManager.getUserInfoManager().getUserAccount());
        }

        String userIcon = PassportUserInfo.getUserIcon();
        // A non-empty icon string is parsed as a URI; otherwise the default login image is shown.
        if (!ScreenCapture.isEmpty(userIcon)) {
            iv_phone_avatar.setImageURI(Uri.parse(userIcon));
        } else {
            iv_phone_avatar.setImageResource(R.drawable.psdk_my_main_login_img);
        }

        String email = PassportUserInfo.getEmail();
        // Either way, a tap opens the same web security page. A present email is shown formatted
        // and opens it in change-mail mode, while an absent one shows the set prompt and opens it
        // in bind-mail mode.
        if (!ScreenCapture.isEmpty(email)) {
            tv_emailset.setText(FormatStringUtils.getFormatEmail(email));

            ll_user_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.recordClick("setting_account_mail", getRpage());
                    PWebViewActivity.start(mActivity, "http://m.video.example/m5/security/verifyMode.html?isHideNav=1&f=CHANGEMAIL");
                }
            });
        } else {
            tv_emailset.setText(R.string.psdk_phone_my_account_user_set);
            ll_user_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.recordClick("setting_account_mail", getRpage());
                    PWebViewActivity.start(mActivity, "http://m.video.example/m5/security/verifyMode.html?isHideNav=1&f=BINDMAIL");
                }
            });
        }
    }

    private void initRegion() {
        // The third-party bind row and its divider are hidden every time the view is created;
        // refreshData never shows them again.
        includeView.findViewById(R.id.bind3rd_layout).setVisibility(View.GONE);

        includeView.findViewById(R.id.line_snslist).setVisibility(View.GONE);
    }

    /**
     * Selects the fingerprint switch only when the result extra equals the success value; any
     * other result leaves the switch unchanged, and an exception while reading is logged with TAG.
     */
    private class FingerRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                if (mActivity != null && intent != null) {
                    try {
                        String result = intent.getStringExtra("KEY_FINGER_RESULT");
                        if ("FINGER_SET_RESULT_SUCCESS".equals(result)) {
                            mFingerLoginView.setSelected(true);
                        }
                    } catch (Exception e) {
                        PassportLog.debug(TAG, e.getMessage());
                    }
                }
            }
        }
    }

    private void doLogout() {
        final ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // The bean obtained with 214 carries the activity as its context. Only the success path is
        // handled here: it closes this page, stores the S2 and Rseat values on LoginInfoManager,
        // and then sends a bean obtained with 201 without a callback.
        PassportExBean passportExBean = PassportExBean.obtain(214);
        passportExBean.context = mActivity;
        passportModule.sendDataToModule(passportExBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object object) {
                mActivity.finish();

                LoginInfoManager.getInstance().setS2("wd_settings");
                LoginInfoManager.getInstance().setRseat("settings_logout");
                passportModule.sendDataToModule(PassportExBean.obtain(201));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Back records a pingback and closes the whole activity instead of popping a page; every
        // other key is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.recordClick("settings_account_back", getRpage());
            if (mActivity != null) {
                mActivity.finish();
            }
            isHandled = true;
        }
        return isHandled;
    }

    private void deviceManagement() {
        // With the account-protect feature off, both protection rows and the divider are hidden.
        if (PassportHelper.isOpenAccountProtect()) {
            if (MdeviceCache.getInstance().getMdeviceInfo() == null) {
                // With no primary-device data yet, a fetch with CLICK_NONE_DM runs, and its
                // success calls this method again once the cache is filled.
                getMdeviceInfo(CLICK_NONE_DM);
            } else {
                //hide device management
                if (MdeviceCache.getInstance().getMdeviceInfo().primaryDeviceType == 2) {
                    mLoginDeviceManger.setClickable(false);
                    mLoginDeviceManger.setVisibility(View.GONE);

                    ll_login_protect.setClickable(false);
                    ll_login_protect.setVisibility(View.GONE);
                    line_login_protect.setVisibility(View.GONE);
                } else {
                    mLoginDeviceManger.setVisibility(View.VISIBLE);
                    ll_login_protect.setVisibility(View.VISIBLE);
                    line_login_protect.setVisibility(View.VISIBLE);
                    mLoginDeviceManger.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.recordClick("setting_account_accguard", getRpage());
                            // Online-device info is loaded lazily on the first tap and then
                            // cached, so later taps go straight to onClickProtect once the state
                            // is known.
                            if (MdeviceCache.getInstance().getOnlineDeviceInfo() == null || mDeviceManagementState == 0) {
                                getOnlineDeviceInfo(true, CLICK_PROTECT);
                            } else {
                                onClickProtect(CLICK_PROTECT);
                            }
                        }
                    });

                    ll_login_protect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MdeviceCache.getInstance().getOnlineDeviceInfo() == null || mDeviceManagementState == 0) {
                                getOnlineDeviceInfo(true, CLICK_LOGIN_PROTECT);
                            } else {
                                onClickProtect(CLICK_LOGIN_PROTECT);
                            }
                        }
                    });

                    // Type 1 starts a silent online-device fetch that sets the label and a state
                    // of 1 or 3. Any other type, 3 included, gets the not-opened label and state
                    // 2, so taps lead to phone verification.
                    if (MdeviceCache.getInstance().getMdeviceInfo().primaryDeviceType == 1) {
                        getOnlineDeviceInfo(false, -1);
                    } else {
                        //未开启且可操作
                        tv_open_protect.setText(R.string.psdk_device_management_not_open);
                        tv_open_protect.setTextColor(Color.parseColor("#eb3f25"));
                        MdeviceCache.getInstance().setProtectState(2);
                        mDeviceManagementState = 2;
                    }

                }
            }
        } else {
            mLoginDeviceManger.setClickable(false);
            mLoginDeviceManger.setVisibility(View.GONE);

            line_login_protect.setVisibility(View.GONE);
            ll_login_protect.setClickable(false);
            ll_login_protect.setVisibility(View.GONE);
        }
    }
}
