/*
 * Shows the detail of one online device and lets the user log it out. It reuses the list page's
 * RecyclerView and lifecycle, but replaces loadOnlineDevices with a detail request for the
 * deviceId received through transform data. A logout goes through a confirm dialog and a kick
 * request; when the server answers P00159, a verification code dialog opens and each entered code
 * resends the kick for the same device. Successful kicks remove the row from detailAdapter, and an
 * emptied list closes the page with a back key.
 */
package com.iqiyi.pexui.mdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * 在线设备详情页，可下线指定设备
 */
public class PhoneOnlineDetailUI extends PhoneOnlineDeviceUI {


    /**
     * Name and id both come from the transform data in onViewCreated; deviceId is the key for the
     * detail request and the verification dialog.
     */
    private String deviceName = null;
    private String deviceId = null;
    /**
     * Set only after a successful detail response; logoutDevice uses it to remove the kicked row.
     */
    private OnlineDetailAdapter detailAdapter;
    /**
     * Created when the server asks for verification and kept so later results can dismiss it or
     * show it again with a token.
     */
    private VerifyCodeDialog verifyCodeDialog;
    /**
     * The device whose kick is waiting for a verification code; onCodeInput retries with it.
     */
    private OnlineDeviceInfoNew.Device pendingDevice;
    /**
     * Pingback page name chosen once in onViewCreated from the device id and reused for the logout
     * click pingback.
     */
    private String pageRpage;
    private void updateTitle() {
        if (activity instanceof PhoneAccountActivity) {
            PhoneAccountActivity activity = (PhoneAccountActivity) this.activity;
            // The device name is placed in front of the localized detail suffix.
            String title = deviceName + this.getString(R.string.psdk_online_detail);
            activity.setTopTitle(title);
        }
    }

    @Override
    protected void loadOnlineDevices() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // Same response handling as the list page, but the request is for one device id and the
        // result is bound to the detail adapter.
        MdeviceApiNew.getOnlineDeviceDetail(deviceId, new ICallback<OnlineDeviceInfoNew>() {
            @Override
            public void onSuccess(OnlineDeviceInfoNew onlineDevices) {
                if (!isAdded()) {
                    return;
                }
                // Only the code A00000 counts as success; any other code shows the server message.
                if ("A00000".equals(onlineDevices.code)) {
                    //正常返回
                    detailAdapter = new OnlineDetailAdapter(activity, onlineDevices);
                    detailAdapter.setLogoutListener(new OnlineDetailAdapter.LogoutListener() {
                        @Override
                        public void onLogout(OnlineDeviceInfoNew.Device device) {
                            PingbackSender.sendPagePingback("devonline-logout","Passport",pageRpage);
                            showLogoutDialog(device);
                        }

                        // Called by the adapter once the last row is removed; sending a back key
                        // leaves the now empty page.
                        @Override
                        public void onListEmpty() {
                            //列表没数据了，关闭这个页面
                            activity.sendBackKey();
                        }
                    });
                    recyclerView.setAdapter(detailAdapter);
                    activity.dismissLoadingBar();
                } else {
                    ToastHelper.showToast(activity, onlineDevices.msg);
                    activity.dismissLoadingBar();
                }
            }

            @Override
            public void onFailed(Object error) {
                Logger.log("PhoneOnlineDetailUI", "getOnlineDeviceDetail failed: " + error);
                if (!isAdded()) {
                    return;
                }
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                activity.dismissLoadingBar();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9494 with RESULT_OK (-1) is handled. The returned token is passed with
        // the phone and deviceId so the existing verification dialog can continue; if no dialog
        // exists, the token is dropped.
        if (requestCode == 9494 && resultCode == -1) {
            String token = data != null ? data.getStringExtra("token") : null;
            if (verifyCodeDialog != null) {
                verifyCodeDialog.showForBind(28, PBUtil.getPhone(), activity, this, token,deviceId);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //判断是否为h5和pc端登录
        Object transformData = activity.getTransformData();
        // These values must be read before super.onViewCreated, because the parent calls
        // loadOnlineDevices there and the detail request needs deviceId. The title is set first
        // for the same reason, and the parent also sends its own list-page pingback.
        if(transformData instanceof Bundle){
            Bundle transformDataBundle = (Bundle) transformData;
            deviceName = transformDataBundle.getString("deviceName");
            deviceId = transformDataBundle.getString("deviceId");
            // A different page name is sent depending on whether the id counts as an H5 or PC
            // login.
            if(PBUtil.isH5OrPcPlatform(deviceId)){
                pageRpage = "devonline-webdetail";
            }else{
                pageRpage = "devonline-mtdetail";
            }
            PingbackSender.sendHuPingback(pageRpage);
        }
        updateTitle();
        super.onViewCreated(view, savedInstanceState);
    }

    private void showLogoutDialog(final OnlineDeviceInfoNew.Device device) {

        View.OnClickListener logoutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first kick carries no token or code; the server may ask for verification in
                // reply.
                logoutDevice(device, null, null);
            }
        };

        ConfirmDialog.showAlert2Dialog(
                activity,
                getString(R.string.psdk_logout_tip),
                getString(R.string.psdk_logout_device_tip),
                getString(R.string.psdk_phone_my_account_cancel), null,
                getString(R.string.psdk_logout), logoutListener,
                "devonline-logoutpop"
        );
    }

    private void logoutDevice(final OnlineDeviceInfoNew.Device deviceItem, String smsToken, String code) {
        // Sends the device's own id and agent type together with the logged-in area code.
        MdeviceApiNew.kickDevice(deviceItem.deviceId,deviceItem.agentType, code, smsToken, PBUtil.getAreaCode(), new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (!isAdded()) {
                    return;
                }

                String code = data.optString("code");
                if ("A00000".equals(code)) {
                        // A00000 removes the row, which may trigger onListEmpty, and closes any
                        // open verification dialog.
                        PingbackSender.sendHuPingback("devonline-logoutscs");
                    ToastHelper.showToastRes(activity, R.string.psdk_logout_success);
                    detailAdapter.deleteItem(deviceItem);
                    if (verifyCodeDialog != null) {
                        verifyCodeDialog.dismiss();
                    }
                } else if ("P00159".equals(code)) {
                    // P00159 stores the device and opens the verification dialog with action type
                    // 28 for the logged-in phone.
                    pendingDevice = deviceItem;
                    showVerifyDialog(PBUtil.getPhone(), 28);
                } else {
                    // Any other code, like a network failure, closes the dialog and shows a
                    // failure toast, so the user has to start the logout again.
                    if (verifyCodeDialog != null) {
                        verifyCodeDialog.dismiss();
                    }
                    Logger.log("PhoneOnlineDetailUI", "kickDevice code is" + code);
                    ToastHelper.showToastRes(activity, R.string.psdk_logout_failed);
                }
            }

            @Override
            public void onFailed(Object o) {
                if (!isAdded()) {
                    return;
                }
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }

                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void showVerifyDialog(final String phone, final int action) {
        // A new dialog replaces any earlier one each time verification is requested.
        verifyCodeDialog = new VerifyCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putInt("type", action);
        verifyCodeDialog.setArguments(bundle);

        VerifyCodeDialog.VerifyCodeCallback callback = new VerifyCodeDialog.VerifyCodeCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onCodeInput(String code) {
                // Each entered code resends the kick for pendingDevice; the result handling in
                // logoutDevice decides whether the dialog closes.
                logoutDevice(pendingDevice, phone, code);
            }
        };

        verifyCodeDialog.setCallback(callback);
        verifyCodeDialog.showForBind(action, phone, activity, this, null, deviceId);
    }

}
