package com.iqiyi.acg.pay;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.componentmodel.pay.PayComponent;

/**
 * Stand-in for the light-novel reader's pay panel (billing is not rebuilt here). It shows that the
 * chapter is locked and answers unpaid: a tap asks to buy, and the purchase never goes through,
 * so the chapter stays locked.
 */
public class LightReaderPayPanel<P, B, Q, O> implements PayComponent<P, B, Q, O> {
    private final TextView view;
    private Logger logger;
    private Listener<P, B, Q, O> listener;
    private P payInfo;

    public LightReaderPayPanel(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.light_reader_pay_locked);
        view.setOnClickListener(v -> {
            if (listener != null && payInfo != null) {
                log("buy: unpaid");
                listener.onPayResult(false, payInfo, null, null, 0);
            }
        });
    }

    @Override
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void setPayHandler(PayHandler handler, Listener<P, B, Q, O> listener) {
        this.listener = listener;
    }

    @Override
    public void attach(ViewGroup holder, int index) {
        holder.addView(view, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBuyOption(int buyOption) {
    }

    @Override
    public void setPayInfo(P payInfo) {
        this.payInfo = payInfo;
        view.setVisibility(payInfo == null ? android.view.View.GONE : android.view.View.VISIBLE);
        log("pay info: " + payInfo);
    }

    @Override
    public boolean handleBackPressed() {
        if (payInfo == null) {
            return false;
        }
        P dismissed = payInfo;
        setPayInfo(null);
        if (listener != null) {
            listener.onDismiss(dismissed);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener = null;
    }

    private void log(String msg) {
        if (logger != null) {
            logger.log("LightReaderPayPanel", msg);
        }
    }
}
