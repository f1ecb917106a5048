/*
 * Starts the payment cashier activities by turning a PayConfiguration into a URI and launching the
 * matching activity with that URI as the intent data. Each public entry picks a URI builder and a
 * target activity. VIP and auto-renew both open PhonePayActivity with the VIP URI, Google Play
 * reuses the VIP URI, and the common and single cashiers open QYCommonPayActivity. Every launch
 * runs through toCashierActivity, which falls back to the pay manager's stored context when none
 * is given.
 */
package com.iqiyi.pay.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.pay.common.constants.CommonPayJumpUri;
import com.iqiyi.pay.google.GooglePayActivity;
import com.iqiyi.pay.single.constants.SinglePayJumpUri;
import com.iqiyi.pay.vip.activity.PhonePayActivity;
import com.iqiyi.pay.vip.constants.VipPayJumpUri;

import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * 用于所有收银台页面跳转的工具类
 * 不要自己在项目中直接打开收银台的Activity类或者使用URI方式跳转
 */
public class QYCashierJumpUtils {
    private static final String TAG = QYCashierJumpUtils.class.getSimpleName();

    public static void toVipCashier(Context context, PayConfiguration configuration) {
        String buildUriString = VipPayJumpUri.buildUriString(configuration);
        // Request code -1 means no result comes back, since startActivityForResult treats a
        // negative code like a plain startActivity.
        toCashierActivity(context, buildUriString, -1, PhonePayActivity.class);

    }

    /**
     * 进入通用收银台
     *
     * @param context
     * @param configuration
     */
    public static void toCommonCashier(Context context, PayConfiguration configuration) {
        toCommonCashier(context, null, configuration);
    }

    /**
     * Only this path checks its input: an empty partner shows a toast and nothing is launched.
     */
    public static void toCommonCashier(Context context, Fragment fragment, PayConfiguration configuration) {
        if (context == null) {
            context = QYPayManager.getInstance().mContext;
        }
        if (!BaseCoreUtil.isEmpty(configuration.getPartner())) {
            String buildUriString = CommonPayJumpUri.buildUriString(configuration);
            // The from type doubles as the request code. Negatives are clamped to 0, so a from
            // type of -3 gives request code 0 and a result is still delivered.
            int from = configuration.getFromtype();
            if (from < 0) {
                from = 0;
            }
            toCashierActivity(context, fragment, buildUriString, from, QYCommonPayActivity.class);
        } else {
            PayToast.showCustomToast(context, "请检查输入参数是否正常");
        }

    }

    public static void toSingleCashier(Context context, PayConfiguration configuration) {
        if (context == null) {
            context = QYPayManager.getInstance().mContext;
        }

        String buildUriString = SinglePayJumpUri.buildUriString(configuration);
        toCashierActivity(context, buildUriString, -1, QYCommonPayActivity.class);
    }

    public static void toAutoRenew(Context context, PayConfiguration configuration) {
        String buildUriString = VipPayJumpUri.buildUriString(configuration);
        toCashierActivity(context, buildUriString, -1, PhonePayActivity.class);

    }

    public static void toGooglePlay(Context context, PayConfiguration configuration) {
        if (context == null) {
            context = QYPayManager.getInstance().mContext;
        }

        String buildUriString = VipPayJumpUri.buildUriString(configuration);
        toCashierActivity(context, buildUriString, -1, GooglePayActivity.class);

    }

    /**
     * 跳转到支付收银台
     *
     * @param context
     * @param uri
     * @param requestCode
     * @param activityClass
     */
    private static void toCashierActivity(Context context, String uri, int requestCode, Class<? extends Activity> activityClass) {
        toCashierActivity(context, null, uri, requestCode, activityClass);
    }

    /**
     * A null context falls back to the stored manager context; if that is null too, the launch is
     * only logged.
     */
    private static void toCashierActivity(Context context, Fragment fragment, String uri, int requestCode, Class<? extends Activity> activityClass) {
        if (context == null) {
            context = QYPayManager.getInstance().mContext;
        }
        if (context != null) {
            Intent intent = new Intent(context, activityClass);
            Uri baseUri = Uri.parse(uri);
            intent.setData(baseUri);
            DbLog.i(TAG, "Start Pay activity by URI ", uri);
            // Only an Activity can start for a result; when a fragment is given, it receives the
            // result instead of the activity.
            if (context instanceof Activity) {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            } else {
                // Starting an activity from a non-Activity context such as the application
                // requires a new task. The fragment and request code are ignored on this path, so
                // no result is returned.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            DbLog.i(TAG, "cannot Start Pay activity if context is null");
        }

    }

}
