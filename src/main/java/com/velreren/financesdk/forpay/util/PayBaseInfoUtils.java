/*
 * Static front for the host's base interface, which is read once from the QYFinanceInjectionImp
 * singleton when the class initialises. Each getter forwards to that interface and falls back to 0
 * or "" when it is null; toWebview and bindPhone only log in that case. The cached reference is
 * private and never reassigned. Injection must therefore be done before this class is first
 * touched, or every call takes the fallback for the rest of the process.
 */
package com.velreren.financesdk.forpay.util;

import org.velreren.context.utils.ApkInfoUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.base.api.QYFinanceInjectionImp;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.velreren.financesdk.forpay.base.api.interfaces.IQYPayBaseInterfaceForPay;
import com.iqiyi.basepay.log.DbLog;

public class PayBaseInfoUtils {
    private static IQYPayBaseInterfaceForPay iqyPayBaseInterface = QYFinanceInjectionImp.getInstance().getIQYPayBaseInterface();
    /**
     * 0 is the fallback when no interface was injected, so it is not a type the host returned.
     */
    public static int getAppType() {
        if (null != iqyPayBaseInterface) return iqyPayBaseInterface.getAppType();
        return 0;
    }

    public static void toWebview(Context context, QYPayWebviewBean bean) {
        // A null bean, or one with an empty URL, is dropped silently before the interface is even
        // checked.
        if (null == bean || TextUtils.isEmpty(bean.getUrl())) return;
        if (null != iqyPayBaseInterface) {
            iqyPayBaseInterface.toWebview(context, bean);
        } else {
            DbLog.e("PayBaseInfoUtils", "toWebview failed");
        }
    }

    public static String getUID() {
        if (null != iqyPayBaseInterface) return iqyPayBaseInterface.getUID();
        return "";
    }

    public static String getUserAuthCookie() {
        if (null != iqyPayBaseInterface) return iqyPayBaseInterface.getUserAuthCookie();
        return "";
    }

    public static String getUserName() {
        if (null != iqyPayBaseInterface) return iqyPayBaseInterface.getUserName();
        return "";
    }

    public static String getUserPhone() {
        if (null != iqyPayBaseInterface) return iqyPayBaseInterface.getUserPhone();
        return "";
    }

    public static String getClientVersion() {
        if (null != iqyPayBaseInterface) {
            // When the injected context fails the ApkInfoUtil package check, a fixed version
            // string replaces the host's value; a null interface still gives "".
            if (!ApkInfoUtil.isQiyiPackage(QYFinanceInjectionImp.getInstance().mContext)) {
                return "10.2.0";
            }
            return iqyPayBaseInterface.getClientVersion();
        }
        return "";
    }

    public static String getQiyiId() {
        if (null != iqyPayBaseInterface) return iqyPayBaseInterface.getQiyiId();
        return "";
    }

    public static String getRSAKey() {
        if (null != iqyPayBaseInterface) return iqyPayBaseInterface.getRSAKey();
        return "";
    }

    public static String getAgentType() {
        if (null != iqyPayBaseInterface) return iqyPayBaseInterface.getAgentType();
        return "";
    }

    public static String getPtid() {
        if (null != iqyPayBaseInterface) return iqyPayBaseInterface.getPtid();
        return "";
    }

    public static void bindPhone(Activity activity) {
        if (null != iqyPayBaseInterface) {
            iqyPayBaseInterface.bindPhone(activity);
        } else {
            DbLog.e("PayBaseInfoUtils", "bindPhone failed");
        }
    }

    public static String getDfp() {
        if (null != iqyPayBaseInterface) return iqyPayBaseInterface.getDfp();
        return "";
    }

    public static String getClientCode() {
        if (null != iqyPayBaseInterface) {
            // Same package check as getClientVersion: outside that package a fixed client code is
            // returned instead of the host's.
            if (!ApkInfoUtil.isQiyiPackage(QYFinanceInjectionImp.getInstance().mContext)) {
                return "MOBILE_ANDROID_IQIYI";
            }
            return iqyPayBaseInterface.getClientCode();
        }
        return "";
    }

    public static String getAppId() {
        if (null != iqyPayBaseInterface) return iqyPayBaseInterface.getAppId();
        return "";
    }

}
