/*
 * Builds query-string URIs for the common payment page. The key constants name the query
 * parameters that SinglePayFragment reads back with getQueryParameter; "productid" has no constant
 * here.
 */
package org.velreren.android.video.pay.single.constants;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class SinglePayJumpUri {

    public static final String URI_AID = "aid";
    public static final String URI_PID = "pid";
    public static final String URI_FR = "fr";
    public static final String URI_FC = "fc";
    public static final String URI_SINGLE_CASHIER_TYPE = "cashier_type";

    /**
     * Values are appended as they are, without URL encoding, and a null String is written as the
     * text "null". The result has the form
     * ...common?pid=P&productid=N&aid=A&fr=R&fc=C&cashier_type=T.
     */
    public static String buildUriString(PayConfiguration payConfiguration) {
        StringBuilder uri = new StringBuilder();
        uri.append("iqiyi://mobile/payment/common?");
        uri.append("pid=").append(payConfiguration.getPid()).append("&");
        uri.append("productid=").append(payConfiguration.getProductid()).append("&");
        uri.append("aid=").append(payConfiguration.getAlbumId()).append("&");
        uri.append("fr=").append(payConfiguration.getFr()).append("&");
        uri.append("fc=").append(payConfiguration.getFc()).append("&");
        uri.append("cashier_type=").append(payConfiguration.getSingleCashierType());
        return uri.toString();
    }

    /**
     * Same layout without cashier_type; productid is an int, so 10002 is written as the digits
     * "10002".
     */
    public static String buildUriString(String pid, int productid, String albumId, String fr ,String fc) {
        StringBuilder uri = new StringBuilder();
        uri.append("iqiyi://mobile/payment/common?");
        uri.append("pid=").append(pid).append("&");
        uri.append("productid=").append(productid).append("&");
        uri.append("aid=").append(albumId).append("&");
        uri.append("fr=").append(fr).append("&");
        uri.append("fc=").append(fc);
        return uri.toString();
    }
}
