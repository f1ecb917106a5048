/*
 * Opens the payment cashier screens by turning a PayConfiguration into a URI string and starting
 * the chosen activity with that URI as its data. Each public entry point picks the URI builder and
 * the activity class. All of them except toVipCashier fall back to the application context and
 * require login. Every path ends in toCashierActivity, which chooses between
 * startActivityForResult and a new-task launch.
 */
package org.velreren.android.video.pay.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.vipcashier.pad.GpadPayActivity;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.common.activity.QYCommonPayActivity;
import org.velreren.android.video.pay.common.constants.CommonPayJumpUri;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.order.activity.PhonePayActivity;
import org.velreren.android.video.pay.order.constants.VipPayJumpUri;
import org.velreren.android.video.pay.single.activities.QYSinglePayActivity;
import org.velreren.android.video.pay.single.constants.SinglePayJumpUri;

/**
 * 收银台跳转方法类
 */

public class QYCashierJumpUtils {

    private static final String TAG = QYCashierJumpUtils.class.getSimpleName();

    private QYCashierJumpUtils() {

    }

    /**
     * 打开包月收银台
     * @param context 上下文
     * @param configuration 收银台配置参数
     */
    public static void toVipCashier(Context context, PayConfiguration configuration) {
        // There is no login or context check here; toCashierActivity replaces a null context, and
        // -1 as the request code means no result is delivered back.
        toCashierActivity(context, VipPayJumpUri.buildUriString(configuration), -1, PhonePayActivity.class);
    }

    /**
     * 打开一期收银台
     * @param context 上下文
     * @param configuration 收银台配置参数
     */
    public static void toCommonCashier(Context context, PayConfiguration configuration ) {

        if (context == null) {
            context = ContextUtil.getApplicationContext();
        }
        // Login is checked before the partner value, so a logged-out user sees only the login
        // toast even when partner is empty.
        if (!UserInfoTools.getUserIsLogin()) {
            PayToast.showPayToast(context, "请先登录");
        } else if (TextUtils.isEmpty(configuration.getPartner())) {
            PayToast.showPayToast(context, "请检查输入参数是否正常");
        } else {
            String uriStr = CommonPayJumpUri.buildUriString(configuration);
            // fromtype becomes the request code for startActivityForResult; a negative value is
            // raised to 0 so a result is still delivered, for example -3 becomes 0.
            int fromtype = configuration.getFromtype();
            if(fromtype < 0){
                fromtype = 0;
            }
            // the get-coupon page stands on basepay's page base, whose cashier host is GpadPayActivity;
            // the half-screen coin page's host is the coin cashier's own QYCommonPayActivity
            String cashierType = configuration.getCommonCashierType();
            // The get-coupon type opens GpadPayActivity and the half-screen coin type opens the
            // commoncashier package's QYCommonPayActivity. Any other type, including null, opens
            // the imported QYCommonPayActivity.
            toCashierActivity(context, uriStr, fromtype, PayConfiguration.SINGLE_CASHIER_TYPE_GET_COUPON.equals(cashierType)
                    ? GpadPayActivity.class : PayConfiguration.COMMON_CASHIER_TYPE_HALF_QD.equals(cashierType)
                    ? com.iqiyi.commoncashier.activity.QYCommonPayActivity.class : QYCommonPayActivity.class);
        }

    }

    /**
     * 打开纯视频收银台
     * @param context 上下文
     * @param configuration 收银台配置参数
     */
    public static void toSingleCashier(Context context, PayConfiguration configuration) {
        if (context == null) {
            context = ContextUtil.getApplicationContext();
        }
        if (!UserInfoTools.getUserIsLogin()) {
            PayToast.showPayToast(context, "请先登录");
        } else {
            toCashierActivity(context, SinglePayJumpUri.buildUriString(configuration), -1, QYSinglePayActivity.class);
        }
    }

    /**
     * 跳转到包月管理页路由
     */

    public static void toMonthManager(Context context) {
        if (context == null) {
            context = ContextUtil.getApplicationContext();
        }
        if (!UserInfoTools.getUserIsLogin()) {
            PayToast.showPayToast(context, "请先登录");
        } else {
            // Uses a default configuration with only the product id set, to 10005, and opens the
            // same activity as the VIP cashier.
            PayConfiguration configuration = new PayConfiguration.Builder()
                    .build();
            configuration.setProductid(10005);
            toCashierActivity(context, VipPayJumpUri.buildUriString(configuration), -1, PhonePayActivity.class);
        }
    }

    /**
     * 路由跳转产品页面方法
     *
     * @param context 上下文
     * @param uriStr  路由URL
     */
    private static void toCashierActivity(Context context, String uriStr, int fromType, Class<? extends Activity> activityClass) {
        // Repeats the null fallback for callers such as toVipCashier that do not apply it
        // themselves.
        Context cxt = null != context ? context : ContextUtil.getApplicationContext();

        Intent intent = new Intent(cxt, activityClass);
        intent.setData(Uri.parse(uriStr));

        DebugLog.i(TAG, "Start Pay activity by URI ", uriStr);

        // From an Activity the launch uses startActivityForResult with fromType as the request
        // code. From any other context FLAG_ACTIVITY_NEW_TASK is added, as Android requires for
        // starts outside an activity, and no result can come back.
        if (cxt instanceof Activity) {
            ((Activity) cxt).startActivityForResult(intent, fromType);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
        }
    }

}
