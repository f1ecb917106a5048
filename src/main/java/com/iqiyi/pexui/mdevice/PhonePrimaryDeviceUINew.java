/*
 * Shows and manages the primary-device and device-protection settings of the logged-in account.
 * Each reload checks login, fetches device info through MdeviceApiNew, keeps it in deviceInfo and
 * rebuilds the view from the baseline set by initView, branching on the device type; when
 * protection is on it also loads the trusted-device list into a TrustDeviceAdapter. Turning the
 * primary device on or off and deleting a trusted device go through VerifyCodeDialog, while
 * enabling protection and adding trusted devices go through AddTrustDeviceDialog. The fields
 * selectedDevice and pendingType carry the chosen device and verification type across dialogs and
 * the activity result. Network callbacks return early once the fragment is no longer added.
 */
package com.iqiyi.pexui.mdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.MdeviceInfoHolder;
import com.iqiyi.passportsdk.mdevice.OpenDeviceProtectCallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.parser.OnlineDeviceInfoParserNew;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

import psdk.v.PLL;

/**
 * Acts as click listener for its own rows and as the adapter's DeleteListener, so delete taps in
 * the trust list come back to onDeleteClick.
 */
public class PhonePrimaryDeviceUINew extends PUIPage implements View.OnClickListener,
        TrustDeviceAdapter.DeleteListener {
    /**
     * Read only by onActivityResult; a matching result with RESULT_OK reopens the verification
     * dialog carrying the returned token.
     */
    private static final int REQ_CODE_DELETE = 9494;

    /**
     * Views are looked up once in bindViews; initView and refreshView only change their
     * visibility, selection, alpha and listeners afterwards.
     */
    private LinearLayout switchLayout;
    private TextView detailText;
    private ImageView switchIcon;
    private TextView tipsText;
    private TextView needOpenTips;
    private TextView setPrimaryText;
    private LinearLayout setPrimaryLayout;
    private TextView onlineDeviceText;
    private LinearLayout overlimitWarnLayout;
    private TextView deviceLockText;
    private TextView openLockTipText;
    private LinearLayout deviceLockLayout;
    private TextView trustListTitle;
    private RecyclerView protectDeviceList;
    private LinearLayout addProtectLayout;
    /**
     * firstLine and secondLine are shown or hidden per device type, and secondLine is also hidden
     * by the over-limit warning.
     */
    private PLL firstLine;
    private PLL secondLine;

    /**
     * Created on the first successful trust-list load in showTrustDevices and reused afterwards,
     * so it stays null until then.
     */
    private TrustDeviceAdapter trustDeviceAdapter;
    /**
     * Last successful device-info response; it stays null until fetchDeviceInfo succeeds, and
     * onClick reloads instead of acting while it is null.
     */
    private MdeviceInfoNew deviceInfo;
    /**
     * Replaced every time showVerifyCodeDialog runs; onHiddenChanged dismisses whichever instance
     * is current.
     */
    private VerifyCodeDialog verifyCodeDialog;
    /**
     * Starts as an empty Device so it is never null here; its deviceId is attached to every
     * verification dialog, not only to delete ones.
     */
    private OnlineDeviceInfoNew.Device selectedDevice = new OnlineDeviceInfoNew.Device();
    /**
     * Verification type of the last dialog shown, kept so onActivityResult can reopen the same
     * kind of dialog.
     */
    private int pendingType;
    private View rootView;
    // 第一次resume的时候不刷新，后面再刷新
    private boolean firstResume = true;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_primarydevice_new;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Views must be bound before initView, which dereferences every bound field.
        bindViews();
        initView();

        PingbackSender.sendHuPingback(getRpage());

        // This is the first load, which is why the first onResume skips reloading.
        reloadPage();

        PBUIHelper.setUnderLoginBg(rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a cancelled result leaves the page unchanged.
        if (requestCode == REQ_CODE_DELETE
                && resultCode == Activity.RESULT_OK) {
            // Stays null when no Intent comes back; showVerifyCodeDialog hands it on to
            // showForBind as is.
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }

            showVerifyCodeDialog(PBUtil.getPhone(), pendingType, token);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The switch row branches on deviceInfo: a type other than 1 starts switching on with type
        // 24, type 1 asks to confirm closing, and missing info triggers a fresh load.
        if (id == R.id.ll_primary_device_switch) {
            if (deviceInfo != null
                    && deviceInfo.getDeviceType() != 1) {
                startPrimarySwitch();
            } else if (deviceInfo != null) {
                showClosePrimaryWarn();
            } else {
                reloadPage();
            }
        } else if (id == R.id.tv_online_device) {
            // The web page is used when either StringUtils2 check returns true; otherwise the
            // native online-device page opens.
            if (StringUtils2.prefersWebPage(activity) || StringUtils2.requiresWebPage(activity)) {
                openWebPage("https://www.iqiyi.com/mobile/online-devices.html");
            } else {
                activity.openUIPage(UiId.ONLINE_DEVICE.ordinal());
            }
        } else if (id == R.id.tv_set_primary_device) {
            // Same root and bound-phone guard as startPrimarySwitch, but verification uses type
            // 25.
            if (checkPrimaryDeviceAllowed(activity)) {
                requestVerifyCode(PBUtil.getPhone(), 25);
            }
        } else if (id == R.id.ll_device_lock) {
            // deviceLockText's selected state is set by refreshTrustList to match protection being
            // on, so it decides between the close warning and the open request.
            if (deviceLockText.isSelected()) {
                PingbackSender.sendPagePingback("devlock-cls", "Passport", getRpage());
                showCloseProtectWarn();
            } else {
                requestOpenProtect();
            }
        } else if (id == R.id.ll_add_protect_device) {
            // The trusted-device candidates are fetched first; the add dialog only opens when that
            // call returns a success code.
            PingbackSender.sendPagePingback("devlock-addcnf", "Passport", getRpage());
            fetchOnlineTrust();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches when the page becomes visible again; the verification dialog is dismissed on
        // both hide and show.
        if (!hidden) {
            reloadPage();
        }
        if (verifyCodeDialog != null
                && verifyCodeDialog.isAdded()) {
            verifyCodeDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped once because onViewCreated already loaded; every later resume refetches device
        // info.
        if (!firstResume) {
            reloadPage();
        }
        firstResume = false;
    }

    @Override
    public void onDeleteClick(final OnlineDeviceInfoNew.Device device) {
        // The device is stored and deletion attempted only when the continue button is pressed;
        // cancel does nothing.
        ConfirmDialog.showAlert2Dialog(activity,
                getString(R.string.psdk_delete_device),
                getString(R.string.psdk_delete_device_warn, device.deviceName),
                getString(R.string.psdk_phone_my_account_cancel),
                null,
                getString(R.string.psdk_delete_device_continue),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedDevice = device;
                        // The first attempt carries no code, phone, area code or dialog;
                        // deleteDeviceWithVerify asks for a code only if the server answers with
                        // its verification code.
                        deleteDeviceWithVerify(null, null, null, null);
                    }
                }, null);
    }

    private void reloadPage() {
        // The flag is cleared on every reload and set back to "1" only by refreshView when the
        // device type is 1.
        RegisterManager.getInstance().setMdeviceFlag("");
        PBUIHelper.hideSoftkeyboard(activity);
        // 当前没有登录
        if (!PassportSdkFacade.isLogin()) {
            // The page closes instead of fetching when no user is logged in.
            activity.finish();
            return;
        }

        fetchDeviceInfo();
    }

    /**
     * Starts from the initView baseline so nothing from an earlier device type stays visible; with
     * no deviceInfo the page stays in that dimmed, disabled state with empty detail text.
     */
    private void refreshView() {
        initView();
        if (deviceInfo == null) {
            Logger.log("PhonePrimaryDeviceUI", "refreshView: mDeviceInfo is null");
            return;
        }

        int type = deviceInfo.getDeviceType();
        Logger.log("PhonePrimaryDeviceUI", "refreshView: device type is " + type);
        if (type == 1) { // 当前设备是主设备
            RegisterManager.getInstance().setMdeviceFlag("1");
            switchIcon.setSelected(true);
            detailText.setText(getString(R.string.psdk_primary_device_is_current));
            // Only type 1 unlocks the online-device and lock rows; types 2, 3 and 4 keep the
            // locked alpha and disabled state from initView.
            setControlsLocked(false);
            tipsText.setVisibility(View.GONE);
            needOpenTips.setVisibility(View.GONE);
            firstLine.setVisibility(View.VISIBLE);
            MdeviceInfoNew.OnlineBean online = deviceInfo.onlineBean;
            // The over-limit warning replaces secondLine; without it secondLine keeps the
            // visibility initView gave it.
            if (online != null && online.isOverLimit == 1) {
                overlimitWarnLayout.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.GONE);
            }

            // The trust list is only loaded for type 1.
            refreshTrustList();
        } else if (type == 2) { // 当前设备被其他账号占用
            // Type 2 swaps the switch icon for the set-primary button, whose click goes to the
            // tv_set_primary_device branch of onClick.
            switchIcon.setVisibility(View.GONE);
            setPrimaryLayout.setVisibility(View.VISIBLE);
            setPrimaryText.setOnClickListener(this);
            setPrimaryText.setText(getString(R.string.psdk_account_as_primary_device));
            String detail = getString(R.string.psdk_this_by_account_occupy, deviceInfo.getAccountName());
            detailText.setText(detail);
        } else if (type == 3
                || type == 4) {
            // Types 3 and 4 also hide the online-device row, lock row, tips and both lines; any
            // other type value leaves the baseline with empty detail text.
            switchIcon.setVisibility(View.GONE);
            setPrimaryLayout.setVisibility(View.VISIBLE);
            setPrimaryText.setOnClickListener(this);
            setPrimaryText.setText(getString(R.string.psdk_device_as_primary_device));
            String detail = getString(R.string.psdk_primary_device_is, deviceInfo.getDeviceName());
            detailText.setText(detail);
            onlineDeviceText.setVisibility(View.GONE);
            deviceLockLayout.setVisibility(View.GONE);
            needOpenTips.setVisibility(View.GONE);
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
        }
    }

    /**
     * Protection counts as on only when trustBean exists and deviceProtectStatus is 1; open and
     * close update deviceInfo through setDeviceProtectEnabled before calling this.
     */
    private void refreshTrustList() {
        if (deviceInfo != null && deviceInfo.trustBean != null
                && deviceInfo.trustBean.deviceProtectStatus == 1) {
            deviceLockText.setSelected(true);
            trustListTitle.setVisibility(View.VISIBLE);
            protectDeviceList.setVisibility(View.VISIBLE);
            addProtectLayout.setVisibility(View.VISIBLE);
            openLockTipText.setVisibility(View.GONE);

            // The loading bar is dismissed in both callbacks unless the fragment was detached
            // first.
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            MdeviceApiNew.getTrustDevice(new ICallback<OnlineDeviceInfoNew>() {
                @Override
                public void onFailed(Object error) {
                    Logger.log("PhonePrimaryDeviceUI", "getTrustDevice failed: " + error);
                    if (!isAdded()) {
                        return;
                    }
                    ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                    activity.dismissLoadingBar();
                }

                @Override
                public void onSuccess(OnlineDeviceInfoNew odin) {
                    if (!isAdded()) {
                        return;
                    }
                    // Only "A00000" fills the list; any other code shows the server message and
                    // leaves the adapter's previous content in place.
                    if ("A00000".equals(odin.code)) {
                        showTrustDevices(odin);
                    } else {
                        ToastHelper.showToast(activity, odin.msg);
                    }
                    activity.dismissLoadingBar();
                }
            });
        } else {
            // Protection off hides the list, its title and the add row, and shows the tip for
            // enabling the lock.
            deviceLockText.setSelected(false);
            trustListTitle.setVisibility(View.GONE);
            protectDeviceList.setVisibility(View.GONE);
            addProtectLayout.setVisibility(View.GONE);
            openLockTipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirming here requests verification with type 52, and the verification onSuccess treats 52
     * as turning the primary device off.
     */
    private void showClosePrimaryWarn() {
        PingbackSender.sendPagePingback("devmng-maincls", "Passport", getRpage());
        ConfirmDialog.showAlert2Dialog(activity,
                getString(R.string.psdk_phone_my_account_mustchangepsw0),
                getString(R.string.psdk_primarydevice_close_warn),
                getString(R.string.psdk_continue_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestVerifyCode(PBUtil.getPhone(), 52);
                    }
                },
                getString(R.string.psdk_keep_on),
                null,
                "devmng-maincls-pop"
        );
    }

    /**
     * Confirming calls requestCloseProtect directly; closing protection needs no verification
     * code.
     */
    private void showCloseProtectWarn() {
        ConfirmDialog.showWarnDialog(activity,
                getString(R.string.psdk_phone_my_account_mustchangepsw0),
                getString(R.string.psdk_protect_close_warn),
                getString(R.string.psdk_continue_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestCloseProtect();
                    }
                },
                getString(R.string.psdk_keep_on),
                null);
    }

    private void requestCloseProtect() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.closeDeviceProtect(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess(JSONObject object) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // optString returns "" for a missing code, which falls into the failure branch.
                String key = object.optString("code");
                if ("A00000".equals(key)) {
                    // The cached info is updated first so refreshTrustList redraws the
                    // protection-off state.
                    if (deviceInfo != null) {
                        deviceInfo.setDeviceProtectEnabled(false);
                    }
                    refreshTrustList();
                    PingbackSender.sendHuPingback("devlock-clssus");
                    ToastHelper.showToastRes(activity, R.string.psdk_protect_closed);
                } else {
                    Logger.log("PhonePrimaryDeviceUI", "closeDeviceProtect code is " + key);
                    ToastHelper.showToastRes(activity, R.string.psdk_protect_close_failed);
                }
            }
        });
    }

    /**
     * Must run before initView; besides binding, it sizes the add icon when the font-size feature
     * is enabled.
     */
    private void bindViews() {
        switchLayout = (LinearLayout) rootView.findViewById(R.id.ll_primary_device_switch);
        detailText = (TextView) rootView.findViewById(R.id.tv_primary_device_detail_text);
        switchIcon = (ImageView) rootView.findViewById(R.id.iv_primary_device_switch);
        tipsText = (TextView) rootView.findViewById(R.id.tv_psdk_primary_device_tips);
        PBUIHelper.setLoginPageBg(tipsText, false);
        needOpenTips = (TextView) rootView.findViewById(R.id.tv_need_open_tips);
        setPrimaryText = (TextView) rootView.findViewById(R.id.tv_set_primary_device);
        setPrimaryLayout = (LinearLayout) rootView.findViewById(R.id.ll_set_primary_device);
        onlineDeviceText = (TextView) rootView.findViewById(R.id.tv_online_device);
        PBUIHelper.showWithPress(onlineDeviceText);
        overlimitWarnLayout = (LinearLayout) rootView.findViewById(R.id.ll_device_overlimit_warn);
        deviceLockText = (TextView) rootView.findViewById(R.id.tv_device_lock);
        openLockTipText = (TextView) rootView.findViewById(R.id.tv_open_device_lock_tip);
        deviceLockLayout = (LinearLayout) rootView.findViewById(R.id.ll_device_lock);
        trustListTitle = (TextView) rootView.findViewById(R.id.tv_trust_list_title);
        protectDeviceList = (RecyclerView) rootView.findViewById(R.id.rcv_protect_device);
        PBUIHelper.setLoginPageBg(protectDeviceList, false);
        addProtectLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_protect_device);
        firstLine = (PLL) rootView.findViewById(R.id.line1);
        secondLine = (PLL) rootView.findViewById(R.id.line2);

        ImageView addIcon = (ImageView) rootView.findViewById(R.id.iv_add_protect_device);
        if (FontSizeHelper.isFontSizeEnabled()) {
            // Derives a dp size from the three candidates 21, 23 and 27, converts it to px and
            // applies it as both width and height, keeping the icon square.
            float dpFont = FontSizeHelper.getDpFontSizeByValue(21f, 23f, 27f);
            int size = StringUtils2.dpToPx(dpFont);
            addIcon.getLayoutParams().width = size;
            addIcon.getLayoutParams().height = size;
        }
    }

    /**
     * Resets the page to its loading baseline and is called by onViewCreated and by every
     * refreshView, so each redraw starts from the same state; listeners are registered again each
     * time.
     */
    private void initView() {
        detailText.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        needOpenTips.setVisibility(View.VISIBLE);
        switchIcon.setVisibility(View.VISIBLE);
        openLockTipText.setVisibility(View.VISIBLE);
        onlineDeviceText.setVisibility(View.VISIBLE);
        deviceLockLayout.setVisibility(View.VISIBLE);
        secondLine.setVisibility(View.VISIBLE);
        firstLine.setVisibility(View.GONE);
        setPrimaryLayout.setVisibility(View.GONE);
        protectDeviceList.setVisibility(View.GONE);
        trustListTitle.setVisibility(View.GONE);
        addProtectLayout.setVisibility(View.GONE);
        overlimitWarnLayout.setVisibility(View.GONE);

        switchLayout.setOnClickListener(this);
        onlineDeviceText.setOnClickListener(this);
        deviceLockLayout.setOnClickListener(this);
        addProtectLayout.setOnClickListener(this);

        // Controls stay dimmed and disabled until refreshView finds type 1.
        setControlsLocked(true);
        // Clears the detail text so a failed or unsuccessful fetch shows no stale text.
        detailText.setText("");
        // A new layout manager is set on every call to initView.
        protectDeviceList.setLayoutManager(new LinearLayoutManager(activity));
        switchIcon.setSelected(false);
        deviceLockText.setSelected(false);
    }

    /**
     * A null response is routed to onFailed; a non-success code only shows the server message and
     * leaves the view untouched.
     */
    private void fetchDeviceInfo() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getMdeviceInfo(new ICallback<MdeviceInfoNew>() {
            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // deviceInfo is not cleared on failure, so this redraws the last known info, or
                // the locked baseline if none was ever loaded.
                refreshView();
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess(MdeviceInfoNew min) {
                if (!isAdded()) {
                    return;
                }
                if (min == null) {
                    onFailed(null);
                } else {
                    if ("A00000".equals(min.code)) {
                        // The shared MdeviceInfoHolder is updated before this page's own copy.
                        MdeviceInfoHolder.getInstance().setMdeviceInfo(min);
                        if (!isAdded()) {
                            return;
                        }
                        deviceInfo = min;
                        refreshView();
                        activity.dismissLoadingBar();
                    } else {
                        ToastHelper.showToast(activity, min.msg);
                        activity.dismissLoadingBar();
                    }
                }
            }
        });
    }

    /**
     * Loads the devices that can be added as trusted; on success the JSON is parsed and the add
     * dialog opens with init false.
     */
    private void fetchOnlineTrust() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getOnlineTrust(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess(JSONObject object) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                String key = object.optString("code");
                if ("A00000".equals(key)) {
                    OnlineDeviceInfoNew odin = new OnlineDeviceInfoParserNew().parse(object);
                    showAddTrustDeviceDialog(odin, false);
                } else {
                    // Two specific codes send their own pingback; every non-success code still
                    // shows the server message.
                    if ("P00920".equals(key)) {
                        PingbackSender.sendHuPingback("devlock-addcnf-hglim");
                    } else if ("P00917".equals(key)) {
                        PingbackSender.sendHuPingback("devlock-addcnf-nool");
                    }
                    Logger.log("PhonePrimaryDeviceUI", "getOnlineTrust code is " + key);
                    String msg = object.optString("msg");
                    ToastHelper.showToast(activity, msg);
                }
            }
        });
    }

    /**
     * Sends the pingback before the guard, so it is sent even when the root or phone check blocks
     * the switch.
     */
    private void startPrimarySwitch() {
        PingbackSender.sendPagePingback("devmng-mainop", "Passport", getRpage());
        if (checkPrimaryDeviceAllowed(activity)) {
            requestVerifyCode(PBUtil.getPhone(), 24);
        }
    }

    /**
     * Four outcomes: direct success marks protection enabled and reloads the list, while
     * onDeviceInfo opens the add-trust dialog with init true and leaves enabling to that dialog's
     * callback.
     */
    private void requestOpenProtect() {
        PingbackSender.sendPagePingback("devlock-op", "Passport", getRpage());
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.openDeviceProtect(new OpenDeviceProtectCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                // Updated before refreshTrustList so the list branch sees protection as on.
                if (deviceInfo != null) {
                    deviceInfo.setDeviceProtectEnabled(true);
                }
                PingbackSender.sendHuPingback("devlock-addsus");
                refreshTrustList();
                activity.dismissLoadingBar();
            }

            @Override
            public void onNetworkError() {
                // 网络错误
                if (!isAdded()) {
                    return;
                }
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                activity.dismissLoadingBar();
            }

            @Override
            public void onDeviceInfo(OnlineDeviceInfoNew odin) {
                if (!isAdded()) {
                    return;
                }
                showAddTrustDeviceDialog(odin, true);
                activity.dismissLoadingBar();
            }

            @Override
            public void onFailed(String msg) {
                if (!isAdded()) {
                    return;
                }
                ToastHelper.showToast(activity, msg);
                activity.dismissLoadingBar();
            }
        });
    }

    /**
     * Page name used as the rpage in the pingbacks sent from this page.
     */
    private String getRpage() {
        return "devmng";
    }

    /**
     * Static guard shared by openPrimaryDevicePage, startPrimarySwitch and the set-primary click:
     * a rooted device gets an info dialog, an empty phone gets a dialog offering the bind page,
     * and both return false; otherwise true.
     */
    private static boolean checkPrimaryDeviceAllowed(final PUIPageActivity activity) {
        if (PsdkUtils.isRooted()) {
            ConfirmDialog.showInfoDialog(activity, activity.getString(R.string.psdk_account_phonenumber_root), null, "");
            return false;
        } else if (StringUtils2.isEmpty(PBUtil.getPhone())) { // 邮箱或未绑手机的用户
            // The bind button opens the inspect-safe page; cancel only closes the dialog.
            ConfirmDialog.showChoiceDialog(activity,
                    activity.getString(R.string.psdk_phone_my_account_primarydevice_onlybind),
                    activity.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openInspectSafePage(activity);
                        }
                    },
                    activity.getString(R.string.psdk_btn_cancel),
                    null);
            return false;
        }
        return true;
    }

    /**
     * Opens the inspect-safe page with the account email, page_action_vcode 2 and
     * isSetPrimaryDeviceToBind true.
     */
    private static void openInspectSafePage(PUIPageActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("email", PBUtil.getEmail());
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("isSetPrimaryDeviceToBind", true);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Public entry point; the page opens only when checkPrimaryDeviceAllowed passes, otherwise the
     * guard's dialog is shown instead.
     */
    public static void openPrimaryDevicePage(PUIPageActivity activity) {
        if (checkPrimaryDeviceAllowed(activity)) {
            activity.openUIPage(UiId.PRIMARYDEVICE.ordinal());
        }
    }

    /**
     * Locked means alpha 0.3 and disabled for the online-device and lock rows; secondLine is only
     * dimmed, and the switch row and set-primary button are never affected.
     */
    private void setControlsLocked(boolean isLock) {
        onlineDeviceText.setAlpha(isLock ? 0.3f : 1.0f);
        deviceLockLayout.setAlpha(isLock ? 0.3f : 1.0f);
        secondLine.setAlpha(isLock ? 0.3f : 1.0f);
        onlineDeviceText.setEnabled(!isLock);
        deviceLockLayout.setEnabled(!isLock);
    }

    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", activity.getString(R.string.psdk_onlie_device));
        bundle.putString("url", url);
        // Opening is left to the SDK config through the bundle's action, title and url.
        PassportSdkFacade.getConfig().handleBundle(bundle);
    }

    /**
     * Builds the adapter on first use and registers this page for delete taps; later calls swap
     * the data and redraw the whole list.
     */
    private void showTrustDevices(OnlineDeviceInfoNew odin) {
        if (trustDeviceAdapter == null) {
            trustDeviceAdapter = new TrustDeviceAdapter(activity, odin);
            trustDeviceAdapter.setDeviceDeleteListener(this);
            protectDeviceList.setAdapter(trustDeviceAdapter);
        } else {
            trustDeviceAdapter.setDeviceInfo(odin);
            trustDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Entry without a token; only onActivityResult supplies one.
     */
    private void requestVerifyCode(final String phone, final int type) {
        showVerifyCodeDialog(phone, type, null);
    }

    /**
     * A new dialog is built on each call, and pendingType is recorded so a returning activity
     * result can reopen the same type.
     */
    private void showVerifyCodeDialog(final String phone, final int type, String token) {
        verifyCodeDialog = new VerifyCodeDialog();
        pendingType = type;
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putInt("type", type);
        // selectedDevice is always set, so its deviceId, possibly null, goes into every dialog's
        // arguments.
        if (selectedDevice != null) {
            bundle.putString("key_to_delete_id", selectedDevice.deviceId);
        }

        verifyCodeDialog.setArguments(bundle);
        verifyCodeDialog.setCallback(new VerifyCodeDialog.VerifyCodeCallback() {
            @Override
            public void onSuccess() {
                // Type 52 marks the primary device off, every other type marks it on; both then
                // reload the whole page from the server.
                if (type == 52) {
                    deviceInfo.setPrimaryDeviceEnabled(false);
                    PingbackSender.sendHuPingback("devmng-maincls-scs");
                    ToastHelper.showToast(activity, getString(R.string.psdk_primarydevice_closed));
                } else {
                    deviceInfo.setPrimaryDeviceEnabled(true);
                    PingbackSender.sendHuPingback("devmng-mainop-scs");
                    ToastHelper.showToast(activity, getString(R.string.psdk_primarydevice_opened));
                }
                reloadPage();
            }

            @Override
            public void onCodeInput(String code) {
                // Only type 29 treats an entered code as a delete confirmation, passing this
                // dialog so deleteDeviceWithVerify can dismiss it.
                if (type == 29) {
                    deleteDeviceWithVerify(code, phone, PBUtil.getAreaCode(), verifyCodeDialog);
                }
            }
        });

        // Falls back to "" only when selectedDevice is null; the id is passed to showForBind
        // together with the token.
        String deviceToDelete = "";
        if (selectedDevice != null) {
            deviceToDelete = selectedDevice.deviceId;
        }
        verifyCodeDialog.showForBind(type, phone, activity, this, token, deviceToDelete);
    }

    /**
     * init is true when called from requestOpenProtect and false from fetchOnlineTrust; only the
     * init path marks protection enabled on success.
     */
    private void showAddTrustDeviceDialog(OnlineDeviceInfoNew odin, boolean init) {
        AddTrustDeviceDialog dialog = new AddTrustDeviceDialog();
        dialog.setCallback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                String key = jsonObject.optString("code");
                if ("A00000".equals(key)) {
                    // Both paths reload the trust list after a success code; only the pingback and
                    // the protection flag differ.
                    if (!init) {
                        PingbackSender.sendHuPingback("devlock-addcnfsus");
                    } else {
                        if (deviceInfo != null) {
                            deviceInfo.setDeviceProtectEnabled(true);
                        }
                        PingbackSender.sendPassportPingback("devlock-addsus", getRpage());
                    }
                    refreshTrustList();
                } else {
                    Logger.log("PhonePrimaryDeviceUI", "AddTrustDeviceDialog callback code is " + key);
                    String msg = jsonObject.optString("msg");
                    ToastHelper.showToast(activity, msg);
                }
                // The dialog is dismissed after every response, success or not, unless the
                // fragment was detached.
                dialog.dismiss();
            }
        });
        // The dialog receives the init flag and the device info through its arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("init", init);
        bundle.putParcelable("info", odin);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "AddTrustDeviceDialog");
    }

    /**
     * Runs first from onDeleteClick with nulls; if the server asks for a code, a type 29
     * verification dialog opens and its code entry calls back here with code, phone, area code and
     * that dialog.
     */
    private void deleteDeviceWithVerify(String code, String phone, String areaCode, final DialogFragment dialog) {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));

        // The id always comes from selectedDevice, which onDeleteClick sets before the first call.
        MdeviceApiNew.deleteDevice(selectedDevice.deviceId, code, phone, areaCode, new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // On "A00000" the device is removed from the adapter and the dialog closed; on the
                // verification code the dialog stays open and a type 29 one is shown.
                String key = object.optString("code");
                if ("A00000".equals(key)) {
                    // Removes just this device from the list instead of reloading it from the
                    // server.
                    trustDeviceAdapter.deleteDevice(selectedDevice);
                    PingbackSender.sendHuPingback("devlock-deltsus");
                    ToastHelper.showToastRes(activity, R.string.psdk_delete_device_success);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else if ("P00159".equals(key)) {
                    // 需要收验证码
                    showVerifyCodeDialog(PBUtil.getPhone(), 29, null);
                } else {
                    // Other codes show the server message, or the generic delete-failed text when
                    // it is empty, and close the dialog.
                    Logger.log("PhonePrimaryDeviceUI", "deleteDevice code is " + key);
                    String msg = object.optString("msg");
                    if (!StringUtils2.isEmpty(msg)) {
                        ToastHelper.showToast(activity, msg);
                    } else {
                        ToastHelper.showToastRes(activity, R.string.psdk_delete_device_fail);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }
}
