/*
 * Builds and parses the query-string URI that PhonePayActivity routes on. Both buildUriString
 * overloads concatenate values after the same scheme and path. getProductId reads back the
 * productid value that switchPages uses to choose a page.
 */
package org.velreren.android.video.pay.order.constants;

import android.net.Uri;
import android.text.TextUtils;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class VipPayJumpUri {
    // 跳转uri参数，例: iqiyi://mobile/payment/order?pid=...&serviceCode=...&productid=...&aid=...&fr=...&fc=...
    public static final String URI_FC = "fc";
    public static final String URI_FR = "fr";
    public static final String URI_AID = "aid";
    public static final String URI_PRODUCTID = "productid";
    public static final String URI_ORDERID = "orderId";
    public static final String URI_PID = "pid";
    public static final String URI_SERVICECODE = "serviceCode";

    //收银台类型
    public static final String URI_VIP_CASHIER_TYPE = "cashier_type";
    public static final String URI_TEST = "test";
    //来自我的tab
    public static final String URI_ISFROMMYTAB = "isfromtab";
    //兑换码
    public static final String URI_COUPONCODE = "expCard";

    public static String buildUriString(PayConfiguration configuration) {
        // This overload writes cashier_type but no isfromtab, so a page opened from it never sends
        // the exit pingback.
        String uri = "iqiyi://mobile/payment/order?pid=" + configuration.getPid()
                + "&serviceCode=" + configuration.getServiceCode()
                + "&productid=" + configuration.getProductid()
                + "&aid=" + configuration.getAlbumId()
                + "&fr=" + configuration.getFr()
                + "&fc=" + configuration.getFc()
                + "&test=" + configuration.getTest()
                + "&expCard=" + configuration.getCouponCode()
                + "&cashier_type=" + configuration.getVipCashierType();
        return uri;
    }


    /**
     * Values are joined as given: a null String becomes the text "null", and isFromTab becomes
     * "true" or "false", which switchPages reads with Boolean.parseBoolean.
     */
    public static String buildUriString(String pid, String serviceCode, String orderId, int productId, String albumId, String fr, String fc, String test, boolean isFromTab, int cashier_type, String coupon) {
        String uri = "iqiyi://mobile/payment/order?pid=" + pid
                + "&serviceCode=" + serviceCode
                + "&productid=" + productId
                + "&aid=" + albumId
                + "&fr=" + fr
                + "&fc=" + fc
                + "&test=" + test
                + "&isfromtab=" + isFromTab
                + "&expCard=" + coupon;
        return uri;
    }

    //从uri中解析产品id，缺失或无法解析时返回0
    public static int getProductId(Uri uri) {
        int productId = 0;
        String strProductId = uri.getQueryParameter(URI_PRODUCTID);
        if (!TextUtils.isEmpty(strProductId)) {
            try {
                // For example, productid=10005 returns 10005, while "abc" or "10005 " with a
                // trailing space throws NumberFormatException, is swallowed, and leaves 0.
                productId = Integer.parseInt(strProductId);
            } catch (Exception e) {

            }
        }
        return productId;
    }
}
