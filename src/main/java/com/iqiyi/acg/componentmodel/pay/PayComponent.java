package com.iqiyi.acg.componentmodel.pay;

import android.view.ViewGroup;

/**
 * The light-novel reader's pay panel, fetched from March "Reader_Pay_Component" with
 * ACTION_GET_PAY_VIEW. P is the chapter's pay info, B a buy offer, Q a voucher offer, O a payment's
 * outcome.
 */
public interface PayComponent<P, B, Q, O> {

    interface Logger {
        void log(String tag, String msg);
    }

    /** The reader's side of a payment: its model and the book's member rights. */
    interface PayHandler {
    }

    interface Listener<P, B, Q, O> {
        void onPayResult(boolean isMonthly, P payInfo, B buyInfo, O result, int buyResult);

        void onStateChanged(int fromState, P payInfo, boolean monthly);

        void onDismiss(P payInfo);

        void setAutoBuy(P payInfo, boolean autoBuy);

        void onChargeFunClick(P payInfo, String which, ChargeFunInfo chargeFunInfo);

        void onRechargeClick(P payInfo);

        void onLoginClick(P payInfo);

        void onPayStatusChanged(boolean autoBuy, P payInfo);

        void onPayDetailChanged(boolean isMonthly, P payInfo, B buyInfo, Q qdBuyInfo);

        void onQdBuyClick(P payInfo, Q qdBuyInfo);

        void onBuyClick(P payInfo, B buyInfo, boolean autoBuy);

        void onPayLinkClick(P payInfo);
    }

    void setLogger(Logger logger);

    void setPayHandler(PayHandler handler, Listener<P, B, Q, O> listener);

    /** Adds the panel's view to the holder at the given index. */
    void attach(ViewGroup holder, int index);

    void setBuyOption(int buyOption);

    /** The chapter to offer; null clears the panel. */
    void setPayInfo(P payInfo);

    /** A back press while the panel offers a chapter closes it (the listener hears onDismiss); true if it did. */
    boolean handleBackPressed();

    /** The host closes: the panel leaves its holder. */
    void onDestroy();
}
