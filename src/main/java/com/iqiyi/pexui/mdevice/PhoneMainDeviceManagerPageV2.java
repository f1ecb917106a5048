/*
 * Shows the account's primary-device status and its list of logged-in devices, and runs the flows
 * that set, switch or close this device as primary and log other devices out. Loading is a chain:
 * checkLoginAndLoad fetches device info, refreshView then fetches the online list, and
 * getDevicePageType maps both results to a DevicePageType that picks either showNoMasterView or
 * showOnlineList. Setting primary goes through checkDeviceEligible, an optional device-check popup
 * and then a verify-code dialog whose success reloads the page. Logging a device out calls
 * kickDevice, and a "P00159" reply opens a second verify dialog whose entered value retries the
 * call. deviceInfo, hasCheckedDevice and requestType are shared across these flows.
 */
package com.iqiyi.pexui.mdevice;

import com.iqiyi.psdk.base.PassportSdkFacade;


import com.iqiyi.pui.verification.VerifyCallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.MdeviceInfoHolder;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.passportsdk.mdevice.model.DeviceTagUserType;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pbui.helper.PBUIHelper;

import java.util.Locale;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.basecore.widget.dialog.AlertDialog2;

import psdk.v.PB;
import psdk.v.PLL;
import psdk.v.PRL;
import psdk.v.PTV;

import ui.PrimaryDeviceSwitchDialog;


import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.pui.dialog.PassportDialogs;
import com.iqiyi.psdk.base.PBUtil;

/**
 * 主设备管理页
 */
public class PhoneMainDeviceManagerPageV2 extends PUIPage implements View.OnClickListener {

    /**
     * Log tag used by every PassportLog call in this page.
     */
    private static final String TAG = "PhoneMainDeviceManagerPageV2";

    /**
     * Bundle keys that openDeviceDetail uses to pass the page type and tag user type to the
     * device-detail page.
     */
    private static final String PAGE_TYPE = "pageType";
    private static final String DEVICE_TAG_USER_TYPE = "deviceTagUserType";

    /**
     * Holds the last successful getMdeviceInfo result. It stays null until one succeeds and keeps
     * its old value when a later fetch fails, so a refresh after a failure redraws from stale
     * data.
     */
    private MdeviceInfoNew deviceInfo;

    // 当前验证类型
    private int requestType;
    private RecyclerView deviceRecyclerView;
    /**
     * Makes the first onResume skip reloading, because onViewCreated has already started a load.
     */
    private boolean firstResume = true;
    /**
     * Set only by onDeviceCheckSuccess and never reset here. Once true, needCheckDevice stops
     * showing the popup and openDeviceDetail reports the PRODUCER tag type.
     */
    private boolean hasCheckedDevice;

    /**
     * The most recent open/close verify dialog. Each showVerifyDialog call replaces it, and
     * onHiddenChanged dismisses it.
     */
    private VerifyCodeDialog verifyCodeDialog;
    /**
     * Dialog for the kick retry. kickDevice dismisses it on every outcome except "P00159".
     */
    private VerifyCodeDialog kickVerifyCodeDialog;
    /**
     * Rebuilt on each showOnlineList call with a non-empty list. kickDevice removes the kicked
     * device from it.
     */
    private OnlineDeviceAdapterNewV2 deviceAdapter;
    /**
     * View fields below are filled by bindViews and toggled by the show* methods to switch between
     * the "no master" and the "has master" layouts.
     */
    private PRL hasMasterLayout;
    private ScrollView hasMasterScrollView;
    private PRL noMasterLayout;
    private PTV loginDeviceCountText;
    private PLL onlineListLayout;
    private PLL noMasterOneLayout;
    private PLL bottomLayout;
    private PB bottomButton;
    private PLL feedbackLayout;
    private TextView tipsText;
    private PTV noMasterOneTitle;
    private PTV noMasterOneSubTitle;

    /**
     * Set in onViewCreated. bindViews reads it, and it anchors the device-check popup.
     */
    private View rootView;

    /**
     * Page name sent with the click pingbacks for opening and closing primary.
     */
    private String getRpage() {
        return "devmng";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_main_device_manager_ui_v2;
    }

    /**
     * 判断设置主设备前是否需要先校验设备
     *
     * @return true: 已展示校验弹窗，中断后续流程 false: 继续验证主设备
     */
    private boolean needCheckDevice(int type) {
        // After one successful check this page instance never shows the popup again.
        if (hasCheckedDevice) {
            PassportLog.d(TAG, "needCheckDevice ：hasCheckDeviceSuccess");
            return false;
        } else {
            // Only the CONSUMER tag type gets the popup. Any other type returns false, so the
            // caller goes straight to code verification. With the popup, the flow resumes in
            // onDeviceCheckSuccess.
            if (type == DeviceTagUserType.CONSUMER.ordinal()) {
                new DeviceCheckPopupWindow(mActivity, this::onDeviceCheckSuccess)
                        .showAtLocation(rootView, Gravity.CENTER, 0, 0);
                PingbackSender.sendPage("check_device");
                PassportLog.d(TAG, "needCheckDevice ：show popWindow");
                return true;
            }
        }
        PassportLog.d(TAG, "needCheckDevice ：return false");
        return false;
    }

    /**
     * Sets the flag before opening the dialog, so a later openPrimaryDevice skips the popup. It
     * then continues exactly as openPrimaryDevice would, with type 24.
     */
    private void onDeviceCheckSuccess() {
        PassportLog.d(TAG, "onCheckDeviceSuccess");
        hasCheckedDevice = true;
        showVerifyDialog(PBUtil.getUserPhone(), 24, null);
    }

    /**
     * 引导用户设置主设备
     */
    private void openPrimaryDevice() {
        PingbackSender.sendClick("devmng-mainop", "Passport", getRpage());
        // A rooted device or an account with no bound phone gets an explanatory dialog, and the
        // flow stops here.
        if (!checkDeviceEligible(mActivity)) return;

        // 设备责任人判断
        if (deviceInfo != null && deviceInfo.getTagUserType() != null) {
            // Without deviceInfo or a tag type, no device check is done and verification starts
            // directly.
            if (needCheckDevice(deviceInfo.getTagUserType().ordinal())) {
                PassportLog.d(TAG, "openPrimaryDevice ：needCheckDevice");
                return;
            }
        }
        // showVerifyDialog treats every type other than 52 as opening primary, so a success here
        // marks this device as master.
        showVerifyDialog(PBUtil.getUserPhone(), 24, null);
    }


    /**
     * Callback from PrimaryDeviceSwitchDialog. deviceType 1 (this device is primary, which
     * getDevicePageType maps to PAGE_TYPE_3) leads to the close flow; any other type leads to the
     * open flow.
     */
    private void onPrimarySwitchConfirm(View v) {
        if (deviceInfo.getDeviceType() == 1) {
            showCloseMasterDialog();
        } else {
            openPrimaryDevice();
        }
    }

    /**
     * This and the next two handlers run the same open flow and differ only in the pingback block
     * they report.
     */
    private void onSetupMasterClick(View v) {
        openPrimaryDevice();
        PingbackSender.sendClick("setup_master", "setup_master", "none_master_single");
    }

    private void onChangeMasterClick(View v) {
        openPrimaryDevice();
        PingbackSender.sendClick("change_master", "change_master", "master_other");
    }

    private void onSetupMasterMoreClick(View v) {
        openPrimaryDevice();
        // no_master_more
        PingbackSender.sendClick("setup_master", "setup_master", "none_master_more");
    }

    /**
     * Single reload entry, used by onViewCreated, later resumes, unhiding, verify success and the
     * switch row when info is missing. It first clears the master flag, and refreshView sets it
     * back to "1" only if the fresh info says deviceType 1. A logged-out user finishes the
     * activity and nothing is fetched.
     */
    private void checkLoginAndLoad() {
        RegisterManager.getInstance().setMasterDeviceFlag("");
        PBUIHelper.hideSoftkeyboard(mActivity);
        if (!PassportSdkFacade.isLogin()) {
            mActivity.finish();
            return;
        }
        fetchDeviceInfo();
    }

    /**
     * Used for PAGE_TYPE_0, 1 and 4. It hides the list layouts and fills the single-panel title,
     * subtitle and bottom button. Any other page type leaves those as they were last set, but
     * still updates the feedback entry and backgrounds.
     */
    private void showNoMasterView(OnlineDeviceInfoNew onlineInfo, DevicePageType pageType) {
        PassportLog.d(TAG, "refreshNoMasterView : pageType=" + pageType);
        noMasterLayout.setVisibility(View.VISIBLE);
        noMasterOneLayout.setVisibility(View.VISIBLE);
        hasMasterScrollView.setVisibility(View.GONE);
        hasMasterLayout.setVisibility(View.GONE);
        // Types 0 and 1 both offer "set primary". Type 4, where another device is primary, offers
        // "switch" instead.
        if (pageType == DevicePageType.PAGE_TYPE_0 || pageType == DevicePageType.PAGE_TYPE_1) {
            noMasterOneTitle.setText(getString(R.string.psdk_main_device_page_1_title));
            noMasterOneSubTitle.setText(getString(R.string.psdk_main_device_page_1_sub_title));
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.buildBgAndTextColor(7);
            bottomButton.setText(getString(R.string.psdk_main_device_set_master_device));
            bottomButton.setOnClickListener(this::onSetupMasterClick);
            PingbackSender.sendPage("none_master_single");
            PingbackSender.sendBlock("none_master_single", "none_master_single");
        } else if (pageType == DevicePageType.PAGE_TYPE_4) {
            noMasterOneTitle.setText(getString(R.string.psdk_main_device_page_4_title));
            noMasterOneSubTitle.setText(getString(R.string.psdk_main_device_page_4_sub_title));
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.buildBgAndTextColor(7);
            bottomButton.setText(getString(R.string.psdk_main_device_switch_master_device));
            bottomButton.setOnClickListener(this::onChangeMasterClick);
            PingbackSender.sendPage("master_other");
            PingbackSender.sendBlock("master_other", "master_other");
        }
        bindFeedbackEntry(pageType);
        PBUIHelper.showBgByType(noMasterLayout, 6);
        PBUIHelper.showBgByType(bottomLayout, 6);
    }

    /**
     * Used for PAGE_TYPE_2, 3 and 5, and for the failure path with PAGE_TYPE_0. The has-master
     * layouts are shown first whether or not a list exists.
     */
    private void showOnlineList(OnlineDeviceInfoNew onlineInfo, DevicePageType pageType) {
        PassportLog.d(TAG, "refreshOnlineList : pageType=" + pageType);
        noMasterLayout.setVisibility(View.GONE);
        noMasterOneLayout.setVisibility(View.GONE);
        hasMasterScrollView.setVisibility(View.VISIBLE);
        hasMasterLayout.setVisibility(View.VISIBLE);
        // With a null info or an empty list, only the list views are hidden. The bottom button,
        // tips and feedback entry keep whatever a previous render set.
        if (onlineInfo != null && !StringUtils2.isEmptyList(onlineInfo.deviceList)) {
            onlineListLayout.setVisibility(View.VISIBLE);
            deviceRecyclerView.setVisibility(View.VISIBLE);
            // A fresh adapter per render, whose listener captures this render's pageType.
            deviceAdapter = new OnlineDeviceAdapterNewV2(mActivity, onlineInfo, pageType);
            deviceAdapter.setListener(new OnlineDeviceAdapterNewV2.DeviceActionListener() {
                @Override
                public void onDeviceDelete(OnlineDeviceInfoNew.Device device) {
                    showLogoutDialog(device);
                }

                @Override
                public void onDeviceClick(OnlineDeviceInfoNew.Device device, boolean isMasterDevice) {
                    PassportLog.d(TAG, "on selectDevice : pageType=" + pageType + " isCurrent=" + device.isCurrent);
                    // pingback
                    if (device.isCurrent == 1) {
                        if (pageType == DevicePageType.PAGE_TYPE_2) {
                            PingbackSender.sendClick("device_own", "device_own", "none_master_single");
                        } else if (pageType == DevicePageType.PAGE_TYPE_3) {
                            PingbackSender.sendClick("device_own", "device_own", "master_own");
                        } else if (pageType == DevicePageType.PAGE_TYPE_5) {
                            PingbackSender.sendClick("device_own", "device_own", "master_other");
                        }
                    } else {
                        if (pageType == DevicePageType.PAGE_TYPE_2) {
                            PingbackSender.sendClick("device_list", "device_list", "none_master_single");
                        } else if (pageType == DevicePageType.PAGE_TYPE_3) {
                            PingbackSender.sendClick("device_list", "device_list", "master_own");
                        } else if (pageType == DevicePageType.PAGE_TYPE_5) {
                            PingbackSender.sendClick("device_list", "device_list", "master_other");
                        }
                    }
                    // On types 2 and 5 a tap on another device does not open its details. It asks
                    // to make this device primary instead: "设置" wording for 2 and "切换" for 5, and
                    // confirming runs openPrimaryDevice.
                    if ((pageType == DevicePageType.PAGE_TYPE_2 || pageType == DevicePageType.PAGE_TYPE_5) && device.isCurrent != 1) {
                        String text = pageType == DevicePageType.PAGE_TYPE_2 ? "设置"
                                : "切换";
                        new AlertDialog2.Builder(mActivity).setMessage("仅主设备可查看和管理账号登录设备，是否" + text + "本机为主设备？")
                                .setPositiveButton("去设置", (dialog, which) -> {
                                    openPrimaryDevice();
                                    dialog.dismiss();
                                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                                .setOnDismissListener(null)
                                .setCanceledOnTouchOutside(false)
                                .show();
                    } else {
                        // Otherwise the current device always opens its details. Other devices
                        // open only when the adapter reports isMasterDevice; if not, a toast is
                        // shown and nothing opens.
                        if (!isMasterDevice && device.isCurrent != 1) {
                            ToastHelper.showToast(mActivity, "仅主设备可以查看其他登录设备详情");
                            return;
                        }
                        openDeviceDetail(device, pageType);
                    }
                }
            });
            deviceRecyclerView.setAdapter(deviceAdapter);
            deviceRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The list is known to be non-empty here, so the count is its size. For example, three
            // devices gives "已登录设备（3）".
            loginDeviceCountText.setText(String.format(Locale.getDefault(), "已登录设备（%d）",
                    StringUtils2.isEmptyList(onlineInfo.deviceList) ? 0
                            : onlineInfo.deviceList.size()));

            // Only PAGE_TYPE_2 (no primary, several devices) keeps a bottom "set primary" button;
            // every other type hides it.
            if (pageType == DevicePageType.PAGE_TYPE_2) {
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.buildBgAndTextColor(7);
                bottomButton.setText(getString(R.string.psdk_main_device_set_master_device));
                bottomButton.setOnClickListener(this::onSetupMasterMoreClick);
            } else {
                bottomButton.setVisibility(View.GONE);
            }
            setTipsText(pageType);
            bindFeedbackEntry(pageType);
            PBUIHelper.setUnderLoginBg(bottomLayout);
            // Page pingback: 2 sends none_master_more, 3 sends master_own, and anything else (5,
            // or 0 from the failure path) sends master_other.
            if (pageType == DevicePageType.PAGE_TYPE_2) {
                PingbackSender.sendPage("none_master_more");
            } else if (pageType == DevicePageType.PAGE_TYPE_3) {
                PingbackSender.sendPage("master_own");
            } else {
                PingbackSender.sendPage("master_other");
            }
        } else {
            PassportLog.d(TAG, "refreshOnlineList : no device list");
            onlineListLayout.setVisibility(View.GONE);
            deviceRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after device info has either succeeded or failed. With deviceInfo still null, the
     * online list is never fetched and the layouts keep their current visibility.
     */
    private void refreshView() {
        initView();

        if (deviceInfo == null) {
            PassportLog.d(TAG, "refreshView: mDeviceInfo is null");
            return;
        }

        int deviceType = deviceInfo.getDeviceType();
        PassportLog.d(TAG, "refreshView: device type is " + deviceType);
        // Restores the master flag that checkLoginAndLoad cleared, but only when this device is
        // primary.
        if (deviceType == 1) {
            RegisterManager.getInstance().setMasterDeviceFlag("1");
        }
        fetchOnlineDevices();
    }

    /**
     * Stores type in requestType so onActivityResult can reopen the same verification with a
     * returned token. On success, type 52 marks the device non-master and any other type marks it
     * master; either way the whole page then reloads.
     */
    private void showVerifyDialog(final String phone, final int type, String token) {
        verifyCodeDialog = new VerifyCodeDialog();
        requestType = type;
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putInt("type", type);
        verifyCodeDialog.setArguments(bundle);
        verifyCodeDialog.setCallback(new VerifyCodeDialog.VerifyCodeCallback() {
            @Override
            public void onSuccess() {
                String toast;
                if (type == 52) {
                    // 验证成功，关闭主设备
                    PassportLog.d(TAG, "close primary device success");
                    deviceInfo.setMaster(false);
                    PingbackSender.sendPage("devmng-maincls-scs");
                    toast = getString(R.string.psdk_primarydevice_closed);
                    ToastHelper.showToast(mActivity, toast);
                } else {
                    //验证成功，打开立即验证成为主设备
                    PassportLog.d(TAG, "open primary device success");
                    deviceInfo.setMaster(true);
                    PingbackSender.sendPage("verify_suc");
                    toast = getString(R.string.psdk_primarydevice_opened);
                    ToastHelper.showToast(mActivity, toast);
                }
                checkLoginAndLoad();
            }

            @Override
            public void onCodeInput(String reason) {}
        });
        verifyCodeDialog.showForBind(type, phone, mActivity, this, token,"");
        PingbackSender.sendPage("verify_pop");
    }

    /**
     * Shown only after kickDevice gets "P00159". Its onSuccess does nothing; instead the entered
     * value arrives in onCodeInput and is sent as reason in a new kickDevice call with the phone.
     * That call's callback dismisses this dialog. The device id is passed so the dialog can bind
     * to that device.
     */
    private void showKickVerifyDialog(final String phone, final int type, final OnlineDeviceInfoNew.Device device) {
        kickVerifyCodeDialog = new VerifyCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putInt("type", type);
        kickVerifyCodeDialog.setArguments(bundle);
        kickVerifyCodeDialog.setCallback(new VerifyCodeDialog.VerifyCodeCallback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onCodeInput(String reason) {
                kickDevice(device, phone, reason);
            }
        });
        kickVerifyCodeDialog.showForBind(type, phone, mActivity, this, null, device.deviceId);
    }

    /**
     * Static entry for other pages: the primary-device page opens only if checkDeviceEligible
     * passes, otherwise its dialog is shown instead.
     */
    public static void openPrimaryDevicePage(final PUIPageActivity activity) {
        if (checkDeviceEligible(activity)) {
            activity.openUIPage(UiId.PRIMARYDEVICE.ordinal());
        }
    }

    /**
     * Called at view creation and again on each refreshView, so the tips are made visible and the
     * layout manager is reset before every render.
     */
    private void initView() {
        tipsText.setVisibility(View.VISIBLE);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    /**
     * The layout may be absent, so a null layout is skipped. The entry shows only when a help URL
     * is stored in shared preferences, and an empty URL hides it. The click handler captures
     * pageType for its pingback.
     */
    private void bindFeedbackEntry(DevicePageType pageType) {
        if (feedbackLayout == null) return;
        String url = SharedPrefs.getString("psdk_device_check_help_url", "", "com.iqiyi.passportsdk.SharedPreferences");
        if (TextUtils.isEmpty(url)) {
            PassportLog.d(TAG, "bindFeedback : url is empty");
            feedbackLayout.setVisibility(View.GONE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setOnClickListener((v) -> openHelpPage(url, pageType, v));
        }
    }

    private void setTipsText(DevicePageType pageType) {
        String tipText;
        // Types 2 and 5, where this device is not primary but a list is shown, get the page_2
        // tips; all others get the default tips.
        if (pageType == DevicePageType.PAGE_TYPE_2 || pageType == DevicePageType.PAGE_TYPE_5) {
            tipText = getString(R.string.psdk_main_device_page_2_tips);
        } else {
            tipText = getString(R.string.psdk_main_device_page_tips);
        }
        tipsText.setText(tipText);
    }

    /**
     * The root check comes first, so a rooted device with no phone sees only the root dialog. Both
     * failing checks show a dialog and return false. In the no-phone dialog, the bind button opens
     * the safe-verify page and cancel does nothing.
     */
    public static boolean checkDeviceEligible(final PUIPageActivity activity) {
        if (PsdkUtils.isRooted()) {
            final String message = activity.getString(R.string.psdk_account_phonenumber_root);
            PassportDialogs.showTipsDialog(activity, message, null, "");
            return false;
        }
        if (StringUtils2.isEmpty(PBUtil.getUserPhone())) {
            final String message = activity.getString(R.string.psdk_phone_my_account_primarydevice_onlybind);
            final String btncancel = activity.getString(R.string.psdk_btn_cancel);
            final String btnbind = activity.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn);
            PassportDialogs.showTwoButtonDialog(activity, message, btncancel, null, btnbind, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSafeVerifyPage(activity);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Opens the verification page with the account email and a flag saying it was reached while
     * setting primary for binding.
     */
    private static void openSafeVerifyPage(final PUIPageActivity activity) {
        final Bundle bundleForPlotit = new Bundle();
        bundleForPlotit.putString("email", PBUtil.getEmail());
        bundleForPlotit.putInt("page_action_vcode", 2);
        bundleForPlotit.putBoolean("isSetPrimaryDeviceToBind", true);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundleForPlotit);
    }

    /**
     * Tag user type passed on: PRODUCER if the device check succeeded in this page, otherwise the
     * server tag type if there is one, otherwise the key is left out. The same bundle is set as
     * transform data and also passed to openUIPage.
     */
    private void openDeviceDetail(OnlineDeviceInfoNew.Device device, DevicePageType pageType) {
        PassportLog.d(TAG, "clickDevice : pageType=" + pageType.ordinal());
        final Bundle bundle = new Bundle();
        bundle.putParcelable("currentDevice", device);
        bundle.putInt(PAGE_TYPE, pageType.ordinal());
        if (hasCheckedDevice) {
            bundle.putInt(DEVICE_TAG_USER_TYPE, DeviceTagUserType.PRODUCER.ordinal());
        } else if (deviceInfo.getTagUserType() != null) {
            bundle.putInt(DEVICE_TAG_USER_TYPE, deviceInfo.getTagUserType().ordinal());
        }
        mActivity.setTransformData(bundle);
        mActivity.openUIPage(UiId.DEVICE_DETAIL.ordinal(), bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when LoginFlow asks for a jump back, and then it jumps to
        // page 6007. Any key clears that flag, so it applies at most once.
        if (keyCode == KeyEvent.KEYCODE_BACK && LoginFlow.getInstance().needJumpBack()) {
            LoginFlow.getInstance().setNeedJumpBack(false);
            mActivity.jumpToPageId(6007, true, true, null);
            return true;
        }
        LoginFlow.getInstance().setNeedJumpBack(false);

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming the warning starts verification with type 52, which the verify success handler
     * treats as closing primary. "Keep on" only dismisses.
     */
    private void showCloseMasterDialog() {
        PingbackSender.sendClick("devmng-maincls", "Passport", getRpage());
        PassportDialogs.showConfirmDialog(mActivity, getString(R.string.psdk_phone_my_account_mustchangepsw0),
                getString(R.string.psdk_primarydevice_close_warn),
                getString(R.string.psdk_continue_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showVerifyDialog(PBUtil.getUserPhone(), 52, null);
                    }
                }, getString(R.string.psdk_keep_on), null, "devmng-maincls-pop");
    }

    // 主设备页点击下线出示弹窗
    private void showLogoutDialog(OnlineDeviceInfoNew.Device device) {
        // Confirming kicks the device with no phone or reason; the server may then ask for
        // verification. Cancel only sends a pingback.
        PassportDialogs.showConfirmDialog(mActivity, "", "当前设备为主设备，可以下线其他登录设备。确认下线此设备？",
                getString(R.string.psdk_phone_my_account_cancel), PhoneMainDeviceManagerPageV2::onCancelDeleteClick, "确认下线", v -> onConfirmDeleteClick(device, v), "delete_pop");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 9494 with RESULT_OK is handled. It reopens verification with the stored
        // requestType, adding the "token" extra when data is present; all other results are
        // ignored.
        if (requestCode == 9494 && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            showVerifyDialog(PBUtil.getUserPhone(), requestType, token);
        }
    }

    /**
     * Must run before initView and any show* method, since those use these fields without null
     * checks (the feedback layout aside).
     */
    private void bindViews() {
        tipsText = rootView.findViewById(R.id.tv_psdk_primary_device_tips);
        deviceRecyclerView = rootView.findViewById(R.id.rcv_protect_device);
        onlineListLayout = rootView.findViewById(R.id.psdk_online_list_device);
        hasMasterLayout = rootView.findViewById(R.id.layout_has_master_device);
        noMasterLayout = rootView.findViewById(R.id.layout_no_master_device);
        hasMasterScrollView = rootView.findViewById(R.id.has_master_device_scroll_view);
        loginDeviceCountText = rootView.findViewById(R.id.has_master_login_device_count);
        noMasterOneLayout = rootView.findViewById(R.id.layout_has_no_master_one_layout);
        noMasterOneTitle = rootView.findViewById(R.id.no_master_one_layout_title);
        noMasterOneSubTitle = rootView.findViewById(R.id.no_master_one_layout_sub_title);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        bottomButton = rootView.findViewById(R.id.bottom_pb);
        feedbackLayout = rootView.findViewById(R.id.bottom_feedback_layout);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only the switch row is handled. deviceType 0 opens primary directly, any other loaded
        // type goes through the switch dialog, and missing info triggers a reload instead.
        if (id == R.id.ll_primary_device_switch) {
            if (deviceInfo != null && deviceInfo.getDeviceType() == 0) {
                openPrimaryDevice();
            } else if (deviceInfo != null) {
                Dialog dialog = new PrimaryDeviceSwitchDialog(mActivity, R.style.psdk_Theme_dialog, deviceInfo,
                        this::onPrimarySwitchConfirm);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                checkLoginAndLoad();
            }
            return;
        }
    }

    private static void onCancelDeleteClick(View v) {
        PingbackSender.sendClick("cancel", "delete_pop", "delete_pop");
    }

    private void onConfirmDeleteClick(OnlineDeviceInfoNew.Device device, View v) {
        PingbackSender.sendClick("confirm", "delete_pop", "delete_pop");
        kickDevice(device, null, null);
    }

    /**
     * Mapping: null info gives 0. deviceType 0 with one device gives 1, with three devices gives
     * 2, and with an empty list falls through to 0. deviceType 1 gives 3. deviceType 3 or 4 gives
     * 4. Any other value, such as 2, gives 0. onlineInfo is read only in the deviceType 0 branch.
     */
    private DevicePageType getDevicePageType(OnlineDeviceInfoNew onlineInfo) {
        if (deviceInfo == null) return DevicePageType.PAGE_TYPE_0;
        int deviceType = deviceInfo.getDeviceType();
        PassportLog.d(TAG, "getDevicePageType : deviceType=" + deviceInfo.getDeviceType());
        // 没有主设备
        if (deviceType == 0) {
            if (!StringUtils2.isEmptyList(onlineInfo.deviceList)) {
                // 只有当前设备
                if (onlineInfo.deviceList.size() == 1) {
                    return DevicePageType.PAGE_TYPE_1;
                } else {
                    // 多台设备
                    return DevicePageType.PAGE_TYPE_2;
                }
            }
        } else if (deviceType == 1) { // 本设备主设备
            return DevicePageType.PAGE_TYPE_3;
        } else if (deviceType == 3 || deviceType == 4) { // 其他设备为主设备
            return DevicePageType.PAGE_TYPE_4;
        }
        return DevicePageType.PAGE_TYPE_0;
    }

    /**
     * Shows a loading bar that every callback path except an early detach dismisses. Each callback
     * returns early if the fragment is no longer added.
     */
    private void fetchDeviceInfo() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));

        MdeviceApiNew.getMdeviceInfo(new ICallback<MdeviceInfoNew>() {
            @Override
            public void onSuccess(MdeviceInfoNew model) {
                if (!isAdded()) {
                    return;
                }

                // A null model is handled as a failure, so it redraws from the old deviceInfo and
                // shows the network toast.
                if (model == null) {
                    onFailed(null);
                } else if (!"A00000".equals(model.code)) {
                    ToastHelper.showToast(mActivity, model.msg);
                    mActivity.dismissLoadingBar();
                } else {
                    // The shared holder is updated before the second attachment check, so it
                    // receives the new info even if this page has detached.
                    MdeviceInfoHolder.getInstance().setMdeviceInfo(model);
                    if (!isAdded()) {
                        return;
                    }
                    deviceInfo = model;
                    mActivity.dismissLoadingBar();
                    refreshView();
                }
            }

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }

                // A failure still redraws with whatever deviceInfo was loaded earlier. If none
                // was, refreshView stops at its null check.
                mActivity.dismissLoadingBar();
                refreshView();
                ToastHelper.showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * On success the page type picks the view. On failure, deviceType 0 gets the no-master panel
     * with PAGE_TYPE_0, and any other type gets showOnlineList with null, which only hides the
     * list.
     */
    private void fetchOnlineDevices() {
        MdeviceApiNew.getOnlineDevice(new ICallback<OnlineDeviceInfoNew>() {
            @Override
            public void onSuccess(OnlineDeviceInfoNew onlineInfo) {
                if (!isAdded()) {
                    return;
                }
                // deviceInfo can be null here if it was never loaded, and then nothing is
                // rendered.
                if (deviceInfo == null) {
                    return;
                }
                DevicePageType pageType = getDevicePageType(onlineInfo);
                PassportLog.d(TAG, "getOnlineDeviceList#onSuccess : pageType=" + pageType);
                if (pageType == DevicePageType.PAGE_TYPE_0 || pageType == DevicePageType.PAGE_TYPE_1 || pageType == DevicePageType.PAGE_TYPE_4) {
                    showNoMasterView(onlineInfo, pageType);
                } else {
                    showOnlineList(onlineInfo, pageType);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }
                if (deviceInfo.getDeviceType() == 0) {
                    showNoMasterView(null, DevicePageType.PAGE_TYPE_0);
                } else {
                    showOnlineList(null, DevicePageType.PAGE_TYPE_0);
                }
            }
        });
    }

    /**
     * phone and reason are null on the first attempt from the logout dialog; the retry from the
     * kick dialog supplies them. "A00000" removes the row from the adapter. "P00159" opens the
     * kick verify dialog with type 28, leading to a retry. Any other code, or a network failure,
     * dismisses that dialog and shows a failure toast.
     */
    private void kickDevice(final OnlineDeviceInfoNew.Device device, final String phone, final String reason) {
        MdeviceApiNew.kickDevice(device.deviceId, device.agentType, reason, phone, PBUtil.getAreaCode(), new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (!isAdded()) {
                    return;
                }

                String code = json.optString("code");
                if ("A00000".equals(code)) {
                    PingbackSender.sendPage("devonline-logoutscs");
                    ToastHelper.showToastRes(mActivity, R.string.psdk_logout_success);
                    deviceAdapter.removeDevice(device);
                    if (kickVerifyCodeDialog != null) {
                        kickVerifyCodeDialog.dismiss();
                    }
                } else if ("P00159".equals(code)) {
                    showKickVerifyDialog(PBUtil.getUserPhone(), 28, device);
                } else {
                    if (kickVerifyCodeDialog != null) {
                        kickVerifyCodeDialog.dismiss();
                    }
                    PassportLog.d(TAG, "kickDevice code is" + code);
                    ToastHelper.showToastRes(mActivity, R.string.psdk_logout_failed);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }

                if (kickVerifyCodeDialog != null) {
                    kickVerifyCodeDialog.dismiss();
                }
                ToastHelper.showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Opens the help URL, then sends a click pingback named for the page type. Types 4 and 5 share
     * master_other, and type 0 sends none.
     */
    private void openHelpPage(String url, DevicePageType pageType, View v) {
        PWebViewActivity.start(mActivity, url, 4, "");
        if (pageType == DevicePageType.PAGE_TYPE_1) {
            PingbackSender.sendClick("help_device", "help_device", "none_master_single");
        } else if (pageType == DevicePageType.PAGE_TYPE_2) {
            PingbackSender.sendClick("help_device", "help_device", "none_master_more");
        } else if (pageType == DevicePageType.PAGE_TYPE_3) {
            PingbackSender.sendClick("help_device", "help_device", "master_own");
        } else if (pageType == DevicePageType.PAGE_TYPE_4) {
            PingbackSender.sendClick("help_device", "help_device", "master_other");
        } else if (pageType == DevicePageType.PAGE_TYPE_5) {
            PingbackSender.sendClick("help_device", "help_device", "master_other");
        }
    }

    /**
     * Becoming visible reloads the page. Any visibility change, shown or hidden, dismisses an
     * attached open/close verify dialog.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkLoginAndLoad();
        }
        final Fragment factorDialog = this.verifyCodeDialog;
        if (factorDialog != null && factorDialog.isAdded()) {
            this.verifyCodeDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reload, for example after returning from the detail or verification pages.
        if (!firstResume) {
            checkLoginAndLoad();
        }
        firstResume = false;
    }

    /**
     * Order matters: rootView must be set before bindViews, and the views must be bound before
     * initView and the load that renders into them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        bindViews();
        initView();
        PingbackSender.sendPage(getRpage());
        checkLoginAndLoad();
        PBUIHelper.setUnderLoginBg(rootView);
    }
}
