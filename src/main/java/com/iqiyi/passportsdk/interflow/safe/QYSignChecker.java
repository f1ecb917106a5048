/*
 * Decides whether a calling app is an authorized partner by checking that its package name and the
 * MD5 of its first signing certificate match an entry in SignChecker.AUTHORIZED_CALLERS. When that
 * table is empty, it is first reloaded from the encrypted file cache through
 * SignChecker.loadAuthorizedCallers. The caller's package is either passed in or taken from the
 * Binder calling UID, which names the remote app only while a Binder call is being handled.
 * SignChecker's skip flag turns the context-based check into an unconditional true.
 */
package com.iqiyi.passportsdk.interflow.safe;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.psdk.base.utils.PassportLog;

/**
 * 检查签名相关。（跟爱奇艺App对接的）
 */
public class QYSignChecker {

    /**
     * 检查调用者的包名和签名是否在已认证的调用者列表中，包名从Binder获取
     */
    public static boolean checkCallerPackageSign(Context context) {
        // The sentinel string tells the other overload to take the package from the Binder calling
        // UID instead of treating the argument as a package name.
        return checkCallerPackageSign(context, "FLAG_GET_PACKAGE_NAME_FROM_BINDER");
    }

    /**
     * 检查调用者的包名和签名是否在已认证的调用者列表中
     *
     * @param callerPkgName 调用者的包名
     */
    public static boolean checkCallerPackageSign(Context context, String callerPkgName) {
        if (context == null) {
            return false;
        }
        // The skip flag is read only after the null-context test, so a null context returns false
        // even while checks are skipped.
        if (SignChecker.isSkipCheckSign()) {
            return true;
        }
        if (SignChecker.AUTHORIZED_CALLERS.isEmpty()) {// <pkg, apkSign>
            PassportLog.d("SignChecker", "AUTHORIZED_CALLERS is empty, so load cache");
            SignChecker.loadAuthorizedCallers();
        }
        // A second empty test covers a missing or undecryptable cache; with no entries nothing
        // could match.
        if (SignChecker.AUTHORIZED_CALLERS.isEmpty()) {
            PassportLog.d("SignChecker", "checkCallerPackageSign:empty");
            return false;
        }
        // 获取调用者的包名
        if ("FLAG_GET_PACKAGE_NAME_FROM_BINDER".equals(callerPkgName)) {
            callerPkgName = getCallerPackageName(context);
        }
        if (TextUtils.isEmpty(callerPkgName)) {
            return false;
        }
        // 获取调用者的签名
        String callerPackageSign = SignChecker.getPackageSign(context, callerPkgName);
        PassportLog.d("SignChecker", "callerPackageName:%s callerPackageSign:%s", callerPkgName, callerPackageSign);
        if (TextUtils.isEmpty(callerPackageSign)) {
            return false;
        }
        // 遍历已认证的调用者，看看与调用者的包名、签名是否匹配。
        for (int i = 0; i < SignChecker.AUTHORIZED_CALLERS.size(); i++) {
            String pkgName = SignChecker.AUTHORIZED_CALLERS.keyAt(i);
            CallerInfo callerInfo = SignChecker.AUTHORIZED_CALLERS.valueAt(i);
            if (callerInfo != null && callerPkgName.equals(pkgName) && callerPackageSign.equals(callerInfo.sign)) {
                return true;
            }
        }
        PassportLog.d("SignChecker", "callerPackageSign is not in iqiyi app");
        return false;
    }

    /**
     * 获取调用者的包名
     */
    public static String getCallerPackageName(Context context) {
        String packageName = null;
        try {
            PackageManager pm = context.getPackageManager();
            // A shared UID can map to several packages, and only the first one returned is
            // checked; any exception is logged and leaves the result null.
            String[] pkgs = pm.getPackagesForUid(Binder.getCallingUid());
            if (pkgs != null && pkgs.length > 0) {
                packageName = pkgs[0];
            }
        } catch (Exception e) {
            PassportLog.d("SignChecker", "getCallerPackageName:%s", e.getMessage());
        }
        return packageName;
    }

    /**
     * 判断有没有使用权限
     *
     * @param callerPkgName 调用者的包名
     * @param signMD5       调用者的签名
     */
    public static boolean isAuthorized(String callerPkgName, String signMD5) {
        if (TextUtils.isEmpty(callerPkgName) || TextUtils.isEmpty(signMD5)) {
            return false;
        }
        if (SignChecker.AUTHORIZED_CALLERS.isEmpty()) {
            SignChecker.loadAuthorizedCallers();
        }
        // The signature is compared exactly, so signMD5 must be lowercase hex in the same form
        // that SignChecker.getPackageSign produces.
        CallerInfo localSign = SignChecker.AUTHORIZED_CALLERS.get(callerPkgName);
        return localSign != null && signMD5.equals(localSign.sign);
    }
}
