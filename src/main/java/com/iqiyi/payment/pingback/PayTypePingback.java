/*
 * Reports payment-type display and selection events for the cashier page. logPayTypesShown walks
 * the holders shown in a PayTypesView and sends a display event for each non-null holder, plus a
 * click event when it is selected. logPayTypeSelected sends only the click event, for one selected
 * holder. The two private builders derive block and rseat from the holder's payType.payType
 * string.
 */
package com.iqiyi.payment.pingback;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackFactory;
import com.iqiyi.payment.paytype.view.PayTypesView;

import java.util.List;

public class PayTypePingback {

    private static void logPaymentClick(String payType) {
        PayPingback payPingback = PingbackFactory.create();
        payPingback.add("t", "20");
        payPingback.add("rpage", "Mobile_Casher");
        // For payType "X" the block is "bt_payment_X" and the rseat is "bt_payment_click_X".
        payPingback.add("block", "bt_payment_" + payType);
        payPingback.add("rseat", "bt_payment_click_" + payType);
        payPingback.send();
    }

    private static void logPaymentShown(String paymentType) {
        PayPingback payPingback = PingbackFactory.create();
        payPingback.add("t", "21");
        payPingback.add("rpage", "Mobile_Casher");
        // Display events use the same block as clicks but set t to "21" and send no rseat.
        payPingback.add("block", "bt_payment_" + paymentType);
        payPingback.send();
    }

    public static void logPayTypesShown(List<PayTypesView.PayTypeHolder> payTypeHolders) {
        // A null or empty list sends nothing, and null entries are skipped without stopping the
        // loop.
        if (null == payTypeHolders || payTypeHolders.size() <= 0) {
            return;
        }
        for (PayTypesView.PayTypeHolder payTypeHolder : payTypeHolders) {
            if (null == payTypeHolder) {
                continue;
            }
            logPaymentShown(payTypeHolder.payType.payType);
            // A preselected holder therefore yields two events, display then click, in list order.
            if (payTypeHolder.selected) {
                logPaymentClick(payTypeHolder.payType.payType);
            }
        }
    }

    public static void logPayTypeSelected(PayTypesView.PayTypeHolder payTypeHolder) {
        // Null or unselected holders send nothing, so only a selected holder produces a click
        // event.
        if (null == payTypeHolder || !payTypeHolder.selected) {
            return;
        }
        logPaymentClick(payTypeHolder.payType.payType);
    }

}
