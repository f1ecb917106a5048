/*
 * Turns pay requests from VIP, single-item and monthly-management callers into a URI string and
 * opens a cashier activity with that URI as the intent data. Most public entries either check
 * their ids or replace a null order code with an empty string, and then pass everything to
 * toOrderPay. When a required id is empty, they log it, report it through PayErrorReporter and
 * return early. toOrderPay chooses the URI builder and the activity class from busiType, and
 * toCashierActivity resolves a context and starts the activity. toCommonPay skips toOrderPay and
 * builds its own URI with CommonPayUriBuilder.
 */
package org.velreren.android.video.pay.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.report.PayErrorReporter;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.PayUtils;
import com.iqiyi.pay.api.PayApi;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.pay.common.utils.CommonPayUriBuilder;
import com.iqiyi.pay.single.utils.SinglePayUriBuilder;
import com.iqiyi.pay.vip.activity.PhonePayActivity;
import com.iqiyi.pay.vip.utils.VipPayUriBuilder;

@Deprecated
public class QYPayJumpUtils {

    private static final String TAG = QYPayJumpUtils.class.getSimpleName();

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private QYPayJumpUtils() {}

    /**===== VIP =====**/

    /**
     * 普通VIP按钮支付
     * @param context
     * @param orderCode 由各个业务方生成的唯一标识
     * @param autoRenew true 自动续费 false 不自动续费
     * @param fv         支付来源
     * @param block
     * @param rseat
     */
    public static void toVipPay(Context context, String orderCode, boolean autoRenew, String fv,
                                String block, String rseat) {
        // Passes busiType 10001 with an empty promotion code and -1 for renewalType and
        // subscribeType. The -1 becomes the request code in toCashierActivity, and a negative
        // request code makes startActivityForResult return no result.
        toOrderPay(context, "VIP_PID_PLACEHOLDER", 10001, "VIP_KEY_PLACEHOLDER",
                null == orderCode ? "" : orderCode,
                autoRenew, block, rseat, "", -1, "","", -1);
    }

    /**
     * 网球VIP支付按钮
     * @param context
     * @param orderCode 由各个业务方生成的唯一标识
     * @param autoRenew true 自动续费 false 不自动续费
     * @param fv         支付来源
     * @param block
     * @param rseat
     */
    public static void toVipPayForTennis(Context context, String orderCode, boolean autoRenew, String fv,
                                         String block, String rseat) {
        // Same path as toVipPay but with busiType 10006 and its own pid and key, so it also ends
        // in the VIP branch of toOrderPay.
        toOrderPay(context, "TENNIS_PID_PLACEHOLDER", 10006, "TENNIS_KEY_PLACEHOLDER",
                null == orderCode ? "" : orderCode,
                autoRenew, block, rseat, "", -1, "","", -1);
    }

    /**
     * VIP支付按钮（追综优惠）
     * @param context
     * @param orderCode 由各个业务方生成的唯一标识
     * @param autoRenew true 自动续费 false 不自动续费
     * @param fv         支付来源
     * @param block
     * @param rseat
     * @param vipautopayment
     * @param vipBkt
     */
    public static void toVipPay(Context context, String orderCode, boolean autoRenew, String fv,
                                String block, String rseat, String vipautopayment, String vipBkt) {
        // Unlike the other overload, this one forwards vipautopayment and vipBkt to
        // VipPayUriBuilder instead of empty strings.
        toOrderPay(context, "VIP_PID_PLACEHOLDER", 10001, "VIP_KEY_PLACEHOLDER",
                null == orderCode ? "" : orderCode,
                autoRenew, block, rseat, "", -1, vipautopayment, vipBkt, -1);
    }


    /**========   VIP  =========*/


    /**** 单片业务支付 *****/

    /**
     * @param context
     * @param pid
     * @param aid
     * @param block
     * @param rseat
     */
    public static void toEduPay(Context context, String pid, String aid, String block, String rseat) {
        // TextUtils.isEmpty treats both null and "" as empty. Only pid is required here, and a
        // null aid becomes "" below.
        if (TextUtils.isEmpty(pid)) {
            DbLog.i(TAG, "pid is empty");
            PayErrorReporter.report("1", "toEduPay:pid is empty", "\naid:" + aid);
            return;
        }
        // busiType 10004 takes the single-item branch of toOrderPay, where SinglePayUriBuilder
        // receives only pid, busiType, orderCode, block and rseat. The key passed here never
        // reaches the URI.
        toOrderPay(context, pid, 10004, "EDU_KEY_PLACEHOLDER", aid == null ? "" : aid, false, block, rseat, "", -1, "","", -1);
    }

    public static void toDemandPay(Context context, String pid, String aid, String block, String rseat) {
        // Both pid and aid are required. Each empty one logs, reports the other id for context and
        // returns without opening anything.
        if (PayUtils.isEmpty(pid)) {
            DbLog.i(TAG, "pid is empty");
            PayErrorReporter.report("1", "toDemandPay:pid is empty", "\naid:" + aid);
            return;
        }
        if (PayUtils.isEmpty(aid)) {
            DbLog.i(TAG, "albumId is empty");
            PayErrorReporter.report("1", "toDemandPay:aid is empty", "\npid:" + pid);
            return;
        }
        //单片业务 上报时aid传了albumID
        toOrderPay(context, pid, 10002, "", aid, false, block, rseat, "", -1, "","", -1);
    }

    public static void toLivePay(Context context, String pid, String aid, String block, String rseat) {
        if (PayUtils.isEmpty(pid)) {
            DbLog.i(TAG, "pid is empty");
            PayErrorReporter.report("1", "toLivePay:pid is empty", "\naid:" + aid);
            return;
        }
        if (PayUtils.isEmpty(aid)) {
            DbLog.i(TAG, "albumId is empty");
            PayErrorReporter.report("1", "toLivePay:albumId is empty", "\npid:" + pid);
            return;
        }

        // 10003 also takes the single-item branch, and aid is sent as the order code.
        toOrderPay(context, pid, 10003, "", aid, false, block, rseat, "", -1, "","", -1);
    }

    public static void toMonthManager(Context context) {
        // Every id is empty. busiType 10005 falls to the VIP branch, so PhonePayActivity opens
        // with a URI built from empty values.
        toOrderPay(context, "", 10005, "", "", false, "", "", "", -1, "","", -1);
    }

    /**
     * Shared router. The busiType picked by the caller decides both the URI builder and the target
     * activity, and subscribeType is passed on as the request code.
     */
    private static void toOrderPay(Context context,
                                   String pid,
                                   int busiType,
                                   String k1,
                                   String orderCode,
                                   boolean autoRenew,
                                   String block,
                                   String rseat,
                                   String promotionCode,
                                   int renewalType,
                                   String vipautopayment,String vipBkt, int subscribeType) {
        String uri;
        Class activity;
        // demand, live and edu orders go to the common cashier, the rest to the VIP cashier
        if (busiType == 10002
                || busiType == 10003
                || busiType == 10004) {
            uri = SinglePayUriBuilder.buildUri(pid, busiType, orderCode, block, rseat);
            activity = QYCommonPayActivity.class;
        } else {
            // Every other busiType, such as 10001, 10005 or 10006, reaches this branch. k1,
            // vipBkt, promotionCode, autoRenew, renewalType and vipautopayment are used only here.
            uri = VipPayUriBuilder.buildUri(pid, k1, vipBkt, busiType, orderCode, block, rseat, promotionCode, autoRenew,
                    renewalType, vipautopayment);
            activity = PhonePayActivity.class;
        }
        toCashierActivity(context, uri, subscribeType, activity);
    }

    /**
     * 支付入口（单片）
     *
     * @param context
     * @param pid
     * @param aid
     * @param block
     * @param rseat
     */
    public static void toCommonPay(Context context, String pid, String vipBkt, String aid, int busiType, String autoRenew, String vipautopayment, String block, String rseat, String abKey) {
        // Only aid is checked. An empty aid shows a toast when a context exists and opens nothing,
        // while pid is passed on even if it is empty.
        if (TextUtils.isEmpty(aid)) {
            if (null != context) {
                PayToast.showToast(context, "请检查输入参数是否正常");
            }
        } else {
            String uri = CommonPayUriBuilder.buildUri(pid, vipBkt, aid, busiType, autoRenew, vipautopayment, block, rseat, abKey);
            // Here busiType doubles as the activity request code, whereas toOrderPay passes
            // subscribeType.
            toCashierActivity(context, uri, busiType, QYCommonPayActivity.class);
        }
    }

    private static void toCashierActivity(Context context, String uri, int requestCode, Class<? extends Activity> activity) {
        // A null context falls back to the application context from PayApi, which always leads to
        // the non-Activity branch below.
        if (null == context) {
            context = PayApi.getInstance().getApplicationContext();
        }
        Intent intent = new Intent(context, activity);
        intent.setData(Uri.parse(uri));
        DbLog.i(TAG, "Start Pay activity by URI ", uri);
        // Only an Activity can receive a result. Any other context needs FLAG_ACTIVITY_NEW_TASK
        // because it has no task of its own to start the activity in.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
