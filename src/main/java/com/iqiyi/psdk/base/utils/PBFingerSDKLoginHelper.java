/*
 * Decides whether fingerprint sign-in or fingerprint pay may be offered. It checks, in order, the
 * client's switch, a stored login or pay switch, the device (API level, permission, sensor,
 * enrolled finger) and the stored FIDO and keystore switches. It records through PBLoginMgr
 * whether FIDO is to be used. A failed device check also clears the stored FIDO, keystore and
 * check-time values and sends a pingback coded by cause.
 */
package com.iqiyi.psdk.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import androidx.core.content.ContextCompat;

import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.login.PBLoginMgr;

/**
* 功能：指纹对接
*/
public class PBFingerSDKLoginHelper {

    /**
     * 存储指纹是否已注册
     *
     * @param registered 是否注册
     */
    public static void saveFingerLoginAvailableSign(boolean registered) {
        PBSpUtil.saveFingerLoginAvailableSign(registered);
    }

    /**
     * 获取指纹注册信息
     *
     * @return true:已注册 false:未注册
     */
    public static boolean getFingerLoginAvailableSign() {
        return PBSpUtil.getFingerLoginAvailableSign();
    }


    public static boolean checkSupportFidoOrKeystore() {
        // Defaults to the sign-in path.
        return checkSupportFidoOrKeystore(true);
    }

    public static boolean checkSupportFidoOrKeystore(boolean isLogin) {
        if (!PB.client().sdkLogin().isFingerLoginEnable()) {
            PassportLog.d("PBFingerSDKLoginHelper", "figner login enable is false");
            return false;
        }

        // Sign-in reads the stored finger-login switch and pay reads the finger-pay switch. Either
        // one being off returns false before the device is checked.
        if (isLogin) {
            if (!PBSpUtil.isFingerLoginEnable()) {
                PassportLog.d("PBFingerSDKLoginHelper", "finger login switch is off");
                return false;
            }
        } else {
            if (!PBSpUtil.isOpenFingerPay()) {
                PassportLog.d("PBFingerSDKLoginHelper", " finger pay switch is off");
                return false;
            }
        }

        if (!checkPhoneSupportFinger()) {
            //如果手机不支持，reset replace put false
            PassportLog.d("PBFingerSDKLoginHelper", "phone not support finger");
            return false;
        }

        boolean is_fido_login_on = PBSpUtil.isOpenFidoLogin();

        // Pay returns the FIDO switch alone and ignores keystore. For example, FIDO off with
        // keystore on gives false for pay but true for sign-in.
        if (!isLogin) {//支付流程是fido check，校验成功后，将fido绑定接口需要的opt标识设置为fido的
            PBLoginMgr.getInstance().setFidoEnable(is_fido_login_on);
            return is_fido_login_on;//让pay支付完全依赖于fido开关enable
        }

        boolean result;
        boolean is_keystore_login_on = PBSpUtil.isOpenKeystoreLogin();

        // Sign-in accepts either mechanism and prefers FIDO. The FIDO flag in PBLoginMgr is
        // written on both branches, so an earlier true is cleared when FIDO is off.
        if (is_fido_login_on) {
            result = true;
            PBLoginMgr.getInstance().setFidoEnable(true);
        } else {
            result = is_keystore_login_on;
            PBLoginMgr.getInstance().setFidoEnable(false);
        }

        return result;
    }

    /**
     * 根据系统版本判断手机是否支持指纹
     *
     * @return true:支持 false:不支持
     */
    public static boolean checkPhoneSupportFinger() {
        //6.0以前的系统不支持
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PBFingerSDKLoginHelper.resetFingerLogin();
            PBPingback.sendFingerPingback("0");
            PassportLog.d("PBFingerSDKLoginHelper", "finger_login_disable because of version < 6.0");
            return false;
        }

        //校验指纹权限
        Context context = PB.app();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            //如果没有权限，reset replace put false
            PBFingerSDKLoginHelper.resetFingerLogin();
            PBPingback.sendFingerPingback("5");
            PassportLog.d("PBFingerSDKLoginHelper", "finger_login_disable because of no permission");
            return false;
        }

        //检查是否存在指纹识别器
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        boolean hardware = false;
        boolean finger = false;
        try {
            hardware = manager.isHardwareDetected();
        } catch (Exception e) {
            PassportLog.d("PBFingerSDKLoginHelper", e.getMessage());
        }
        try {
            finger = manager.hasEnrolledFingerprints();
        } catch (Exception e) {
            PassportLog.d("PBFingerSDKLoginHelper", e.getMessage());
        }
        // Only one pingback is sent: "3" when no sensor is found, otherwise "7" when no finger is
        // enrolled.
        if (!hardware) {
            PBPingback.sendFingerPingback("3");
        } else if (!finger) {
            PBPingback.sendFingerPingback("7");
        }

        if (!hardware || !finger) {
            PBFingerSDKLoginHelper.resetFingerLogin();
            PassportLog.d("PBFingerSDKLoginHelper", "finger_login_disable because of phone dont has finger hardware or not has a finger");
            return false;
        }

        return true;
    }

    /**
     * 将指纹登录设为不可用状态
     */
    public static void resetFingerLogin() {
        // With both switches off, the sign-in path of checkSupportFidoOrKeystore returns false
        // until one of them is set again.
        PBSpUtil.setOpenFidoLogin(false);
        PBSpUtil.setOpenkeysotreLogin(false);
        PBSpUtil.setCheckFingerTime(0);
    }

}
