/*
 * Implements the passport UI extras, mostly by forwarding to the edit-info, self-intro,
 * main-device and register helpers. The device-removal flows share state through the MdeviceCache
 * singleton. Each offline or delete request sends the cached current device, and after success
 * that device is removed from the cached list before the next page opens. The main-device success
 * path reads RegisterManager's set-type flag to choose the dialog text and page action. When the
 * dialog closes, it either reports to a registered main-device listener or opens the
 * primary-device page.
 */
package com.iqiyi.pexui;

import org.velreren.android.video.ui.account.UiId;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.IMainDeviceListener;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.register.ExtendedLoginCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.IPassportUIExtra;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.util.RequestTypeMapper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class PassportUIExtraImpl implements IPassportUIExtra {
    @Override
    public void setGotoMultiEditInfoLite(boolean isLite) {
        EditInfoUtils.setGotoMultiEditInfoLite(isLite);
    }

    @Override
    public void showSelfIntroDialog(LiteAccountActivity activity) {
        LiteSelfInfoShowHelper.showSelfIntroDialog(activity);
    }

    @Override
    public void showSelfIntroDialogForPaopao(LiteAccountActivity activity) {
        LiteSelfInfoShowHelper.showSelfIntroDialogForPaopao(activity);
    }

    @Override
    public boolean showSelfIntro() {
        // True only when multi-edit info is on and either the UI config or the client's login
        // settings ask for info after registration. showSelfIntroLite applies the same test to the
        // lite flag.
        return EditInfoUtils.isGotoMultiEditInfo() && (PB.uiconfig().isToModifyPersonalInfoAfterRegister() || PB.client().sdkLogin().isImproveInfoAferRegister());
    }

    @Override
    public boolean showSelfIntroLite() {
        return EditInfoUtils.isGotoMultiEditInfoLite() && (PB.uiconfig().isToModifyPersonalInfoAfterRegister() || PB.client().sdkLogin().isImproveInfoAferRegister());
    }

    @Override
    public void setMdevice(String token, String verPhoneAreaCode, String verPhoneNumber, ICallback<Void> callback) {
        MdeviceApi.setMdevice(token, verPhoneAreaCode, verPhoneNumber, callback);
    }


    @Override
    public void jumpToMainDevicePage(final PUIPageActivity mActivity, final String verPhoneAreaCode, final String verPhoneNumber) {
        String title;
        String msg;
        // "1" selects the edit wording here and page action 11 below. Any other value, null
        // included, gives the plain wording and page action 14.
        if ("1".equals(RegisterManager.getInstance().getSetMdeviceType())) {
            title = mActivity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            msg = mActivity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            title = mActivity.getString(R.string.psdk_account_primarydevice_setsuccuss);
            msg = mActivity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }
        ConfirmDialog.showTitledDialog(mActivity, title, msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", verPhoneAreaCode);
                bundle.putString("phoneNumber", verPhoneNumber);
                // The flag is read again when the dialog closes, so a change while the dialog is
                // showing affects the page action but not the text already shown.
                if ("1".equals(RegisterManager.getInstance().getSetMdeviceType())) {
                    bundle.putInt("page_action_primary", 11);
                } else {
                    bundle.putInt("page_action_primary", 14);
                }
                mActivity.replaceUIPage(UiId.PRIMARYDEVICE.ordinal(), true, bundle);
            }
        });
    }

    @Override
    public void changePhone(boolean openH5, String areaCode, String phone, String authToken, ExtendedLoginCallback callback) {
        MdeviceManager.replacePhone2(openH5, areaCode, phone, authToken, callback);
    }

    @Override
    public void jumpToMultiEditInfo(PUIPageActivity activity) {
        // The keyboard is hidden first, and this activity finishes once the multi-edit activity
        // has been started.
        PassportHelper.hideSoftkeyboard(activity);
        Intent intent = new Intent(activity, MultiEditInfoActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
    @Override
    public void offlineDevice(final PUIPageActivity mActivity, final RequestCallback requestCallback, String vcode, String token, int requestType) {
        // Sends the cached current device with vcode, token, the fixed "1" and the mapped request
        // type as a decimal string.
        MdeviceApi.offlineDevice(new RequestCallback() {
            @Override
            public void onSuccess() {
                // The loading bar is dismissed only on success. Failures and network errors pass
                // to the caller's callback unchanged.
                mActivity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(mActivity);
                ToastHelper.toast(mActivity, R.string.psdk_offline_device_success);
                // The verify-phone state in RegisterManager is reset to 0 after each successful
                // removal.
                RegisterManager.getInstance().setVerifyPhone(0);
                Bundle bundle = new Bundle();
                OnlineDeviceInfo deviceInfo = MdeviceCache.get().getOnlineDeviceInfo();
                if (deviceInfo != null) {
                    // isNeedRefreshData is false when the cached online list was updated in place,
                    // and true when no cached list existed to update.
                    deviceInfo.device_list.remove(MdeviceCache.get().getCurrentDevice());
                    bundle.putBoolean("isNeedRefreshData", false);
                } else {
                    bundle.putBoolean("isNeedRefreshData", true);
                }
                mActivity.replaceUIPage(UiId.ACCOUNT_PROTECT.ordinal(), true, bundle);
            }

            @Override
            public void onFailed(String code, String msg) {
                requestCallback.onFailed(code, msg);
            }

            @Override
            public void onNetworkError() {
                requestCallback.onNetworkError();

            }
        }, MdeviceCache.get().getCurrentDevice(), vcode, token, "1", String.valueOf(RequestTypeMapper.getRequestType(requestType)));
    }

    @Override
    public void deleteDevice(final PUIPageActivity mActivity, final RequestCallback requestCallback, String vcode, String token, int requestType) {
        // Follows the same steps as offlineDevice, but updates the cached trust-device list and
        // returns to the trust-device page.
        MdeviceApi.deleteDevice(new RequestCallback() {
            @Override
            public void onSuccess() {
                mActivity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(mActivity);
                ToastHelper.toast(mActivity, R.string.psdk_delete_device_success);
                RegisterManager.getInstance().setVerifyPhone(0);
                Bundle bundle = new Bundle();
                OnlineDeviceInfo onlineDeviceInfo = MdeviceCache.get().getTrustDevices();
                if (onlineDeviceInfo != null) {
                    // The current device is removed from the trust list here, just as
                    // offlineDevice removes it from the online list.
                    onlineDeviceInfo.device_list.remove(MdeviceCache.get().getCurrentDevice());
                    bundle.putBoolean("isNeedRefreshData", false);
                } else {
                    bundle.putBoolean("isNeedRefreshData", true);
                }
                mActivity.replaceUIPage(UiId.TRUST_DEVICE.ordinal(), true, bundle);
            }

            @Override
            public void onFailed(String code, String msg) {
                requestCallback.onFailed(code, msg);
            }

            @Override
            public void onNetworkError() {
                requestCallback.onNetworkError();
            }
        }, MdeviceCache.get().getCurrentDevice(), vcode, token, "1", String.valueOf(RequestTypeMapper.getRequestType(requestType)));
    }

    @Override
    public void setOrChangeMainDevice(String token, RequestCallback requestCallback) {
        MdeviceManager.changeMainDevice(token, requestCallback);
    }

    @Override
    public void jumpToMainDevicePageFromBizUtil(AccountBaseActivity activity, String phoneNumber, String areaCode) {
        // Overload resolution picks the private static method here, because its
        // AccountBaseActivity parameter matches exactly. The instance method taking
        // PUIPageActivity is not called.
        jumpToMainDevicePage(activity, phoneNumber, areaCode);
    }

    private static void jumpToMainDevicePage(final AccountBaseActivity activity, final String phoneNumber, final String areaCode) {
        String title;
        String msg;
        if ("1".equals(RegisterManager.getInstance().getSetMdeviceType())) {
            title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            msg = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss);
            msg = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }
        ConfirmDialog.showTitledDialog(activity, title, msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener is read when the dialog closes, not when it opens.
                IMainDeviceListener mainDeviceListener = MdeviceCache.get().getMainDeviceListener();
                if (mainDeviceListener != null) {
                    //存在主设备监听器时，回调成功并结束页面
                    //重置MDeviceCache的信息
                    MdeviceCache.get().setMdeviceInfo(null);
                    mainDeviceListener.onSuccess("0");
                    activity.finish();
                } else {
                    jumpToMainDevicePageReal(activity, phoneNumber, areaCode);
                }
            }
        });
    }

    /**
     * Unlike the instance path, the page action is always 14 whatever the set-type flag holds. The
     * page is opened by the fixed id 6009 through jumpToPageId rather than by a UiId ordinal.
     */
    private static void jumpToMainDevicePageReal(final AccountBaseActivity activity, String phoneNumber, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putInt("page_action_primary", 14);
        //用现在有的主设备界面
        activity.jumpToPageId(6009, true, true, bundle);
    }

    @Override
    public boolean isOpenEditPwdAndMDevice() {
        return PassportHelper.isOpenEditPwdAndMDevice();
    }

    @Override
    public boolean isOpenEditPhoneAndMDevice() {
        return PassportHelper.isOpenEditPhoneAndMDevice();
    }

}
