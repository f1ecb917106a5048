/*
 * Sends analytics pingbacks for the pay result page, whose rpage is "payresult_Movie_Casher". Each
 * static method builds a fresh PayPingback, adds a fixed "t" value and its fields, and sends it at
 * once. The gift card methods fill the same fields as the MovieCashierPingback ones, differing
 * only in rpage.
 */
package com.iqiyi.vipcashier.pingback;

import static com.iqiyi.vipcashier.pingback.DramaCashierPingback.KEY_BLOCK;
import static com.iqiyi.vipcashier.pingback.DramaCashierPingback.KEY_RPAGE;
import static com.iqiyi.vipcashier.pingback.DramaCashierPingback.KEY_RSEAT;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackFactory;

public class PayResultPingback {

    public static void sendPayResultShow() {
        PayPingback pb = PingbackFactory.create();
        // Only t and rpage are set, so every call sends an identical record.
        pb.add("t", "22");
        pb.add(KEY_RPAGE, "payresult_Movie_Casher");
        pb.send();
    }


    public static void sendGiftCardShow(String interPosiCode, String strategyCode, String tabCode) {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "21");
        pb.add(KEY_RPAGE, "payresult_Movie_Casher");
        pb.add(KEY_BLOCK, "giftCard");
        pb.add("cover_code", tabCode);
        pb.add("inter_posi_code", interPosiCode);
        pb.add("strategy_code", strategyCode);
        pb.send();
    }

    public static void sendGiftCardSeatShow(String interPosiCode, String strategyCode, String tabCode, int seatCodeIndex) {
        PayPingback pb = PingbackFactory.create();
        pb.add("t", "20");
        pb.add(KEY_RPAGE, "payresult_Movie_Casher");
        // The int index becomes its decimal text through concatenation, so index 0 is sent as
        // rseat "0".
        pb.add(KEY_RSEAT, "" + seatCodeIndex);
        pb.add(KEY_BLOCK, "giftCard");
        pb.add("cover_code", tabCode);
        pb.add("inter_posi_code", interPosiCode);
        pb.add("strategy_code", strategyCode);

        pb.send();
    }
}
