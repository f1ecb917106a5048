package com.iqiyi.commoncashier.pingback;

import com.iqiyi.basepay.pingback.PingbackFactory;

/**
 * The coin cashier's pingbacks: t 22 for a page shown or left, 20 for a click, 21 for a link shown;
 * rpage "qidou_cashier" for the full page, "qidoufloat" for the half sheet, "qidou_phone" for the
 * phone-bill page; bzid is the partner.
 */
public class QiDouPingbackSender {
    private static final String RPAGE = "qidou_cashier";
    private static final String RPAGE_HALF = "qidoufloat";
    private static final String RPAGE_PHONE = "qidou_phone";

    public static void sendRechargeShow(String payType, String partner, String rpage, String block, String rseat,
                                        String channels, String recommendChannels) {
        PingbackFactory.create().add("t", "22").add("rpage", RPAGE).add("bzid", partner)
                .add("pay_type", payType).add("s2", rpage).add("s3", block).add("s4", rseat)
                .add("mcnt", channels).add("mcnt2", recommendChannels).send();
    }

    public static void sendLoadFailed(String partner) {
        PingbackFactory.create().add("t", "22").add("rpage", RPAGE).add("block", "no_data")
                .add("bzid", partner).send();
    }

    public static void sendPayPingback(String payType, String partner, String block, String rseat, String rseat2,
                                       String channels) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE).add("block", "go_pay").add("rseat", "go_pay")
                .add("bzid", partner).add("pay_type", payType).add("s3", block).add("s4", rseat)
                .add("s5", rseat2).add("mcnt", channels).send();
    }

    public static void sendPayTypeClick(String payType, String position, String partner, String channels) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE).add("block", "pay_type").add("rseat", payType)
                .add("bzid", partner).add("mcnt", position).add("mcnt2", channels).send();
    }

    public static void sendProductClick(String index, String partner) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE).add("block", "product_display")
                .add("rseat", index).add("bzid", partner).send();
    }

    public static void sendPhoneClick(String partner) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE).add("block", "pay_type")
                .add("rseat", "MOBILEFEE").add("bzid", partner).send();
    }

    public static void sendPageStay(String stayTime, String partner) {
        PingbackFactory.create().add("t", "22").add("rpage", RPAGE + "_out").add("rtime", stayTime)
                .add("bzid", partner).send();
    }

    // The half sheet.

    public static void sendPageShow(String payType, String channels, String partner) {
        PingbackFactory.create().add("t", "22").add("rpage", RPAGE_HALF).add("pay_type", payType)
                .add("mcnt", channels).add("bzid", partner).send();
    }

    public static void sendPayTypeBarClick(String partner) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE_HALF).add("block", "pay_type_bar")
                .add("bzid", partner).send();
    }

    public static void sendPayTypeShow(String channels, String partner) {
        PingbackFactory.create().add("t", "21").add("rpage", RPAGE_HALF).add("block", "pay_type")
                .add("mcnt", channels).add("bzid", partner).send();
    }

    public static void sendPayTypeSelect(String payType, String partner) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE_HALF).add("block", "pay_type")
                .add("rseat", payType).add("bzid", partner).send();
    }

    public static void sendPurchaseClick(String payType, String channels, String partner) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE_HALF).add("block", "go_pay")
                .add("pay_type", payType).add("mcnt", channels).add("bzid", partner).send();
    }

    public static void sendCloseClick(String stayTime, String partner) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE_HALF).add("block", "close")
                .add("rtime", stayTime).add("bzid", partner).send();
    }

    // The phone-bill page.

    public static void sendPageShow(String partner) {
        PingbackFactory.create().add("t", "22").add("rpage", RPAGE_PHONE).add("bzid", partner).send();
    }

    public static void sendSubmitClick(String partner, String rpage, String block, String rseat) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE_PHONE).add("block", "get_code")
                .add("bzid", partner).add("s2", rpage).add("s3", block).add("s4", rseat).send();
    }

    public static void sendMobileDescClick(String partner) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE_PHONE).add("block", "mobile_desc")
                .add("bzid", partner).send();
    }

    // The result page.

    private static final String RPAGE_RESULT = "qidou_result";

    public static void sendResultShow(String payType, String market, String partner) {
        PingbackFactory.create().add("t", "22").add("rpage", RPAGE_RESULT).add("pay_type", payType)
                .add("mcnt", market).add("bzid", partner).send();
    }

    public static void sendCompleteClick(String payType, String status, String partner) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE_RESULT).add("block", "complete")
                .add("pay_type", payType).add("mcnt", status).add("bzid", partner).send();
    }

    public static void sendBackClick(String partner, String payType) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE_RESULT).add("block", "back")
                .add("pay_type", payType).add("bzid", partner).send();
    }

    public static void sendSecurityGuide(String partner, String payType, String guide) {
        PingbackFactory.create().add("t", "21").add("rpage", RPAGE_RESULT).add("block", "security_guide")
                .add("rseat", guide).add("pay_type", payType).add("bzid", partner).send();
    }

    public static void sendStayTime(String payType, String stayTime) {
        PingbackFactory.create().add("t", "22").add("rpage", RPAGE_RESULT + "_out").add("pay_type", payType)
                .add("rtime", stayTime).send();
    }

    public static void sendMarketClick(String row, String partner) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE_RESULT).add("block", "market")
                .add("rseat", row).add("bzid", partner).send();
    }

    public static void sendAdShow(String partner) {
        PingbackFactory.create().add("t", "21").add("rpage", RPAGE_RESULT).add("block", "market")
                .add("bzid", partner).send();
    }

    public static void sendAdClick(String partner) {
        PingbackFactory.create().add("t", "20").add("rpage", RPAGE_RESULT).add("block", "market")
                .add("rseat", "1").add("bzid", partner).send();
    }
}
