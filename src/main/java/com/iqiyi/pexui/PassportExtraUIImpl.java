/*
 * Implements the extra passport UI interface, mostly by delegating to helpers such as
 * SelfInfoShowHelper, MdeviceManager, MdeviceApiNew, ThirdBindHelper and PassportExtraApi.
 * RegisterManager's primary-device flag, when it is "1", switches both the dialog texts and the
 * request type sent by setMdevice. Device deletion and the primary-device dialogs move the user on
 * to other pages through the activity when they finish. handleThirdBindPage sends verification
 * codes with the values 18 to 21, which are the same values verifyAndBind branches on.
 */
package com.iqiyi.pexui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.bean.BindInfo;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.IContinueListener;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.MdeviceInfoHolder;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.register.ExtendedLoginCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.pexui.info.dialog.LiteSingeAvatarUI;
import com.iqiyi.pexui.info.helper.SelfInfoShowHelper;
import com.iqiyi.pexui.info.helper.ThirdBindHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class PassportExtraUIImpl implements passport.extra.api.IPassportExtraUI {

    @Override
    public void enterSelfInfo(final LiteAccountActivity activity)
    {
        SelfInfoShowHelper.enterSelfInfo(activity);
    }

    @Override
    public void enterSelfInfoOrFinish(LiteAccountActivity activity) {
        SelfInfoShowHelper.enterSelfInfoOrFinish(activity);
    }

    @Override
    public void deleteDevice(final PBActivity activity, String qipuId, String uid, String authCookie, String userIconUrl)
    {
        // The loading bar is dismissed in both callbacks, so it does not stay up whether the
        // request fails or returns.
        activity.showLoginLoadingBar(null);
        MdeviceApiNew.deleteDevice(qipuId, uid, userIconUrl, authCookie, new ICallback<JSONObject>()
        {
            @Override
            public void onFailed(Object error)
            {
                activity.dismissLoadingBar();
                // Only a PhoneUpSmsDirectActivity is closed on a network failure, and any other
                // activity stays open under the toast.
                if(activity instanceof PhoneUpSmsDirectActivity) {
                    activity.finish();
                }
                ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), R.string.psdk_net_err);
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                activity.dismissLoadingBar();
                String code = JsonUtil2.getStringValue(response, "code");
                String msgString = JsonUtil2.getStringValue(response, "msg");

                // "A00000" is the only code treated as success here; any other code shows the
                // response's msg text.
                if ("A00000".equals(code))
                {
                    activity.jumpToPrimaryDevicePage(true, true, null);
                }
                else
                {

                    ToastHelper.showToast(PassportSdkFacade.getAppContext(), msgString);
                    if(activity instanceof PhoneUpSmsDirectActivity) {
                        activity.finish();
                    }
                }
            }
        });
    }

    @Override
    public void requestMdeviceChange(boolean unbind, final String qiyiID, String email, String phoneNum, final ExtendedLoginCallback callback)
    {
        MdeviceManager.replacePhone2(unbind, qiyiID, email, phoneNum, callback);
    }

    @Override
    public void queryMdeviceInfo(final String qiyiId, final LoginCallback callback)
    {
        MdeviceManager.changeMainDevice(qiyiId, callback);
    }

    @Override
    public boolean isMdeviceEnabled()
    {
        return MdeviceManager.hasMdeviceBound();
    }

    @Override
    public boolean isMdeviceSwitchOn()
    {
        return MdeviceManager.hasDeviceProtect();
    }
    
    /**
     * Chooses the edit-variant texts when the primary-device flag is "1". When the dialog is
     * dismissed, a pending continue listener gets "0" and the activity finishes; with no listener,
     * the user goes to the phone bind page.
     */
    private static void showPrimaryDeviceSetSuccess(final AccountBaseActivity activity, final String phone, final String areaCode)
    {
        String successStr = "";
        String message = "";
        if("1".equals(RegisterManager.getInstance().getPrimaryDeviceFlag()))
        {
            successStr = activity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            message = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        }
        else
        {
            successStr = activity.getString(R.string.psdk_account_primarydevice_setsuccuss);
            message = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }

        ConfirmDialog.showTitledDialog(activity, successStr, message,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The listener is read when the dialog is dismissed, not when it is shown,
                        // so one set in between is still used.
                        final IContinueListener listener = MdeviceInfoHolder.getInstance().getListener();
                        if(listener != null)
                        {
                            listener.onSuccess("0");
                            activity.finish();
                        }else{
                            jumpToPhoneBind(activity, phone, areaCode);
                        }
                    }
                });
    }

    @Override
    public void onPrimaryDeviceSetSuccess(AccountBaseActivity activity, String phone, String areaCode)
    {
        showPrimaryDeviceSetSuccess(activity, phone, areaCode);
    }

    /**
     * Uses the same text choice, but on dismiss it replaces the current page with PRIMARYDEVICE.
     * The parameter order here is areaCode then phone, the reverse of onPrimaryDeviceSetSuccess.
     */
    @Override
    public void showSetPrimaryDeviceSuccess(final PUIPageActivity activity, final String areaCode, final String phone)
    {
        String successStr = "";
        String message = "";
        if("1".equals(RegisterManager.getInstance().getPrimaryDeviceFlag()))
        {
            successStr = activity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            message = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        }
        else
        {
            successStr = activity.getString(R.string.psdk_account_primarydevice_setsuccuss);
            message = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }

        ConfirmDialog.showTitledDialog(activity, successStr, message,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Bundle mU = new Bundle();
                        mU.putString("areaCode", areaCode);
                        mU.putString("phoneNumber", phone);
                        activity.replaceUIPage(UiId.PRIMARYDEVICE.ordinal(), true, mU);

                    }
                });

    }

    /**
     * Requires the stored guide preference, a normal login type and the enabled switch. It then
     * returns true for a register login or when the session's guide option is on; otherwise it
     * returns false.
     */
    @Override
    public boolean needGuideEditInfo()
    {
        if(PassportSpHelper.isGuideEditUserInfoAfterRegister() && EditInfoUtils.isNormalLoginType() && EditInfoUtils.isEnabled()) {
            return PassportSdkFacade.getSessionModule().isRegisterLogin() || PassportSdkFacade.getConfig().getSession().isGuideEditInfoOn();
        }
        return false;
    }

    @Override
    public boolean canGuideEditInfo()
    {
        // Same test as needGuideEditInfo without EditInfoUtils.isEnabled, so it can still be true
        // after setEditInfoEnabled(false).
        if(PassportSpHelper.isGuideEditUserInfoAfterRegister() && EditInfoUtils.isNormalLoginType()) {
            return PassportSdkFacade.getSessionModule().isRegisterLogin() || PassportSdkFacade.getConfig().getSession().isGuideEditInfoOn();
        }
        return false;
    }

    @Override
    public void openMultiEditInfo(PUIPageActivity activity)
    {
        // The keyboard is hidden before the current activity is finished behind the new one.
        PBUIHelper.hideSoftkeyboard(activity);
        Intent intent = new Intent(activity, MultiEditInfoActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void setEditInfoEnabled(boolean enabled)
    {
        EditInfoUtils.setEnabled(enabled);
    }

    private static void jumpToPhoneBind(AccountBaseActivity activity, String phone, String areaCode){
        Bundle mU = new Bundle();
        mU.putString("areaCode", areaCode);
        mU.putString("phoneNumber", phone);
        // Uses the raw page id 6009 and passes the area code and phone under the same keys as
        // showSetPrimaryDeviceSuccess.
        activity.jumpToPageId(6009, true, true, mU);
    }

    @Override
    public void showTransparentInfo(LiteAccountActivity activity)
    {
        SelfInfoShowHelper.showTransparentInfo(activity);
    }

    // 标记为"1"时使用修改主设备的类型
    @Override
    public void setMdevice(String qiyiId, String authcookie, String uid, ICallback<JSONObject> callback)
    {
        // For example, a flag of "1" sends type 25, and "0", any other value or null sends 24.
        MdeviceApiNew.setMdevice(("1".equals(RegisterManager.getInstance().getPrimaryDeviceFlag())) ? 25 : 24,
                authcookie, qiyiId, uid, callback);
    }

    @Override
    public void unbindMdevice(String qiyiId, String authcookie, String uid, ICallback<JSONObject> callback)
    {
        // Unbinding always sends type 52, whatever the primary-device flag is.
        MdeviceApiNew.unbindMdevice(52, authcookie, qiyiId, uid, callback);
    }

    @Override
    public void showNicknameEdit(LiteAccountActivity activity)
    {
        SelfInfoShowHelper.showNicknameEdit(activity);
    }
    
    @Override
    public void showAvatar(LiteAccountActivity activity)
    {
        LiteSingeAvatarUI.showPage(activity, "", true);
    }

    /**
     * Returns true after sending a code to the current user's phone for pages 3474 to 3477. The
     * values sent are 3474 → (50, 18), 3475 → (50, 19), 3476 → (51, 20) and 3477 → (51, 21). Any
     * other page returns false and sends nothing.
     */
    @Override
    public boolean handleThirdBindPage(PBActivity activity, int page, String ptid){
        switch (page){
            case 3474:
                ThirdBindHelper.sendRegisterVcode(activity, PBUtil.getPhone(), ptid, 50, 18, "setting_account");
                return true;
            case 3475:
                ThirdBindHelper.sendRegisterVcode(activity, PBUtil.getPhone(), ptid, 50, 19, "setting_account");
                return true;
            case 3476:
                ThirdBindHelper.sendRegisterVcode(activity, PBUtil.getPhone(), ptid, 51, 20, "setting_account");
                return true;
            case 3477:
                ThirdBindHelper.sendRegisterVcode(activity, PBUtil.getPhone(), ptid, 51, 21, "setting_account");
                return true;
            default:
                return false;
        }
    }

    // 18、19 使用绑定凭证，其余使用解绑凭证
    @Override
    public void verifyAndBind(int bindFrom, String areaCode, String phoneNumber, final String smsVerityCode, ICallback<Void> callback) {
        // Traced values: 18 gives (29, 50, bind token), 19 gives (4, 50, bind token), 20 gives
        // (29, 51, unbind token), 21 gives (4, 51, unbind token), and any other value falls to (4,
        // 51, unbind token). The tokens are static BindInfo fields read at the time of the call.
        PassportExtraApi.verifyAndBind(bindFrom == 18 || bindFrom == 20 ? 29 : 4,
                (bindFrom == 18 || bindFrom == 19) ? 50 : 51,
                (bindFrom == 18 || bindFrom == 19)
                ? BindInfo.sBindToken : BindInfo.sUnBindToken,
                areaCode, phoneNumber, smsVerityCode, callback);
    }
}
