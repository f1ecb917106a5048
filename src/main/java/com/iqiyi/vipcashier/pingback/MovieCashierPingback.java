/*
 * Builds and sends analytics pingbacks for the movie cashier page, using the rpage "Movie_Casher"
 * and the field-name constants statically imported from DramaCashierPingback. Each static method
 * creates a fresh PayPingback, fills in a fixed "t" value and its own fields, and sends it at
 * once, so calls share no state and may come in any order. The payment, password-free, passport
 * and fc methods build the same records as their drama counterparts apart from the rpage, while
 * the gift card and activation code methods have no drama counterpart.
 */
package com.iqiyi.vipcashier.pingback;

import static com.iqiyi.vipcashier.pingback.DramaCashierPingback.KEY_BLOCK;
import static com.iqiyi.vipcashier.pingback.DramaCashierPingback.KEY_PAGEID;
import static com.iqiyi.vipcashier.pingback.DramaCashierPingback.KEY_RPAGE;
import static com.iqiyi.vipcashier.pingback.DramaCashierPingback.KEY_RSEAT;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackFactory;

public class MovieCashierPingback {

    public static void sendPaymentShow(String payCode, String strategyCodeTab) {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "20");
        pb.add(KEY_PAGEID, strategyCodeTab);
        pb.add(KEY_RSEAT, "payment_" + payCode);
        pb.add(KEY_RPAGE, "Movie_Casher");
        pb.add(KEY_BLOCK, "payment_show");
        pb.send();
    }

    /**
     * 发一次无密支付展示pingback
     */
    public static void sendPasswordFreeShow() {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "21");
        pb.add(KEY_RPAGE, "Movie_Casher");
        pb.add(KEY_BLOCK, "passwordfreepaywindow_show");
        pb.send();
    }

    /**
     * 发一次无密支付按钮展示pingback
     */
    public static void sendPasswordFreeSeatShow(String rSeat) {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "20");
        pb.add(KEY_RPAGE, "Movie_Casher");
        pb.add(KEY_BLOCK, "passwordfreepaywindow_show");
        pb.add(KEY_RSEAT, "passwordfreepaywindow_show_" + rSeat);
        pb.send();
    }

    public static void sendPassportPayShow(String strategyCodeTab, String payCode) {
        String rSeat = "passport_pay_";
        // Logged-out users get an extra "un_" segment, so the rseat is "passport_pay_un_abc"
        // instead of "passport_pay_abc" for payCode "abc".
        if(AccountState.isLoggedIn()) {
            rSeat = rSeat + payCode;
        } else {
            rSeat = rSeat + "un_" + payCode;
        }

        PayPingback pb = PingbackFactory.create();
        pb.add("t", "20");
        pb.add(KEY_PAGEID, strategyCodeTab);
        pb.add(KEY_RSEAT, rSeat);
        pb.add(KEY_RPAGE, "Movie_Casher");
        pb.add(KEY_BLOCK, "vip_payCard_show");
        pb.send();
    }

    /**
     * 发一次无密支付关闭按钮展示pingback
     */
    public static void sendPasswordFreeCloseShow() {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "20");
        pb.add(KEY_RPAGE, "Movie_Casher");
        pb.add(KEY_BLOCK, "passwordfreepaywindow_show");
        pb.add(KEY_RSEAT, "passwordfreepaywindow_show_close");
        pb.send();
    }


    public static void sendGiftCardShow(String pid, String interPosiCode, String strategyCode, String tabCode) {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "21");
        pb.add(KEY_RPAGE, "Movie_Casher");
        pb.add(KEY_BLOCK, "giftCard");
        // The tab code travels under the cover_code key, while interPosiCode and strategyCode keep
        // matching key names.
        pb.add("cover_code", tabCode);
        pb.add("inter_posi_code", interPosiCode);
        pb.add("strategy_code", strategyCode);
        pb.send();
    }

    public static void sendGiftCardSeatShow(String pid, String interPosiCode, String strategyCode, String tabCode, int seatCodeIndex) {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "20");
        pb.add(KEY_RPAGE, "Movie_Casher");
        // Concatenating with "" turns the int index into its decimal text, so index 3 is sent as
        // rseat "3".
        pb.add(KEY_RSEAT, "" + seatCodeIndex);
        pb.add(KEY_BLOCK, "giftCard");
        pb.add("cover_code", tabCode);
        pb.add("inter_posi_code", interPosiCode);
        pb.add("strategy_code", strategyCode);
        pb.send();
    }

    /**
     * v_pid comes from the pid argument, and fc and sqpid are added under literal keys with no
     * block or rseat.
     */
    public static void sendFcPingback(String pid, String sqpid, String fc) {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "22");
        pb.add(KEY_PAGEID, pid);
        pb.add(KEY_RPAGE, "Movie_Casher");
        pb.add("fc", fc);
        pb.add("sqpid", sqpid);
        pb.send();
    }

    public static void sendActivationCodeShow() {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "20");
        // The rseat and block are fixed strings, so this method takes no arguments and every call
        // sends the same record.
        pb.add(KEY_RSEAT, "jihuoma");
        pb.add(KEY_RPAGE, "Movie_Casher");
        pb.add(KEY_BLOCK, "vip_jihuoma_show");
        pb.send();
    }
}
