/*
 * Contract for optional account-UI actions: self-introduction dialogs, info editing, changing the
 * phone number, and device management such as taking a device offline, deleting it or setting the
 * main one. PassportUIExtra forwards each call to an implementation of this interface held in its
 * sImpl field.
 */
package com.iqiyi.pui;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.register.ExtendedLoginCallback;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public interface IPassportUIExtra {

    /**
     * When no implementation is registered, PassportUIExtra answers false to these two checks and
     * to both self-intro checks.
     */
    boolean isOpenEditPwdAndMDevice();

    boolean isOpenEditPhoneAndMDevice();

    void setGotoMultiEditInfoLite(boolean isNeed);

    void showSelfIntroDialog(final LiteAccountActivity activity);

    void showSelfIntroDialogForPaopao(final LiteAccountActivity activity);

    //自我介绍相关
    boolean showSelfIntro();

    boolean showSelfIntroLite();

    void setMdevice(final String token, String deviceName, String managerInfo, ICallback<Void> callback);

    void jumpToMainDevicePage(PUIPageActivity activity, String taskId, String nameDevice);

    void changePhone(boolean isHalfScreen, String authcookie, String nickName, String iconUrl, ExtendedLoginCallback callback);

    void jumpToMultiEditInfo(PUIPageActivity activity);

    void offlineDevice(PUIPageActivity activity, RequestCallback callback, String sessionId, String deviceNamme, int position);

    void deleteDevice(PUIPageActivity activity, RequestCallback callback, String sessionId, String deviceNamme, int position);

    void setOrChangeMainDevice(String id, RequestCallback callback);

    void jumpToMainDevicePageFromBizUtil(AccountBaseActivity activity, String jumpUrl, String title);
}
