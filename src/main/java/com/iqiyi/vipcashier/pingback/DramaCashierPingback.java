/*
 * Builds and sends analytics pingbacks for the drama cashier page. Each static method creates a
 * new PayPingback from PingbackFactory, adds a fixed "t" value, the rpage "Drama_Casher" and its
 * own fields, then sends it straight away. The methods keep no state between calls and need no
 * call order. The four public KEY_ constants are also used by MovieCashierPingback and
 * PayResultPingback through static imports.
 */
package com.iqiyi.vipcashier.pingback;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackFactory;

public class DramaCashierPingback {
    /**
     * Changing any KEY_ value also changes the field names in the movie cashier and pay result
     * records, which import these constants.
     */
    public static final String KEY_RPAGE = "rpage";
    public static final String KEY_PAGEID = "v_pid";
    public static final String KEY_RSEAT = "rseat";
    public static final String KEY_BLOCK = "block";

    public static void sendPaymentShow(String payCode, String strategyCodeTab) {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "20");
        pb.add(KEY_PAGEID, strategyCodeTab);
        // For payCode "abc" the rseat is "payment_abc"; a null payCode becomes "payment_null"
        // through string concatenation.
        pb.add(KEY_RSEAT, "payment_" + payCode);
        pb.add(KEY_RPAGE, "Drama_Casher");
        pb.add(KEY_BLOCK, "payment_show");
        pb.send();
    }
    public static void sendPassportPayShow(String strategyCodeTab, String payCode) {
        String rSeat = "passport_pay_";
        // Login state picks the rseat: payCode "abc" yields "passport_pay_abc" when logged in and
        // "passport_pay_un_abc" otherwise.
        if(AccountState.isLoggedIn()) {
            rSeat = rSeat + payCode;
        } else {
            rSeat = rSeat + "un_" + payCode;
        }

        PayPingback pb = PingbackFactory.create();
        pb.add("t", "20");
        pb.add(KEY_PAGEID, strategyCodeTab);
        pb.add(KEY_RSEAT, rSeat);
        pb.add(KEY_RPAGE, "Drama_Casher");
        pb.add(KEY_BLOCK, "vip_payCard_show");
        pb.send();
    }

    /**
     * Only t, rpage and the caller's rseat are set; no block or v_pid is added.
     */
    public static void sendSeatClick(String seatCode) {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "21");
        pb.add(KEY_RPAGE, "Drama_Casher");
        pb.add(KEY_RSEAT, seatCode);
        pb.send();
    }

    /**
     * 发一次无密支付展示pingback
     */
    public static void sendPasswordFreeShow() {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "21");
        pb.add(KEY_RPAGE, "Drama_Casher");
        pb.add(KEY_BLOCK, "passwordfreepaywindow_show");
        pb.send();
    }
    /**
     * 发一次无密支付按钮展示pingback
     */
    public static void sendPasswordFreeSeatShow(String rSeat) {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "20");
        pb.add(KEY_RPAGE, "Drama_Casher");
        pb.add(KEY_BLOCK, "passwordfreepaywindow_show");
        pb.add(KEY_RSEAT, "passwordfreepaywindow_show_" + rSeat);
        pb.send();
    }

    /**
     * 发一次无密支付关闭按钮展示pingback
     */
    public static void sendPasswordFreeCloseShow() {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "20");
        pb.add(KEY_RPAGE, "Drama_Casher");
        pb.add(KEY_BLOCK, "passwordfreepaywindow_show");
        pb.add(KEY_RSEAT, "passwordfreepaywindow_show_close");
        pb.send();
    }

    /**
     * Here v_pid takes the pid argument, while fc and sqpid go under literal keys and no block or
     * rseat is set.
     */
    public static void sendFcPingback(String pid, String sqpid, String fc) {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "22");
        pb.add(KEY_PAGEID, pid);
        pb.add(KEY_RPAGE, "Drama_Casher");
        pb.add("fc", fc);
        pb.add("sqpid", sqpid);
        pb.send();
    }
}
