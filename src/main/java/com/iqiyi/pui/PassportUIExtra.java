/*
 * Process-wide forwarder for IPassportUIExtra: callers use the singleton from get(), and each call
 * is passed to whatever implementation is stored in the static sImpl. When sImpl is null, void
 * calls do nothing and boolean queries answer false, so features stay off until an implementation
 * is assigned. sImpl must therefore be set before the first call whose effect matters; it may be
 * replaced later, and calls made after that reach the new implementation.
 */
package com.iqiyi.pui;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.register.ExtendedLoginCallback;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class PassportUIExtra implements IPassportUIExtra{

    /**
     * Public and writable from anywhere, this is the one place an implementation is plugged in; it
     * is read anew on each call, with no locking.
     */
    public static IPassportUIExtra sImpl;

    /**
     * Private so that the holder's instance is the only one.
     */
    private PassportUIExtra() {}

    /**
     * Never returns null, unlike sImpl, so callers can invoke methods without a null check.
     */
    public static PassportUIExtra get() {
        return PassportUIExtra.SingletonHolder.instance;
    }

    @Override
    public void setGotoMultiEditInfoLite(boolean isNeed) {
        // The same null check guards each forward; with no implementation the request is dropped
        // silently, including any callback, which this class then never invokes.
        if (null != sImpl) {
            sImpl.setGotoMultiEditInfoLite(isNeed);
        }
    }

    @Override
    public void showSelfIntroDialog(LiteAccountActivity activity) {
        if (null != sImpl) {
            sImpl.showSelfIntroDialog(activity);
        }
    }

    @Override
    public void showSelfIntroDialogForPaopao(LiteAccountActivity activity) {
        if (null != sImpl) {
            sImpl.showSelfIntroDialogForPaopao(activity);
        }
    }

    @Override
    public boolean showSelfIntro() {
        // A false result covers both a missing implementation and an implementation that answered
        // false.
        if (null != sImpl) {
            return sImpl.showSelfIntro();
        } else {
            return false;
        }
    }

    @Override
    public boolean showSelfIntroLite() {
        if (null != sImpl) {
            return sImpl.showSelfIntroLite();
        } else {
            return false;
        }
    }

    @Override
    public void setMdevice(String authcookie, String deviceName, String managerInfo, ICallback<Void> callback) {
        if (null != sImpl) {
            sImpl.setMdevice(authcookie, deviceName, managerInfo, callback);
        }
    }

    @Override
    public void jumpToMainDevicePage(PUIPageActivity activity, String session, String deviceName) {
        if (null != sImpl) {
            sImpl.jumpToMainDevicePage(activity, session, deviceName);
        }
    }

    @Override
    public void changePhone(boolean isHalfScreen, String authcookie, String nickName, String iconUrl, ExtendedLoginCallback callback) {
        if (null != sImpl) {
            sImpl.changePhone(isHalfScreen, authcookie, nickName, iconUrl, callback);
        }
    }

    @Override
    public void jumpToMultiEditInfo(PUIPageActivity activity) {
        if (null != sImpl) {
            sImpl.jumpToMultiEditInfo(activity);
        }
    }

    @Override
    public void offlineDevice(PUIPageActivity activity, RequestCallback callback, String sessionId, String deviceNamme, int position) {
        if (null != sImpl) {
            sImpl.offlineDevice(activity, callback, sessionId, deviceNamme, position);
        }
    }

    @Override
    public void deleteDevice(PUIPageActivity activity, RequestCallback callback, String sessionId, String deviceNamme, int position) {
        if (null != sImpl) {
            sImpl.deleteDevice(activity, callback, sessionId, deviceNamme, position);
        }
    }

    @Override
    public void setOrChangeMainDevice(String id, RequestCallback callback) {
        if (null != sImpl) {
            sImpl.setOrChangeMainDevice(id, callback);
        }
    }

    @Override
    public void jumpToMainDevicePageFromBizUtil(AccountBaseActivity activity, String jumpUrl, String title) {
        if (null != sImpl) {
            sImpl.jumpToMainDevicePageFromBizUtil(activity, jumpUrl, title);
        }
    }

    @Override
    public boolean isOpenEditPwdAndMDevice() {
        if (null != sImpl) {
            return sImpl.isOpenEditPwdAndMDevice();
        } else {
            return false;
        }
    }

    @Override
    public boolean isOpenEditPhoneAndMDevice() {
        if (null != sImpl) {
            return sImpl.isOpenEditPhoneAndMDevice();
        } else {
            return false;
        }
    }

    /**
     * Holder idiom: the JVM creates instance when this holder class is first initialized, on the
     * first get(), and class initialization is thread-safe.
     */
    private static class SingletonHolder {
        private static PassportUIExtra instance = new PassportUIExtra();
    }
}
